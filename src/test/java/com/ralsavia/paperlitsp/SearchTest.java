package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final HomeLauncher launcher = new HomeLauncher();

    @Test
    public void searchFromTheHomeFindsIssuesByContentOrNameInTheChosenCategory() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        HomeLauncher.waitUntilShown(home);
        Toolbar toolbar = home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        home.onMenuItemClick(toolbar.getMenu().findItem(R.id.native_home_activity_menu_search));
        View search = HomeLauncher.waitFor(() -> {
            SearchFragment fragment = (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("CoverLoader.search");
            return fragment == null ? null : fragment.getView();
        });
        EditText query = search.findViewById(R.id.searchEditText);
        Spinner type = search.findViewById(R.id.typeSpinner);
        Spinner category = search.findViewById(R.id.categorySpinner);
        ListView results = search.findViewById(R.id.resultsListView);

        query.setText("harbour");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForResults(results, "Ledger May", "Ledger January", "Harbour Arts Spring", "Harbour Arts Summer");
        category.setSelection(1, false);
        waitForResults(results, "Ledger May", "Ledger January");
        category.setSelection(0, false);
        waitForResults(results, "Ledger May", "Ledger January", "Harbour Arts Spring", "Harbour Arts Summer");
        type.setSelection(1, false);
        waitForResults(results, "Harbour Arts Spring", "Harbour Arts Summer");
    }

    private static void waitForResults(ListView results, String... names) throws Exception {
        Set<String> expected = Set.of(names);
        try {
            HomeLauncher.waitFor(() -> expected.equals(shown(results)) ? true : null);
        } catch (AssertionError e) {
            assertEquals(expected, shown(results));
        }
    }

    private static Set<String> shown(ListView results) {
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < results.getCount(); i++)
            shown.add((String) results.getItemAtPosition(i));
        return shown;
    }
}
