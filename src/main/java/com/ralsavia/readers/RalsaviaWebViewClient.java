/*
 * Decides how a WebView handles each link, in a fixed order: the activity link handler first, then
 * navto: and goto: links go to the navigator, then URLs whose path ends in .pdf open in the in-app
 * PDF viewer, and anything else gets WebView's default handling. Every resource request, in either
 * callback form, is answered by the interceptor's request handler.
 */
package com.ralsavia.readers;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.links.ActivityLinkHandler;
import com.ralsavia.reader.util.WebResourceInterceptor;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import java.net.URI;
import java.net.URISyntaxException;

public class RalsaviaWebViewClient extends WebViewClient {
  private LinkNavigator navigator;
  private Context context;
  private FragmentActivity activity;

  WebResourceInterceptor resourceLoader;

  ActivityLinkHandler urlHandler;

  public RalsaviaWebViewClient(
      FragmentActivity activity, LinkNavigator contentNavigator, Context context) {
    // resourceLoader and urlHandler are not set here; both are used by the calls below, so they
    // have to be assigned first, which WebViewClientInjector can do.
    WebViewBridge.inject(this);
    this.activity = activity;
    this.navigator = contentNavigator;
    this.context = context;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {

    if (urlHandler.handleUrl(activity, url)) {
      return true;
    }

    if (isNavigationLink(url)) {
      navigator.navigate(url, false, true);
      return true;
    }

    try {
      URI uri = new URI(url);
      String path = uri.getPath();
      if (isPdfUrl(path)) {
        // Only the path is tested, so a query string does not hide the suffix: a URL with path
        // /doc.pdf and a query still opens the viewer, and returning true stops WebView from
        // loading it.
        return openPdfInViewer(view, uri);
      }
    } catch (URISyntaxException exception) {
      // An unparsable URL is only logged and then falls through to default handling.
      exception.printStackTrace();
    }

    return super.shouldOverrideUrlLoading(view, url);
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    return resourceLoader.getRequestHandler().shouldInterceptRequest(request.getUrl());
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    return resourceLoader.getRequestHandler().shouldInterceptRequest(Uri.parse(url));
  }

  private boolean isNavigationLink(String url) {
    return (url.startsWith("navto:") || url.startsWith("goto:"));
  }

  // Opaque URIs (e.g. mailto:, tel:) have no path.
  private boolean isPdfUrl(String url) {
    return url != null && url.endsWith(".pdf");
  }

  protected boolean openPdfInViewer(WebView view, URI uri) {
    // Only the path reaches the viewer; the scheme, host and query are dropped.
    PPSimplePDFActivity.start(context, uri.getPath());
    return true;
  }
}
