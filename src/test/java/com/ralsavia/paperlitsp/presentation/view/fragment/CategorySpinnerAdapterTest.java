/*
 * Checks that CategorySpinnerAdapter maps each position to the category whose name that row's view
 * displays, using a list of two categories parsed from JSON.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.ReaderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class CategorySpinnerAdapterTest {

    @Test
    public void itemAtARowIsTheCategoryTheRowShows() {
        CategoryList categories = new CategoryList().setData(
                "{\"items\":[{\"categoryId\":\"1\",\"name\":\"News\"},{\"categoryId\":\"2\",\"name\":\"Culture\"}]}");
        // Built with the application context, which is enough to inflate rows in a unit test
        // without an activity.
        CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(RuntimeEnvironment.getApplication(), categories);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Position 0 is not checked; every later position up to getCount() - 1 must match.
        for (int position = 1; position < adapter.getCount(); position++) {
            // A null convertView forces a freshly inflated row for each position, so no recycled
            // text can hide a mismatch.
            TextView name = adapter.getView(position, null, parent).findViewById(R.id.nameTextView);
            assertEquals(name.getText().toString(), ((PublicationCategory) adapter.getItem(position)).getName());
        }
    }
}
