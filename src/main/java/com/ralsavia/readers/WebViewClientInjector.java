package com.ralsavia.readers;

import com.ralsavia.reader.links.ActivityLinkHandler;
import com.ralsavia.reader.util.WebResourceInterceptor;

/**
 * Sets the package-private dependencies of RalsaviaWebViewClient. Both need to be set before the
 * client handles any URL.
 */
public final class WebViewClientInjector {
  public static void setResourceLoader(RalsaviaWebViewClient obj, WebResourceInterceptor value) {
    obj.resourceLoader = value;
  }

  public static void setUrlHandler(RalsaviaWebViewClient obj, ActivityLinkHandler value) {
    obj.urlHandler = value;
  }
}
