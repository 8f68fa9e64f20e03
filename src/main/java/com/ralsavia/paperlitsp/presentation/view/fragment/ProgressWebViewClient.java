/*
 * Attaches itself to a web view, starts loading the given url, and shows the progress bar from
 * each page start until that page finishes.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * Loads the fragment's page in its web view and shows the progress bar while a page loads.
 */
public class ProgressWebViewClient extends WebViewClient {

    private final Fragment fragment;
    private final ProgressBar progressBar;

    public ProgressWebViewClient(Fragment fragment, ProgressBar progressBar, WebView webView, String url) {
        this.fragment = fragment;
        this.progressBar = progressBar;
        // Without a web view the client is attached nowhere; without a url it is attached, but
        // nothing is loaded yet.
        if (webView != null) {
            webView.setWebViewClient(this);
            if (url != null)
                webView.loadUrl(url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Callbacks can arrive after the fragment has left its activity; the bar is then left
        // alone.
        if (progressBar != null && fragment.isAdded())
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressBar != null && fragment.isAdded())
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load every link itself.
        return false;
    }
}
