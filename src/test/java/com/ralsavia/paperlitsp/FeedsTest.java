package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedWebViewClient;
import com.ralsavia.paperlitsp.presentation.view.fragment.RalsaviaFeedsWebFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.HomeFeedFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    private final HomeLauncher launcher = new HomeLauncher();

    @BeforeClass
    public static void startServer() throws Exception {
        HomeLauncher.startServer();
    }

    @Before
    public void newProcess() throws Exception {
        HomeLauncher.resetProcessState();
    }

    @After
    public void finish() {
        launcher.finishAll();
    }

    @Test
    public void feedTabListsTheChannelsArticles() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        HomeFeedFragment tab = new HomeFeedFragment();
        Bundle args = new Bundle();
        args.putInt("NativeHomeFeedFragment.channelId", 1);
        tab.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        ListView list = HomeLauncher.waitFor(() -> {
            Fragment feed = tab.findFragmentByTag("FeedFragment.FragmentContainer");
            ListView view = feed == null ? null : (ListView) feed.getView();
            return view != null && view.getCount() > 0 ? view : null;
        });
        assertEquals(2, list.getCount());
        assertEquals("Budget debate opens", list.getItemAtPosition(0));
    }

    @Test
    public void feedPageGetsTheFirstItemsContentAndItsPpbtLinksOpenInTheAppsWebView() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        RalsaviaFeedsWebFragment page = RalsaviaFeedsWebFragment.newInstance("news", "file:///android_asset/webtemplate/articolo.html");
        home.getSupportFragmentManager().beginTransaction().add(page, "feed").commitNow();
        WebView webView = (WebView) ((android.view.ViewGroup) page.getView()).getChildAt(0);
        FeedWebViewClient client = HomeLauncher.waitFor(() -> (FeedWebViewClient) shadowOf(webView).getWebViewClient());

        client.onPageFinished(webView, "file:///android_asset/webtemplate/articolo.html");
        String content = new String(Base64.decode(shadowOf(webView).getLastEvaluatedJavascript()
                .replaceAll("^loadContent\\(\"|\"\\)$", "").replace("\\n", "").replace("\\/", "/"), Base64.DEFAULT), "UTF-8");
        assertTrue(content, content.contains("\"title\":\"Budget debate opens\""));

        String link = "file:///android_asset/webtemplate/articolo.html?ppbt=generic";
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        WebContentLiveDialogFragment opened = HomeLauncher.waitFor(() ->
                (WebContentLiveDialogFragment) home.getSupportFragmentManager().findFragmentByTag("BrowserUrlBroadcastReceiver.web"));
        HomeLauncher.waitFor(() -> opened.getChildFragmentManager().getFragments().isEmpty() ? null : true);
        assertEquals(link, shadowOf((WebView) opened.getChildFragmentManager().getFragments().get(0).getView()).getLastLoadedUrl());
    }
}
