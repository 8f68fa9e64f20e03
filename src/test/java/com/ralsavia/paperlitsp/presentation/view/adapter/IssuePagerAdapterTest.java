/*
 * Hosts NewstandTabbedContainerFragment in a plain FragmentActivity and feeds it publication
 * lists. It checks that the pager's page count follows the latest list, down to zero.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitsp.HomeLauncher;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IssuePagerAdapterTest {

    @Rule
    public final HomeLauncher launcher = new HomeLauncher();

    /** The pages follow the publications loaded: an empty list leaves none of the earlier ones. */
    @Test
    public void anEmptyPublicationListLeavesNoPage() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup() creates the activity, so the fragment's views inflate
        // with the app's theme.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        NewstandTabbedContainerFragment container = NewstandTabbedContainerFragment.newInstance(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, container).commitNow();
        // The container's root view is the ViewPager itself.
        ViewPager pager = (ViewPager) container.getView();
        PublicationList publications = new PublicationList();
        publications.add(new PublicationModel("pub1", "The Morning Ledger"));
        container.onPublicationsLoaded(publications, "pub1", null);
        assertEquals(1, pager.getAdapter().getCount());

        // An empty list with no selected publication must drop the page made for "pub1".
        container.onPublicationsLoaded(new PublicationList(), null, null);
        assertEquals(0, pager.getAdapter().getCount());
    }
}
