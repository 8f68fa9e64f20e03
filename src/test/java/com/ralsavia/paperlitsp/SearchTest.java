/*
 * Robolectric tests of search. The first test drives the home screen's search fragment: it opens
 * it from the toolbar menu, submits a query with the keyboard's search action, then narrows and
 * widens the results with the category and type spinners. The second test calls
 * IssueSearchInteractor directly for one issue. waitForResults compares the shown names as a set,
 * so row order doesn't matter, and it reports the expected and shown sets when waiting times out.
 */
package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.ralsavia.paperlitcore.domain.SearchHit;
import com.ralsavia.paperlitcore.domain.SearchHitList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitsp.interactors.IssueSearchInteractor;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final HomeLauncher launcher = new HomeLauncher();

    @Test
    public void searchFromTheHomeFindsIssuesByContentOrNameInTheChosenCategory() throws Exception {
        // The HomeLauncher rule wraps each test, and launch() gives the running home activity.
        PPNativeHomeActivity home = launcher.launch();
        Toolbar toolbar = home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        // Calls the activity's menu handler directly with the search item, the same path as a tap
        // on it.
        home.onMenuItemClick(toolbar.getMenu().findItem(R.id.native_home_activity_menu_search));
        View search = HomeLauncher.waitFor(() -> {
            // The fragment, or its view, may not exist yet, so null keeps waiting.
            SearchFragment fragment = (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("CoverLoader.search");
            return fragment == null ? null : fragment.getView();
        });
        EditText query = search.findViewById(R.id.searchEditText);
        Spinner type = search.findViewById(R.id.typeSpinner);
        Spinner category = search.findViewById(R.id.categorySpinner);
        ListView results = search.findViewById(R.id.resultsListView);

        query.setText("harbour");
        // Submits the query the way the keyboard's search key does.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForResults(results, "Ledger May", "Ledger January", "Harbour Arts Spring", "Harbour Arts Summer");
        // Category index 1 keeps only the two Ledger issues. Index 0 brings all four back.
        category.setSelection(1, false);
        waitForResults(results, "Ledger May", "Ledger January");
        category.setSelection(0, false);
        waitForResults(results, "Ledger May", "Ledger January", "Harbour Arts Spring", "Harbour Arts Summer");
        // Type index 1 keeps only the Harbour Arts results.
        type.setSelection(1, false);
        waitForResults(results, "Harbour Arts Spring", "Harbour Arts Summer");
    }

    @Test
    public void searchInAnIssueGivesThePagesWithHitsAndTheWordsBounds() throws Exception {
        List<SearchHit> hits = new ArrayList<>();
        Injector.get(IssueSearchInteractor.class).load(new IssueSearchInteractor.Callback() {
            @Override
            public void onSearchHits(SearchHitList found) {
                hits.addAll(found.getHits());
            }

            @Override
            public void onError(ContentResponse contentResponse) {
                // Turns a failed search into a test failure instead of an empty list that waitFor
                // would sit on.
                throw new AssertionError(contentResponse.getMessage());
            }
        }, 101, "harbour");
        // The hits arrive in a single addAll, so once the list is non-empty it is complete.
        HomeLauncher.waitFor(() -> hits.isEmpty() ? null : true);
        assertEquals(1, hits.size());
        assertEquals(3, hits.get(0).getPageId());
        // The matched word comes back wrapped in <em> inside its sentence.
        assertEquals("Sport: the <em>harbour</em> rowing club wins again.", hits.get(0).getHighlight());
        // One word-bounds entry for the single matched word.
        assertEquals(1, hits.get(0).getWordList().size());
    }

    private static void waitForResults(ListView results, String... names) throws Exception {
        // Set.of throws IllegalArgumentException if the same name is given twice.
        Set<String> expected = Set.of(names);
        try {
            HomeLauncher.waitFor(() -> expected.equals(shown(results)) ? true : null);
        } catch (AssertionError e) {
            // Runs only after waiting has failed, so the failure message shows the expected set
            // against the shown one.
            assertEquals(expected, shown(results));
        }
    }

    /**
     * Casts each item to String, so the adapter must hold plain names. Duplicates and order are
     * dropped.
     */
    private static Set<String> shown(ListView results) {
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < results.getCount(); i++)
            shown.add((String) results.getItemAtPosition(i));
        return shown;
    }
}
