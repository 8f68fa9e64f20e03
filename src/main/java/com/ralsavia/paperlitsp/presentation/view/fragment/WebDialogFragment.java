/*
 * Creates a dialog whose arguments hold the url and the two switches. It shows the page in a web
 * view under an optional button that dismisses the dialog, and makes the dialog non-cancelable
 * when the back button is to be disabled.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

/**
 * Full-screen dialog showing a web page, with an optional close button; the back key can be
 * disabled.
 */
public class WebDialogFragment extends DialogFragment {

    private static final String URL = "WebDialogFragment.url";
    private static final String DISABLE_BACK = "WebDialogFragment.disableBackButton";
    private static final String CLOSE_BUTTON = "WebDialogFragment.closeButtonEnabled";

    public static WebDialogFragment create(String url, boolean disableBackButton, boolean closeButtonEnabled) {
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putBoolean(DISABLE_BACK, disableBackButton);
        args.putBoolean(CLOSE_BUTTON, closeButtonEnabled);
        fragment.setArguments(args);
        // A non-cancelable dialog is not dismissed by the back key or a touch outside; dismiss(),
        // as the close button calls it, still closes it.
        fragment.setCancelable(!disableBackButton);
        fragment.setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        return fragment;
    }

    public String getUrl() {
        return requireArguments().getString(URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The button is added first, so it sits above the page.
        if (requireArguments().getBoolean(CLOSE_BUTTON)) {
            Button close = new Button(requireContext());
            close.setText(android.R.string.cancel);
            close.setOnClickListener(view -> dismiss());
            layout.addView(close);
        }
        // No WebViewClient or JavaScript setting is made, so WebView's defaults apply to links and
        // scripts.
        WebView webView = new WebView(requireContext());
        webView.loadUrl(getUrl());
        // Added after the button, a MATCH_PARENT height gives the page the rest of the dialog.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }
}
