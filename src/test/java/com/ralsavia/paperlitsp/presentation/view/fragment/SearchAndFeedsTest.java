/*
 * Each test starts from the home activity launched by the HomeLauncher rule in setUp and reads its
 * collaborators from Injector. The search helper runs SearchUseCase with a callback that gathers
 * issue names. waitFor polls until a lambda returns a non-null value, and the tests use it to wait
 * for asynchronous results. The web-page tests trigger onPageFinished themselves and then decode
 * the Base64 argument of the last evaluated loadContent call. webDialogView is shared by two tests
 * and finds the web view of the dialog that link handling opens.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ralsavia.paperlitsp.HomeLauncher.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList;
import com.ralsavia.paperlitcore.domain.SearchResult;
import com.ralsavia.paperlitcore.domain.SearchResultList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitcore.model.SearchFilter;
import com.ralsavia.paperlitsp.HomeLauncher;
import com.ralsavia.paperlitsp.interactors.SearchUseCase;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.HomeFeedFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The issue search, the feed tab and the feed web page in the running home activity, as the app starts against
 * the content-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndFeedsTest {

    @Rule
    public final HomeLauncher launcher = new HomeLauncher();

    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Run before every test, so activity always refers to a freshly launched home screen.
        activity = launcher.launch();
    }

    @Test
    public void searchFindsIssuesByNameOrInTheChosenCategory() throws Exception {
        SearchUseCase search = Injector.get(SearchUseCase.class);
        // The TITLE filter with no category restriction matches a single issue by its name.
        assertEquals(List.of("Ledger February storm season"), search(search, SearchFilter.TITLE, "storm", null));
        // The CONTENT filter restricted to category "1" must return these two issues in this
        // order, because list equality checks order.
        assertEquals(List.of("Ledger May", "Ledger January"), search(search, SearchFilter.CONTENT, "harbour", "1"));
    }

    /**
     * Runs one search and blocks until results arrive; categories may be null to search all of
     * them.
     */
    private static List<String> search(SearchUseCase search, SearchFilter filter, String query, String categories) throws Exception {
        List<String> names = new ArrayList<>();
        search.execute(filter, query, null, categories, new SearchUseCase.SearchCallback() {
            @Override
            public void onError(ContentResponse errorBundle) {
                // An error report becomes an AssertionError carrying the message from the server.
                throw new AssertionError(errorBundle.getMessage());
            }

            @Override
            public void onResults(SearchResultList searchResultList) {
                for (SearchResult result : searchResultList.getResults())
                    names.add(result.getIssueName());
            }
        });
        // An empty list maps to null, so waitFor keeps polling until the callback has added at
        // least one name.
        return waitFor(() -> names.isEmpty() ? null : names);
    }

    @Test
    public void feedTabListsTheChannelsArticles() throws Exception {
        HomeFeedFragment tab = new HomeFeedFragment();
        Bundle args = new Bundle();
        args.putInt("NativeHomeFeedFragment.channelId", 1);
        tab.setArguments(args);
        // commitNow creates the tab's view immediately, so its child fragments can start loading.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        ListView list = waitFor(() -> {
            // The list lives in a child fragment that appears later. Until it exists, has a view
            // and holds rows, the lambda returns null and polling continues.
            Fragment feed = tab.findFragmentByTag("FeedFragment.FragmentContainer");
            ListView view = feed == null ? null : (ListView) feed.getView();
            return view != null && view.getCount() > 0 ? view : null;
        });
        assertEquals(2, list.getCount());
        // The adapter's items are article titles, so the first row is compared directly with a
        // string.
        assertEquals("Budget debate opens", list.getItemAtPosition(0));
    }

    @Test
    public void feedPageGetsTheFirstItemsContentAndItsPpbtLinksOpenInTheAppsWebView() throws Exception {
        RalsaviaFeedsWebFragment page = RalsaviaFeedsWebFragment.newInstance("news", "file:///android_asset/webtemplate/articolo.html");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The web view is the first child of the page's root view.
        WebView webView = (WebView) ((ViewGroup) page.getView()).getChildAt(0);
        // Waits until the page has installed its FeedWebViewClient on the web view.
        FeedWebViewClient client = waitFor(() -> (FeedWebViewClient) shadowOf(webView).getWebViewClient());

        // Called directly because the shadow web view never finishes a real load. This call makes
        // the client push the first item's content.
        client.onPageFinished(webView, "file:///android_asset/webtemplate/articolo.html");
        // Removes the loadContent(" prefix and ") suffix, then the JavaScript escapes \n and \/,
        // leaving plain Base64 text.
        String pushed = shadowOf(webView).getLastEvaluatedJavascript()
                .replaceAll("^loadContent\\(\"|\"\\)$", "").replace("\\n", "").replace("\\/", "/");
        assertTrue(new String(Base64.decode(pushed, Base64.DEFAULT), "UTF-8").contains("\"title\":\"Budget debate opens\""));

        String link = "file:///android_asset/webtemplate/articolo.html?ppbt=generic";
        // true means the page's own web view does not follow a ppbt link; instead the same URL is
        // loaded in the app's web dialog, as the next assertion checks.
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webDialogView()).getLastLoadedUrl());
    }

    @Test
    public void featuredArticleFromTheServerOpensInTheArticleTemplate() throws Exception {
        // A blocking API call that fetches the featured list for "101" from the server.
        FeaturedArticleContentList featured = Injector.get(RalsaviaApi.class).getFeaturedArticles("101");
        Intent intent = featured.getContents().get(0).buildArticleIntent("web_template_prefs", null);
        // The intent built for the article is sent as a local broadcast, which the running
        // activity answers by opening its web dialog.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        WebView template = webDialogView();
        String url = shadowOf(template).getLastLoadedUrl();
        // The URL must use the article template and end with the article's hash parameter; the URL
        // itself is the failure message.
        assertTrue(url, url.startsWith("file:///android_asset/webtemplate/articolo.html?") && url.endsWith("&hash=f1a"));
        shadowOf(template).getWebViewClient().onPageFinished(template, url);
        // Polled because the script is evaluated after the page-finished call. Only the call
        // wrapper is removed here before decoding.
        String pushed = waitFor(() -> shadowOf(template).getLastEvaluatedJavascript()).replaceAll("^loadContent\\(\"|\"\\)$", "");
        String article = new String(Base64.decode(pushed, Base64.DEFAULT), "UTF-8");
        assertTrue(article, article.contains("\"title\":\"Harbour reopens\"") && article.contains("ferries on Monday"));
    }

    /**
     * Null until the dialog tagged "BrowserUrlBroadcastReceiver.web" exists and has a child
     * fragment. The web view is that first child's root view.
     */
    private WebView webDialogView() throws Exception {
        return waitFor(() -> {
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("BrowserUrlBroadcastReceiver.web");
            return dialog == null || dialog.getChildFragmentManager().getFragments().isEmpty() ? null
                    : (WebView) dialog.getChildFragmentManager().getFragments().get(0).getView();
        });
    }
}
