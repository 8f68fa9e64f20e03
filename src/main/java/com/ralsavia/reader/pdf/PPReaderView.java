/*
 * Lays out one PPPageView per page in a horizontal strip, where page n sits in the n-th view-wide
 * slot, fitted inside the inset with its proportions kept. One shared zoom and offset place all
 * pages: each page's rect is its fitted rect, shifted into its slot, scaled by zoom, then moved by
 * offset. Every offset or zoom change lays out all pages again. The gesture and touch listeners
 * drive the view through its touch-state setters and its offset, zoom and paging calls. Zoomed
 * page images are requested when a move, zoom or pinch settles at a zoom above 1.
 */
package com.ralsavia.reader.pdf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.ReaderCallback;
import com.ralsavia.reader.delegate.ReaderDelegate;
import com.ralsavia.reader.model.issue.Annotation;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.pdf.gesture.PdfGestureListener;
import com.ralsavia.reader.pdf.gesture.PdfTouchListener;
import com.ralsavia.reader.view.touch.TouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The PDF reader: the issue's pages side by side, one screen wide each, moved by an offset and
 * scaled by a zoom. Touches go to a gesture detector (taps, double taps, flings) and to the touch
 * listener (drags, pinches). Page numbers start at 1.
 */
public class PPReaderView extends ViewGroup implements ReaderDelegate {

    /**
     * Upper bound for zoomTo, and the factor in getMaxPageHeight.
     */
    private static final float MAX_ZOOM = 3f;

    private final GestureDetector gestureDetector;
    private final TouchListener touchListener;
    private final List<PPPageView> pageViews = new ArrayList<PPPageView>();
    /**
     * View-pixel shift applied after scaling. x is 0 at the first page and goes negative as later
     * pages come into view.
     */
    private final PointF offset = new PointF();
    /**
     * Offset captured at each touch start. getStartOffset returns this live object, not a copy.
     */
    private final PointF startOffset = new PointF();
    private final PointF touchStart = new PointF();
    /**
     * Margin in pixels, 8 dp, kept around each page inside its slot.
     */
    private final int pageInset;

    private PPIssue issue;
    private float zoom = 1;
    /**
     * -1 while there are no pages; otherwise 1-based.
     */
    private int pageNumber = -1;
    /**
     * True between a touch start with a non-zero point and one at (0, 0); updatePageState only
     * works while this is set.
     */
    private boolean touching;
    private boolean pinching;
    private boolean dragLockedHorizontally;
    private boolean dragLockedVertically;
    private float pinchingStartSpan;
    private float pinchingStartZoom;
    /**
     * Separate animators for offset and zoom. Starting a zoom stops the offset animation, and
     * snapToPage waits out a running zoom.
     */
    private ValueAnimator offsetAnimator;
    private ValueAnimator zoomAnimator;

    public PPReaderView(Context context) {
        super(context);
        pageInset = ActivityHelper.dpToPx(8);
        touchListener = new PdfTouchListener(this);
        gestureDetector = new GestureDetector(context, new PdfGestureListener(this));
    }

    /**
     * Shows the pages, from the first one.
     */
    public void setPages(PPIssue issue, List<PPPage> pages, ReaderCallback callback) {
        this.issue = issue;
        // Views and pageViews are cleared together; pageViews must stay in page order, since
        // lookups use number - 1.
        removeAllViews();
        pageViews.clear();
        for (PPPage page : pages) {
            PPPageView pageView = new PPPageView(getContext(), null);
            pageView.setPageListener(callback);
            pageView.setPage(page);
            pageViews.add(pageView);
            addView(pageView);
        }
        zoom = 1;
        pageNumber = pages.isEmpty() ? -1 : 1;
        offset.set(0, 0);
        // Lays out right away, without waiting for a layout pass.
        layoutPages();
    }

    public PPIssue getIssue() {
        return issue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both receive every event. Returning true keeps this view receiving the rest of each
        // gesture after ACTION_DOWN.
        gestureDetector.onTouchEvent(event);
        touchListener.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores the given bounds; every position comes from getPageRect.
        layoutPages();
    }

    private void layoutPages() {
        for (PPPageView pageView : pageViews) {
            // Position follows the page's own number, so pages must be numbered 1..n in list
            // order.
            RectF rect = getPageRect(pageView.getPage().getPageNumber());
            int width = Math.round(rect.width());
            int height = Math.round(rect.height());
            // Measured EXACTLY to the zoomed size, so the page views draw at the current zoom.
            pageView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            pageView.layout(Math.round(rect.left), Math.round(rect.top),
                    Math.round(rect.left) + width, Math.round(rect.top) + height);
        }
        invalidate();
    }

    /* ************************************************************************************
     * Geometry
     * ************************************************************************************/

    /**
     * The page's place in this view at the current zoom and offset: fitted into its screen-sized
     * slot, inside the inset, keeping the page's proportions.
     */
    public RectF getPageRect(int number) {
        // In a 1000-wide view, a page 2 fitted at left 20 moves to 1020 in its slot. At zoom 2
        // with offset x -2000, it lands at 1020 * 2 - 2000 = 40.
        RectF rect = getFittedRect(number);
        rect.offset((number - 1) * getWidth(), 0);
        return new RectF(rect.left * zoom + offset.x, rect.top * zoom + offset.y,
                rect.right * zoom + offset.x, rect.bottom * zoom + offset.y);
    }

    private RectF getFittedRect(int number) {
        // Clamped to at least 1 so a view not yet laid out, with width 0, still gives a finite
        // scale.
        float slotWidth = Math.max(1, getWidth() - 2 * pageInset);
        float slotHeight = Math.max(1, getHeight() - 2 * pageInset);
        // A page number outside the list uses a 1 x 1 box, so the result is a centred square.
        Rect mediaBox = pageViews.isEmpty() || number < 1 || number > pageViews.size()
                ? new Rect(0, 0, 1, 1) : pageViews.get(number - 1).getPage().getMediaBox();
        // The smaller ratio keeps the whole page visible. A 595 x 842 page in a 1000 x 1600 view
        // with an 8 px inset has a 984 x 1584 slot. The scale is min(1.654, 1.881) = 1.654, giving
        // 984 x 1392.5 at left 8, top 103.75.
        float scale = Math.min(slotWidth / mediaBox.width(), slotHeight / mediaBox.height());
        float width = mediaBox.width() * scale;
        float height = mediaBox.height() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    /**
     * The height of the current page at zoom 1.
     */
    public int getPageHeight() {
        // Falls back to page 1 while pageNumber is -1.
        return Math.round(getFittedRect(Math.max(1, pageNumber)).height());
    }

    public int getMaxPageHeight() {
        return Math.round(getPageHeight() * MAX_ZOOM);
    }

    public int getPageInset() {
        return pageInset;
    }

    /**
     * Makes the page most in view the current page while it is dragged.
     */
    public void updatePageState() {
        // Runs only during a touch. The width check keeps the division below from using 0.
        if (!touching || pageViews.isEmpty() || getWidth() == 0) {
            return;
        }
        float center = getWidth() / 2f - offset.x;
        // With width 1000, zoom 1 and offset x -1600, the centre is at 500 + 1600 = 2100, giving
        // page 2100 / 1000 + 1 = 3.
        int page = (int) (center / (getWidth() * zoom)) + 1;
        // Clamped into 1..page count, so dragging past either end keeps the first or last page
        // current.
        pageNumber = Math.max(1, Math.min(pageViews.size(), page));
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public PPPage getPage(int number) {
        // number is 1-based and must lie in 1..page count.
        return pageViews.get(number - 1).getPage();
    }

    /**
     * Pages are shown one at a time.
     */
    public boolean isDoublePageMode() {
        return false;
    }

    /* ************************************************************************************
     * Offset and paging
     * ************************************************************************************/

    public PointF getOffset() {
        // A copy, so callers cannot move the pages by changing it.
        return new PointF(offset.x, offset.y);
    }

    public PointF getStartOffset() {
        return startOffset;
    }

    /**
     * Moves the pages; constrained, the pages can't be moved past the first and last page's
     * edges nor, vertically, past the zoomed page's.
     */
    public void setOffset(PointF newOffset, boolean constrain) {
        // Always lays out again, so the views follow the new offset at once.
        offset.set(constrain ? constrainOffset(newOffset) : newOffset);
        layoutPages();
    }

    private PointF constrainOffset(PointF target) {
        // With 5 pages, width 1000 and zoom 1, x stays within -4000..0. With no pages, minX is
        // positive and min(minX, 0) forces x to 0.
        float minX = getWidth() - pageViews.size() * getWidth() * zoom;
        // At zoom 1, minY is 0, so y is locked to 0. At zoom 2 with height 1600, y may range over
        // -1600..0.
        float minY = getHeight() - getHeight() * zoom;
        return new PointF(Math.max(Math.min(minX, 0), Math.min(0, target.x)), Math.max(minY, Math.min(0, target.y)));
    }

    /**
     * Moves to the offset over the duration, or at once when immediate.
     */
    public void animateToOffset(PointF target, boolean immediate, boolean constrain, int duration) {
        // The end is fixed here, so the animation itself runs unconstrained.
        final PointF end = constrain ? constrainOffset(target) : target;
        // Only one offset animation writes the offset at a time.
        stopOffsetAnimation();
        if (immediate || duration <= 0) {
            setOffset(end, false);
            requestZoomedImages();
            return;
        }
        // Starts from the current offset, so a move that interrupts another continues from
        // wherever that one stopped.
        final PointF start = getOffset();
        offsetAnimator = ValueAnimator.ofFloat(0, 1);
        offsetAnimator.setDuration(duration);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Linear blend between start and end, with f going from 0 to 1.
                setOffset(new PointF(start.x + (end.x - start.x) * f, start.y + (end.y - start.y) * f), false);
            }
        });
        // Android also calls onAnimationEnd after cancel, so a stopped move still requests zoomed
        // images.
        offsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                requestZoomedImages();
            }
        });
        offsetAnimator.start();
    }

    private void stopOffsetAnimation() {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
            offsetAnimator = null;
        }
    }

    /**
     * Moves to the current page at zoom 1; a zoom in progress is left to finish.
     */
    public void snapToPage(boolean animated) {
        // Does nothing with no pages, or while a zoom runs; animateZoom's end handler snaps
        // afterwards when asked.
        if (pageNumber < 0 || (zoomAnimator != null && zoomAnimator.isRunning())) {
            return;
        }
        // Page 3 in a 1000-wide view at zoom 1 gives target x -2000, with y reset to 0. The
        // animated case takes 200 ms.
        animateToOffset(new PointF(-(pageNumber - 1) * getWidth() * zoom, 0), !animated, false, 200);
    }

    public void setPage(int number, boolean animated) {
        if (pageViews.isEmpty()) {
            return;
        }
        // With 10 pages, 0 becomes page 1 and 99 becomes page 10.
        pageNumber = Math.max(1, Math.min(pageViews.size(), number));
        snapToPage(animated);
    }

    public void refreshPages() {
        for (PPPageView pageView : pageViews) {
            pageView.invalidate();
        }
    }

    private void requestZoomedImages() {
        if (!isZoomed()) {
            return;
        }
        // The host activity is passed when it implements ReaderCallback; otherwise null is passed.
        ReaderCallback callback = getContext() instanceof ReaderCallback ? (ReaderCallback) getContext() : null;
        for (PPPageView pageView : pageViews) {
            // Every page view is asked, not just the visible ones.
            pageView.requestZoomedImage(true, callback);
        }
    }

    /* ************************************************************************************
     * Zoom
     * ************************************************************************************/

    public float getZoom() {
        return zoom;
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    public boolean isZoomed() {
        return zoom > 1;
    }

    /**
     * Zooms keeping the focus point where it is, between 1 and the maximum zoom.
     */
    public void zoomTo(float newZoom, PointF focus) {
        // Values outside 1..MAX_ZOOM are clamped first.
        float target = Math.max(1, Math.min(MAX_ZOOM, newZoom));
        float ratio = target / zoom;
        // Keeps the content under the focus fixed. From zoom 1 to 2 with focus x 500 and offset x
        // 0, the new x is 500 - 500 * 2 = -500. Content x 500 then sits at 500 * 2 - 500 = 500, as
        // before.
        PointF moved = new PointF(focus.x - (focus.x - offset.x) * ratio, focus.y - (focus.y - offset.y) * ratio);
        zoom = target;
        // Constrained, so near the edges the focus point can drift.
        setOffset(moved, true);
    }

    /**
     * Zooms over the duration; with snap, the page is settled when back at zoom 1.
     */
    public void animateZoom(float target, final PointF focus, final boolean snap, int duration) {
        // A replaced zoom is cancelled; its end handler still runs before the new animator starts.
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        stopOffsetAnimation();
        // Animates from the current zoom, so an interrupted zoom continues smoothly.
        zoomAnimator = ValueAnimator.ofFloat(zoom, target);
        zoomAnimator.setDuration(duration);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue(), focus);
            }
        });
        zoomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared first so snapToPage, which skips while a zoom animator runs, is not
                // blocked by this finished one.
                zoomAnimator = null;
                // Back at zoom 1, the current page is realigned at once; otherwise zoomed images
                // are requested.
                if (snap && !isZoomed()) {
                    snapToPage(false);
                } else {
                    requestZoomedImages();
                }
            }
        });
        zoomAnimator.start();
    }

    /* ************************************************************************************
     * Touch state
     * ************************************************************************************/

    /**
     * A touch start of (0, 0) ends the touch; each start also ends any pinch and drag lock.
     */
    public void setTouchStart(int x, int y) {
        touchStart.set(x, y);
        // Drags are measured from this offset and from touchStart.
        startOffset.set(offset);
        // (0, 0) is the end-of-touch signal, so a real touch exactly at the top-left corner also
        // counts as ended.
        touching = x != 0 || y != 0;
        pinching = false;
        dragLockedHorizontally = false;
        dragLockedVertically = false;
    }

    public PointF getTouchStart() {
        return touchStart;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    public float getPinchSpan(MotionEvent event) {
        // Distance between the first two pointers; the event must carry at least two.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public PointF getPinchFocus(MotionEvent event) {
        return new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    public void setOnTouchPinchingStartSpan(float span) {
        pinchingStartSpan = span;
    }

    public float getOnTouchPinchingStartSpan() {
        return pinchingStartSpan;
    }

    public void setOnTouchPinchingStartZoom(float startZoom) {
        pinchingStartZoom = startZoom;
    }

    public float getOnTouchPinchingStartZoom() {
        return pinchingStartZoom;
    }

    public void setOnTouchPinchingStarted(boolean started) {
        pinching = started;
    }

    public boolean isPinching() {
        return pinching;
    }

    public void onPinchEnd() {
        requestZoomedImages();
    }

    public boolean isOnTouchDragLockedHorizontally() {
        return dragLockedHorizontally;
    }

    public boolean isOnTouchDragLockedVertically() {
        return dragLockedVertically;
    }

    public void setOnTouchDragLockedHorizontally(boolean locked) {
        dragLockedHorizontally = locked;
    }

    public void setOnTouchDragLockedVertically(boolean locked) {
        dragLockedVertically = locked;
    }

    /**
     * A finger down stops the pages where they are.
     */
    @Override
    public void onTouchDown() {
        // Only the offset animation stops; a running zoom animation continues.
        stopOffsetAnimation();
    }

    /* ************************************************************************************
     * Taps
     * ************************************************************************************/

    public PPPageView findPageViewAt(PPReaderView readerView, PointF point) {
        Rect hit = new Rect();
        for (PPPageView pageView : readerView.pageViews) {
            // Hit rects are in this view's coordinates. Points are truncated to whole pixels, and
            // the first page in list order that contains the point wins.
            pageView.getHitRect(hit);
            if (hit.contains((int) point.x, (int) point.y)) {
                return pageView;
            }
        }
        return null;
    }

    public int getPageNumberOf(PPPageView pageView) {
        // -1 when no page view was hit, matching the number used when there are no pages.
        return pageView == null ? -1 : pageView.getPage().getPageNumber();
    }

    public Annotation findAnnotationAt(PointF point, PPPageView pageView) {
        // Converts the point into the page view's own coordinates before the lookup.
        return pageView == null ? null
                : pageView.getAnnotationAt(new PointF(point.x - pageView.getLeft(), point.y - pageView.getTop()));
    }

    /**
     * A plain tap shows or hides the system bars.
     */
    public void handleSingleTap() {
        // XOR toggles the fullscreen flag on each tap.
        setSystemUiVisibility(getSystemUiVisibility() ^ SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void handlePreviewTap() {
        Toast.makeText(getContext(), R.string.sp_reader_preview_content, Toast.LENGTH_SHORT).show();
    }

    public void onLinkOpened(String url) {
        Log.d("Ralsavia", "PPReaderView.onLinkOpened - " + url);
    }

    /**
     * Full-page ads between pages come from the ad service, which is not in the app: nothing is
     * shown.
     */
    public void showInterstitialAd(boolean forceAnimation) {
        Log.d("Ralsavia", "PPReaderView.showInterstitialAd - no full-page ad source");
    }
}
