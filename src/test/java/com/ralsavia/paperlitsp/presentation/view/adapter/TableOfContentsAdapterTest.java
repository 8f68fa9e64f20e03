/*
 * Builds TableOfContentsAdapter directly with the injected TOCElementBinder and makes rows under a
 * bare FrameLayout. It checks how the bound rows lay out titles and images.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.model.TableOfContentsElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TableOfContentsAdapterTest {

    /** Phones show every entry on the right (see IssueListTest); tablets alternate left and right. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void onTabletsTheEntriesAlternateLeftAndRight() {
        // Runs with sw600dp resources, the tablet layout.
        TableOfContentsAdapter adapter = new TableOfContentsAdapter(Arrays.asList(
                new TableOfContentsElement().setData("{\"title\": \"Storm warnings\", \"description\": \"The whole coast\"}"),
                new TableOfContentsElement().setData("{\"title\": \"Ferries\", \"description\": \"In port until Friday\"}")),
                Injector.get(TOCElementBinder.class), null);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Two holders, bound to positions 0 and 1, so each row shows one side.
        TableOfContentsAdapter.TOCElementViewHolder first = adapter.onCreateViewHolder(parent, 0);
        TableOfContentsAdapter.TOCElementViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);

        // Titles show in upper case. Position 0 uses the left title and hides the right.
        assertEquals("STORM WARNINGS", text(first.itemView, R.id.toc_element_title_left));
        assertEquals(View.GONE, first.itemView.findViewById(R.id.toc_element_title_right).getVisibility());
        // Position 1 uses the right title and hides the left.
        assertEquals("FERRIES", text(second.itemView, R.id.toc_element_title_right));
        assertEquals(View.GONE, second.itemView.findViewById(R.id.toc_element_title_left).getVisibility());
    }

    @Test
    public void aRowUsedAgainShowsTheImageOfItsNewEntry() {
        TableOfContentsAdapter adapter = new TableOfContentsAdapter(Arrays.asList(
                new TableOfContentsElement().setData("{\"title\": \"Tides\"}"),
                new TableOfContentsElement().setData("{\"title\": \"Ferries\", \"imageUrl\": \"file:///android_asset/ferries.png\"}")),
                Injector.get(TOCElementBinder.class), null);
        // One holder is bound twice: first to an entry without an image, then to one with an
        // image.
        TableOfContentsAdapter.TOCElementViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // The image hidden for "Tides" must show again for "Ferries".
        assertEquals(View.VISIBLE, row.elementImage.getVisibility());
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Returns null for a hidden view, so a hidden title never compares equal to text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }
}
