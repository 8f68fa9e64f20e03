package com.ralsavia.readers;

import com.ralsavia.reader.links.ActivityLinkHandler;
import com.ralsavia.reader.util.WebResourceInterceptor;
import com.ralsavia.reader.util.storage.FileStore;

/**
 * Gives each new RalsaviaWebViewClient the request interceptor and the link handler it uses.
 */
final class WebViewBridge {

    private WebViewBridge() {
    }

    static void inject(RalsaviaWebViewClient client) {
        // Each client gets its own interceptor, but all share the one FileStore and so the same
        // cached content.
        WebViewClientInjector.setResourceLoader(client, new WebResourceInterceptor(FileStore.getInstance()));
        WebViewClientInjector.setUrlHandler(client, new ActivityLinkHandler());
    }
}
