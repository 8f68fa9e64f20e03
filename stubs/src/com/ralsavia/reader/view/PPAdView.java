/*
 * Stand-in for the ad view of the app's ad service, which can't be had (ads are not rebuilt): it
 * loads the ad URL into a web view and hides the spinner once the page is loaded, nothing more.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class PPAdView extends WebView {

    public PPAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(String url, int width, int height, final ProgressBar spinner, ImageView closeButton) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                spinner.setVisibility(View.GONE);
            }
        });
        loadUrl(url);
    }
}
