/*
 * Builds a JavaScript-enabled web view with a centred progress bar and fetches the feed for the
 * given id on a background thread. Back on the post-execution scheduler, it attaches a
 * FeedWebViewClient that gets the fragment, the bar, the web view, the url and the feeds.
 * getContentHost exposes a ContentHost that passes a string to the page's loadContent function; it
 * is null until onCreateView has run.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

import org.json.JSONObject;

/**
 * A feed's web page: the page at the given url, to which the feed loaded from the server hands its
 * content once the page has loaded (FeedWebViewClient).
 */
public class RalsaviaFeedsWebFragment extends Fragment {

    private static final String FEED_ID = "RalsaviaFeedsWebFragment.feedId";
    private static final String URL = "RalsaviaFeedsWebFragment.url";

    /**
     * onCreateView reads all three, so they must be set before it runs; onCreate's Injector.inject
     * call comes first in the lifecycle.
     */
    RalsaviaApi api;
    ThreadExecutor threadExecutor;
    Scheduler postExecutionThread;

    private ContentHost contentHost;

    /**
     * The page's side: content handed to it goes to the page's loadContent function.
     */
    public interface ContentHost {
        void loadContent(String content);
    }

    public static RalsaviaFeedsWebFragment newInstance(String feedId, String url) {
        RalsaviaFeedsWebFragment fragment = new RalsaviaFeedsWebFragment();
        Bundle args = new Bundle();
        args.putString(FEED_ID, feedId);
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(requireContext());
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        ProgressBar progressBar = new ProgressBar(requireContext());
        layout.addView(webView);
        layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // JSONObject.quote turns the content into a double-quoted literal with quotes, backslashes
        // and line breaks escaped, so loadContent receives it as one string argument. For example,
        // He said "hi" arrives as the literal "He said \"hi\"".
        contentHost = content -> webView.evaluateJavascript("loadContent(" + JSONObject.quote(content) + ")", null);

        String feedId = requireArguments().getString(FEED_ID);
        String url = requireArguments().getString(URL);
        // getFeeds runs on the executor, off the main thread. The web view is touched only in the
        // posted task, so nothing is attached to it until the feeds are in.
        threadExecutor.execute(() -> {
            RalsaviaFeeds feeds = api.getFeeds(feedId);
            postExecutionThread.post(() -> new FeedWebViewClient(this, progressBar, webView, url, feeds));
        });
        return layout;
    }

    public ContentHost getContentHost() {
        return contentHost;
    }
}
