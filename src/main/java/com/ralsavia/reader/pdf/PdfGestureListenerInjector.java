package com.ralsavia.reader.pdf;

import com.ralsavia.reader.analytics.Analytics;
import com.ralsavia.reader.links.ActivityLinkHandler;
import com.ralsavia.reader.pdf.gesture.PdfGestureListener;

/**
 * Gives each new gesture listener of the reader the link handler and analytics it uses.
 */
public final class PdfGestureListenerInjector {

    private static final Analytics analytics = new Analytics();
    private static final ActivityLinkHandler linkHandler = new ActivityLinkHandler();

    private PdfGestureListenerInjector() {
    }

    public static void inject(PdfGestureListener listener) {
        listener.linkHandler = linkHandler;
        listener.analytics = analytics;
    }
}
