package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IssueListTest {

    @Rule
    public final HomeLauncher launcher = new HomeLauncher();

    @Test
    public void theTabListsItsPublicationsFirstPageAndLoadsTheNextAtTheEnd() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        HomeLauncher.waitUntilShown(home);
        RecyclerView list = HomeLauncher.waitForIssues(home);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Ledger May", ((TextView) list.getChildAt(0).findViewById(R.id.issue_list_element_issue_name)).getText().toString());

        list.scrollBy(0, 10000);
        HomeLauncher.waitFor(() -> list.getAdapter().getItemCount() == 5 ? true : null);
    }
}
