package com.ralsavia.reader.pdf.gesture;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.view.touch.TouchListener;

/**
 * Raw touch handling for the PDF reader: tracks pinch zoom and drags locked to one axis, then
 * snaps or settles on release.
 */
public class PdfTouchListener implements TouchListener {

    private final PPReaderView readerView;
    /**
     * Minimum pinch span in pixels, so two fingers almost on top of each other never give a
     * near-zero divisor.
     */
    private final int minPinchSpan = 20;

    public PdfTouchListener(PPReaderView readerView) {
        this.readerView = readerView;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                readerView.setTouchStart(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // if we have two fingers that means it's a pinch
                if (event.getPointerCount() == 2) {
                    // The start span is at least minPinchSpan, so the zoom ratio on move never
                    // divides by zero.
                    readerView.setOnTouchPinchingStartSpan(Math.max(minPinchSpan, readerView.getPinchSpan(event)));
                    readerView.setOnTouchPinchingStartZoom(readerView.getZoom());
                    readerView.setOnTouchPinchingStarted(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A start span of 0 disables pinch zoom in ACTION_MOVE until a new second finger
                // goes down.
                readerView.setOnTouchPinchingStartSpan(0);
                readerView.setOnTouchPinchingStartZoom(0);
                readerView.onPinchEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                PointF startPointF = readerView.getTouchStart();
                // A start of (0, 0) means "not set" (it is reset on ACTION_UP), so the first move
                // sets the start if no down event was seen.
                if ((startPointF.x == 0) && (startPointF.y == 0)) {
                    readerView.setTouchStart(x, y);
                }

                float newScale;

                // two finger manipulation = pinching
                if (event.getPointerCount() == 2
                        && readerView.getOnTouchPinchingStartSpan() > 0) {
                    // use focal point and current pinch span to establish zoom factor
                    PointF f = readerView.getPinchFocus(event);
                    // don't go smaller than minPinchSpan pixels (avoid strange behaviour
                    // with 2 fingers on top of each other)
                    float span = Math.max(minPinchSpan, readerView.getPinchSpan(event));

                    // Zoom grows in proportion to the span, e.g. span 200 from a start of 100 at
                    // zoom 1.5 gives 3.0.
                    newScale = span / readerView.getOnTouchPinchingStartSpan()
                            * readerView.getOnTouchPinchingStartZoom();

                    readerView.zoomTo(newScale, f);

                    break;
                }

                // After a pinch the remaining finger must not pan the page.
                if (readerView.isPinching()) {
                    break;
                }

                float movedX = x - startPointF.x;
                float absMoved = Math.abs(movedX);
                float movedY = y - startPointF.y;
                float absMovedY = Math.abs(movedY);

                boolean wasLockedVertically = readerView.isOnTouchDragLockedVertically();
                boolean wasLockedHorizontally = readerView.isOnTouchDragLockedHorizontally();

                // if the lock is set horizontally, we can't switch to vertical lock
                // or if we have been dragged horizontally enough then we can't move to vertical
                // (don't switch lock if we're moving just a little bit)
                if (wasLockedHorizontally
                        || (absMoved > 30f && absMoved > absMovedY * 0.5 && !wasLockedVertically)) {
                    readerView.setOnTouchDragLockedHorizontally(true);
                    readerView.setOnTouchDragLockedVertically(false);

                    // gate the y axis (horizontal drag)
                    movedY = 0;
                } else {
                    // keep the vertical lock
                    if (wasLockedVertically) {
                        readerView.setOnTouchDragLockedHorizontally(false);
                        readerView.setOnTouchDragLockedVertically(true);

                        // gate the x axis (vertical drag)
                        movedX = 0;
                    } else {
                        // check if we need to lock
                        if ((absMovedY > 30f) && (absMovedY > (absMoved * 0.5))
                                && (!wasLockedHorizontally)) {
                            readerView.setOnTouchDragLockedHorizontally(false);
                            readerView.setOnTouchDragLockedVertically(true);

                            // gate the x axis (vertical drag)
                            movedX = 0;
                        }
                    }
                }

                // apply the drag to the start offset
                PointF offsetPointF = readerView.getStartOffset();
                // Drag movement is added to the offset recorded at touch start, not to the current
                // offset, so each move event recomputes the offset from that same start.
                PointF newPointF = new PointF(movedX + offsetPointF.x, movedY + offsetPointF.y);

                ((PPPdfReaderActivity) readerView.getContext()).onReaderDragged();
                readerView.setOffset(newPointF, true);
                readerView.refreshPages();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                readerView.setTouching(false);
                // When zoomed or pinching, the view settles at the current offset; otherwise it
                // snaps to a whole page.
                if (readerView.isZoomed() || readerView.isPinching()) {
                    readerView.animateToOffset(readerView.getOffset(), false, true, 200);
                } else {
                    readerView.snapToPage(true);
                }

                // Resetting to (0, 0) marks the touch start as unset for the next gesture.
                readerView.setTouchStart(0, 0);
                break;
            default:
                Log.e("Ralsavia", "PPGallery.onTouchEvent - action: " + (event.getAction() & MotionEvent.ACTION_MASK));
        }
    }
}
