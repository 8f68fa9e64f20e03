/*
 * Shows the given url in a JavaScript-enabled web view. After each page finishes loading, the
 * view's client looks for a hash query parameter. If one is present, it fetches the featured
 * articles on a background executor and passes each matching article to the page's loadContent
 * function.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.util.UrlUtils;

import java.nio.charset.StandardCharsets;

/**
 * A web view showing the page at the given url; the pages it links to open in it too.
 */
public class WebContentLiveFragment extends Fragment {

    private static final String URL = "WebContentLiveFragment.url";

    public static WebContentLiveFragment newInstance(String url) {
        WebContentLiveFragment fragment = new WebContentLiveFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FeaturedArticleClient());
        webView.loadUrl(requireArguments().getString(URL));
        return webView;
    }

    /**
     * A featured article's template (a url with the article's hash) is handed the article the
     * server features under that hash, as a feed page is handed its item.
     */
    private static class FeaturedArticleClient extends WebViewClient {
        @Override
        public void onPageFinished(final WebView view, String url) {
            // This runs for every finished page, including pages reached through links, so each
            // such page with a hash triggers a fetch.
            final String hash = UrlUtils.getQueryParameter(url, "hash");
            if (hash == null) {
                return;
            }
            Injector.get(ThreadExecutor.class).execute(() -> {
                for (FeaturedArticleContent featured : Injector.get(RalsaviaApi.class).getFeaturedArticles(null).getContents()) {
                    for (FeaturedArticleContentItem item : featured.getArticles()) {
                        if (hash.equals(item.getHash())) {
                            // Base64 text uses only letters, digits, '+', '/' and '=', so it fits
                            // inside the double-quoted literal without escaping, and NO_WRAP keeps
                            // it free of line breaks. The page receives the article's JSON as
                            // UTF-8 bytes in Base64.
                            String content = Base64.encodeToString(item.getDataAsJsonObject().toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                            // WebView calls belong on its UI thread, so the call is posted from
                            // the executor thread. Every item whose hash matches gets its own
                            // call.
                            view.post(() -> view.evaluateJavascript("loadContent(\"" + content + "\")", null));
                        }
                    }
                }
            });
        }
    }
}
