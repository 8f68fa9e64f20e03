/*
 * Translates detected gestures into actions on the PPReaderView passed in. A confirmed tap records
 * the tapped page, then either opens the annotation under the finger or hands the tap back to the
 * view. A double tap animates between zoom 1 and the view's maximum, and a horizontal fling steps
 * the page and may show an interstitial. Zoom, pinch and page state all live in the reader view,
 * which this listener only reads and calls back into.
 */
package com.ralsavia.reader.pdf.gesture;

import android.graphics.PointF;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.ApplicationState;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.analytics.Analytics;
import com.ralsavia.reader.delegate.ReaderDelegate;
import com.ralsavia.reader.links.ActivityLinkHandler;
import com.ralsavia.reader.model.AppSettings;
import com.ralsavia.reader.model.issue.Annotation;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PPPageView;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.PdfGestureListenerInjector;
import com.ralsavia.reader.pdf.annotations.AnnotationHandler;
import com.ralsavia.reader.util.UrlUtils;

/**
 * Gesture callbacks for the PDF reader: taps open annotations or toggle the UI, double taps toggle
 * zoom, flings turn pages. PdfGestureListenerInjector gives it its link handler and analytics.
 */
public class PdfGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final PPReaderView readerView;
    /**
     * Public so the injector call in the constructor can assign them; both are read only in
     * handleItemTap.
     */
    public ActivityLinkHandler linkHandler;
    public Analytics analytics;

    public PdfGestureListener(PPReaderView readerView) {
        this.readerView = readerView;

        PdfGestureListenerInjector.inject(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The view's context must implement ReaderHost or this cast throws; a null delegate just
        // skips the touch-down notification.
        ReaderDelegate readerDelegate = ((ReaderHost) readerView.getContext()).getReaderDelegate();
        if (readerDelegate != null) {
            readerDelegate.onTouchDown();
        }

        return super.onDown(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        PointF tap = new PointF(e.getX(), e.getY());
        Log.v("Ralsavia", "PPReaderView.handleSingleTap - tap: " + tap);

        PPPageView selectedPage = readerView.findPageViewAt(readerView, tap);
        int selectedPageNumber = readerView.getPageNumberOf(selectedPage);
        // Stored before any annotation handling, so the page is recorded even when the tap only
        // toggles the UI.
        ApplicationState.getInstance().setValue("androidCurrentActivePage", selectedPageNumber);

        // check annotations
        Annotation tappedAnnotation = readerView.findAnnotationAt(tap, selectedPage);
        // An annotation with an empty URL is treated like empty space and falls through to the
        // view's own single-tap handling.
        if ((tappedAnnotation == null) || StringUtils.isEmpty(tappedAnnotation.getUrl())) {
            // manage single tap
            readerView.handleSingleTap();
        } else {
            // item tapped
            handleItemTap(tappedAnnotation);
        }

        return true;
    }

    private void handleItemTap(Annotation annotation) {
        PPIssue issue = readerView.getIssue();
        // In a preview issue every annotation tap goes to handlePreviewTap and the URL is never
        // parsed.
        if (issue.isPreview()) {
            readerView.handlePreviewTap();
        } else {
            Log.v("Ralsavia", "PPGallery.handleSingleTap - touched " + annotation.toString());
            String appUrl = annotation.getUrl();
            String contentType = annotation.getContentType();
            if ((contentType != null) && contentType.contains("audio")) {
                // Content types containing audio are routed with AnnotationHandler.AUDIO_PREFIX
                // prepended to the URL.
                appUrl = AnnotationHandler.AUDIO_PREFIX + appUrl;
            }
            Uri appUri = Uri.parse(appUrl);
            String appAction = appUri.getQuery();
            String strippedUrl;
            if (StringUtils.isEmpty(appAction)) {
                appAction = appUri.getFragment();
                strippedUrl = UrlUtils.removeFragment(appUrl);
            } else {
                strippedUrl = UrlUtils.removeQuery(appUrl);
            }

            AnnotationHandler annotationHandler = new AnnotationHandler(analytics);

            // Action URLs are dispatched without their query or fragment, while everything else is
            // opened with the full URL.
            if (UrlUtils.isActionUrl(strippedUrl)) {
                annotationHandler.handleAction(readerView.getContext(), strippedUrl, appAction);
            } else {
                // Requires the view's context to be a FragmentActivity.
                annotationHandler.openAnnotation((FragmentActivity) readerView.getContext(),
                        linkHandler, annotation, appUrl, issue);
            }

            // Analytics
            if ((contentType != null)
                    && (contentType.contains("video")
                    || contentType.contains("gallery")
                    || contentType.contains("onlinevideo"))) {
                analytics.trackEvent("multimedia", appUrl);
            }

            if (UrlUtils.isExternalUrl(appUrl)) {
                readerView.onLinkOpened(appUrl);
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        PointF eventTap = new PointF(event.getX(), event.getY());
        float zoom = readerView.getZoom();
        // Exact comparison: only a zoom of exactly 1 zooms in to the maximum, and any other zoom
        // resets to 1.
        float newZoom = zoom == 1 ? readerView.getMaxZoom() : 1;
        // Zooming in runs for 500 (200 × 2.5), zooming out for 200.
        int duration = (int) (200 * ((zoom == 1) ? 2.5f : 1f));
        readerView.animateZoom(newZoom, eventTap, true, duration);

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        //nothing to do
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                           final float velocityX, final float velocityY) {
        // Returning false leaves the fling unconsumed while zoomed or pinching, so no page change
        // happens.
        if (readerView.isZoomed() || readerView.isPinching()) {
            Log.v("Ralsavia", "PPReadingView.onFling - vx: " + velocityX + ", vy: " + velocityY
                    + " - scale: " + readerView.getZoom() + ", no fling while pinching or zooming");
            return false;
        }

        int page = readerView.getPageNumber();
        // A negative page number means there is no current page; the fling is consumed without
        // moving.
        if (page < 0) {
            return true;
        }

        // Slow flings, and ones travelling two thirds of the width or more, keep newPage equal to
        // page, and setPage is still called with it.
        int newPage = page;
        // a fast fling turns the page unless it spans more than two thirds of the view width
        if (Math.abs(velocityX) > 300f
                && Math.abs(e2.getX() - e1.getX()) < readerView.getWidth() / 1.5) {
            // a fling to the right goes back, a fling to the left goes forward
            int increase = (readerView.isDoublePageMode() && page != 2) ? 2 : 1;
            // In double-page mode the step is 2 except from page 2. Example: page 4, velocityX
            // -500, width 900, travel 200: 500 > 300 and 200 < 600, so newPage = 6.
            newPage = page + (velocityX > 0 ?
                    -increase :
                    increase);
        }

        Log.v("Ralsavia",
                "PPReadingView.onFling - vx: " + velocityX + ", vy: " + velocityY
                        + ", page before: " + page + ", after: " + newPage);

        readerView.setPage(newPage, true);

        // Called on every fling that gets this far, whether or not the page changed.
        PPInterstitialAdActivity.tryShow(readerView.getContext(), false);

        // Only forward turns force the interstitial animation; the setting is read with a default
        // of true.
        boolean forceAnim = page < newPage;
        if (AppSettings.getInstance()
                       .getBoolean("advertising-interstitial-fullpage-enable-pdf", "true")) {
            readerView.showInterstitialAd(forceAnim);
        }

        return true;
    }
}
