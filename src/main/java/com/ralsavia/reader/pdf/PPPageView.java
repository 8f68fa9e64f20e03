/*
 * Draws one document page inside the reader: the page bitmap from the shared PageRenderCache (a
 * full render, a zoomed render over a low-resolution one, a placeholder, or a white "loading"
 * panel), then annotation rectangles and icons mapped from media-box units to the view's padded
 * bounds. A child AnnotationOverlay holds one AnnotationMarker per annotation that has a marker
 * and paints the expanding ring animation started by playFadeAnimation. setPage must run before
 * drawing, layout or the fade animation, because it builds the overlay that onLayout and
 * playFadeAnimation read as child 0. The icon tables are static and are filled once on a
 * background executor by the first instance, which then posts a redraw. Touch lookup uses the same
 * bounds math as drawing, with small touchable annotations widened to 44dp.
 */
package com.ralsavia.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.configuration.MultimediaCategory;
import com.ralsavia.paperlitcore.configuration.MultimediaItem;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.PageContainer;
import com.ralsavia.reader.ReaderCallback;
import com.ralsavia.reader.model.AppSettings;
import com.ralsavia.reader.model.AnchorPosition;
import com.ralsavia.reader.model.HomeModel;
import com.ralsavia.reader.model.issue.Annotation;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.AnnotationIcon;
import com.ralsavia.reader.util.IconShapeFactory;
import com.ralsavia.reader.util.SquareIconShapeFactory;
import com.ralsavia.reader.util.LazyBitmap;
import com.ralsavia.reader.util.RemoteIcon;
import com.ralsavia.reader.util.storage.FileStore;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.event.AssetImageLoader;
import com.ralsavia.reader.util.render.PageRenderCache;
import com.ralsavia.reader.util.render.RenderResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PPPageView extends FrameLayout implements PageContainer {
	/**
	 * Neither field is assigned in this class; initIcons reads both on the executor thread, and
	 * the constructor calls PageViewInjector.inject(this) before loadIcons starts that thread.
	 */
	SPConfiguration appConfig;
	FileStore fileStore;
	
	/**
	 * Set lazily in onDraw from the parent, so the parent must be a PPReaderView; the other
	 * methods cast getParent() themselves instead of using this field.
	 */
	private PPReaderView readerView; 
	
    /**
     * Maps an annotation kind plus its kind suffix to an icon. The map is static, so every page
     * view shares it. It is wrapped as synchronized because the executor thread fills it while the
     * UI thread reads it in rebuildAnnotationViews and drawAnnotations.
     */
    private static final Map<String, AnnotationIcon> iconRegistry =
            Collections.synchronizedMap(new HashMap<String, AnnotationIcon>());
	/**
	 * Per-kind icons from the multimedia configuration, looked up by an annotation's icon id in
	 * drawAnnotations. Where both exist, these take precedence over the bitmap in iconRegistry.
	 */
	private static final Map<String, LazyBitmap> annotationIcons =
            Collections.synchronizedMap(new HashMap<String, LazyBitmap>());
	/**
	 * Static flag, so icon loading is started by only the first PPPageView constructed in the
	 * process.
	 */
	private static Boolean iconsInitialized = false;
	/**
	 * When true, icon keys use the plist kind, remote icons replace several asset icons, and
	 * pickTopAnnotation returns the lowest z-index instead of the highest.
	 */
	private final boolean fromPlist;
	
	
	/**
	 * The three paints are static and are created by the first constructor that finds them null;
	 * drawBlankPage changes textPaint's size on every call.
	 */
	private static Paint borderPaint;
	private static Paint textPaint;
	private static Paint bitmapPaint;
	
	/**
	 * Reused by onDraw to receive the on-screen rectangle without allocating during each draw.
	 */
	private final Rect visibleRect = new Rect();
	/**
	 * Written by loadPageBitmap and read by getZoomedBitmap. drawPageBitmaps therefore calls
	 * loadPageBitmap first, so the zoomed lookup uses the current scroll offset.
	 */
	private final PointF bitmapOffset = new PointF();
	/**
	 * Destination for a zoomed render whose position is parsed from its cache key in
	 * drawFallbackBitmaps.
	 */
	private final Rect clipRect = new Rect();
	private final Paint outlinePaint = new Paint();
	/**
	 * Reused by drawShape for every debug rectangle; selectionShape is reused by
	 * drawSelectionShape for search, highlight and selection fills.
	 */
	private final ShapeDrawable highlightShape = new ShapeDrawable(new RectShape());
	private final ShapeDrawable selectionShape = new ShapeDrawable(new RectShape());
	
	/**
	 * Receives the single icon-loading task from loadIcons, which then shuts it down.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(1);
	private PPPage page = null;
	private ReaderCallback pageListener = null;
	private boolean rendered = false;

	public PPPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		PageViewInjector.inject(this);
		
		// A ViewGroup skips onDraw by default; without this call no page bitmap or annotation
		// would be painted.
		setWillNotDraw(false);
		String value = AppSettings.getInstance().getValue("from-plist");
		// A missing setting gives false; the comparison ignores case, so "TRUE" also enables plist
		// mode.
		fromPlist = value != null && value.equalsIgnoreCase("true");
		
		// load the icons only if needed
		loadIcons(context);
		
		if (borderPaint == null) {
			borderPaint = new Paint();
			borderPaint.setAlpha(32);
			borderPaint.setColor(Color.LTGRAY);
			borderPaint.setStrokeWidth(2);	
			borderPaint.setStyle(Paint.Style.STROKE);
		}
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setColor(Color.LTGRAY);
			textPaint.setTextSize(14);
			textPaint.setAntiAlias(true);
		}
		if (bitmapPaint == null) {
			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);
			bitmapPaint.setDither(true);
		}
		
		if (!StringUtils.isEmpty(AppSettings.getInstance().getValue("drawing-tools"))) {
			Log.d("Ralsavia", String.format("Disabling hardware acceleration on view for Android Honeycomb. Running version: %d", Build.VERSION.SDK_INT));
		}
	}
	 
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The overlay is always child 0 because rebuildAnnotationViews removes all children before
		// adding it.
		final AnnotationOverlay overlay = (AnnotationOverlay) this.getChildAt(0);
		
		// The markers are repositioned only when the size changes or the overlay is new, because
		// their centers depend on the view size.
		if (!changed && overlay.isLaidOut()) return;
		// Markers with an icon are centered where drawAnnotation would anchor the icon inside the
		// annotation bounds. Other markers scale their media-box center to the view size: center x
		// 150 in a 600-unit-wide media box on a 900px-wide view gives 150 × 900 / 600 = 225.
		for (AnnotationMarker m : overlay.annotations) {
			Point center;
			Annotation a = null;
			if (m.hasIcon()) {
				a = m.getAnnotation();
				center = anchorPoint(m.getIcon(), getAnnotationBounds(a), a.getIconAnchor());
			} else {
				center = new Point((int) ((double) (m.getMediaBoxCenterX() * (r - l)) / page.getMediaBox().width()),
													(int) ((double) (m.getMediaBoxCenterY() * (b - t)) / page.getMediaBox().height()));
			}
			m.setCenter(center.x, center.y);
			
			// Gives the overlay the full page size, so the marker centers computed above are in
			// its own coordinates.
			overlay.layout(0, 0, r - l, b - t);
		}
	}

	public void setPageListener(ReaderCallback pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * Set the associated page
	 */
	public void setPage(PPPage page) {
		// The page must be set before onDraw, onLayout or touch lookup can do anything useful with
		// it.
		this.page = page;
		
		// Rebuilds the overlay because markers are derived from this page's annotation list.
		rebuildAnnotationViews();
	}

	/**
	 * Return the associated page
	 */
	@Override
	public PPPage getPage() {
		return page;
	}


	/**
	 * Rebuilds the list of annotations for the page
	 */
	public void rebuildAnnotationViews() {
        AnnotationOverlay overlay = null;

        // Clears the previous overlay so the new one becomes child 0, as onLayout and
        // playFadeAnimation expect.
        removeAllViews();
        overlay = new AnnotationOverlay(getContext(), null);

        // Only annotations that report a marker get one; the others are still drawn by
        // drawAnnotations but take no part in the fade animation.
        for (Annotation annotation : page.annotations){
            if (annotation.hasMarker()){

                AnnotationMarker overlayItem = new AnnotationMarker();

                String annotationIconKey = "";
                String annotationType = annotation.getType();

                // Uses the same key rule as drawAnnotations, so a marker gets an icon exactly when
                // its annotation's icon would be shown.
                if (fromPlist) {
                    annotationIconKey = annotation.getPlistKind()+annotation.getKindSuffix();
                } else {
                    annotationIconKey =	annotation.getKind()+annotation.getKindSuffix();
                }
                AnnotationIcon icon = iconRegistry.get(annotationIconKey);

                // If configured to show annotations of this type
                if (icon!= null && icon.getBitmap() != null && annotationType !=null && icon.accepts(annotationType)) {

                    // Until the background load has filled iconRegistry, lookups return null and
                    // markers take the no-icon path. Markers built then keep it until
                    // rebuildAnnotationViews runs again.
                    overlayItem.setHasIcon(true);
                    overlayItem.setIcon(icon.getBitmap());
                    overlayItem.setAnnotation(annotation);
                } else {
                    overlayItem.setHasIcon(false);
                }

                // Every marker stores the media-box center of its annotation; onLayout uses it for
                // markers without an icon.
                overlayItem.setMediaBoxCenter(annotation.getRect().centerX(), annotation.getRect().centerY()); // fallback position
                overlay.annotations.add(overlayItem);
            }
        }


        // Matching the parent lets the overlay cover the whole page area.
        overlay.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT
			));

		addView(overlay);
	}

	/**
	 * Draws the page bitmap (or a blank page while it is not available) and then
	 * the annotations on top of it.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// The listener is notified here and again after a bitmap is drawn, so a draw that shows a
		// bitmap calls onPageDraw twice; release strings beginning "2." skip both calls.
		super.onDraw(canvas);
		
		if (pageListener != null && !Build.VERSION.RELEASE.startsWith("2.")) {
			pageListener.onPageDraw();
		}
		
		// the page is not available right now, return
		if (page == null) {
			return;
		}

		if(readerView == null){
			readerView = (PPReaderView) getParent();
		}
		
		// determine the visible rect for the view in the scroller
		visibleRect.set(0, 0, 0, 0);
		
		// A false result means no part of the view is on screen. Drawing is skipped, and the
		// rendered flag keeps its previous value.
		if (!getGlobalVisibleRect(visibleRect)) {
			return;
		}
		
		boolean showAll = ActivityHelper.getInstance().isShowAllEnabled();
		int pageHeight = readerView.getPageHeight();
		int maxPageHeight = readerView.getMaxPageHeight();

        // Called on every visible draw, before the reader's base and maximum heights are used for
        // bitmap selection.
        readerView.updatePageState();

		// Annotations are drawn only over a page or placeholder bitmap, never over the blank
		// loading panel.
		if (drawPageBitmaps(canvas, showAll, pageHeight, maxPageHeight)){

            if (pageListener != null && !Build.VERSION.RELEASE.startsWith("2.")) {
                pageListener.onPageDraw();
            }
            drawAnnotations(canvas, showAll);
        }
	}

    /**
     * Returns false, after drawing a blank page, when no bitmap of any kind is available; the
     * caller then skips annotations. pageHeight is the reader's base page height and maxPageHeight
     * its fully zoomed height.
     */
    private boolean drawPageBitmaps(Canvas canvas, boolean showAll, int pageHeight, int maxPageHeight) {
        Bitmap pageBitmap = null;
        Bitmap fallbackBitmap = null;

        Rect pageBounds = getPageBoundsInView();
        // this prevents from rendering the full res page bitmap if the displayed version is already at its max resolution
        if (pageBounds.height() <= pageHeight){
            maxPageHeight = pageHeight;
        }

        if (pageHeight == maxPageHeight){
            // Full-page path: a single bitmap rendered at the (possibly lowered) maximum height.
            pageBitmap = getPageBitmap(maxPageHeight);
        } else {
            // Zoomed path: loadPageBitmap must run first because it sets bitmapOffset, which
            // getZoomedBitmap passes to the cache.
            fallbackBitmap = loadPageBitmap(pageHeight);
            pageBitmap = getZoomedBitmap(pageBounds);
        }


        // The placeholder is fetched when the full path has no bitmap, or when the zoomed path has
        // neither a base nor a zoomed bitmap. A zoomed path with only the base bitmap still draws
        // without the placeholder.
        if ((pageBitmap == null && pageHeight == maxPageHeight) || (fallbackBitmap == null && pageBitmap == null)){
            fallbackBitmap = PageRenderCache.getInstance().getPlaceholder(this, page);

            if (fallbackBitmap == null) {
                rendered = false;
                drawBlankPage(canvas, pageBounds);
                return false;
            }
        }

        // Read through isPageRendered; it is true once a page bitmap or placeholder has been
        // drawn.
        rendered = true;

        if (pageHeight == maxPageHeight){
            drawPageBitmap(canvas, false, pageBounds, pageBitmap, fallbackBitmap);

        } else {
            drawFallbackBitmaps(canvas, false, pageBounds, pageBitmap, fallbackBitmap);
        }

        // In show-all mode, the page bounds get a translucent blue box with an outline.
        if (showAll) {
            drawShape(canvas, pageBounds, Color.BLUE, true);
        }
        return true;
    }

    private void drawPageBitmap(Canvas canvas, boolean scaleToBounds, Rect pageBounds, Bitmap pageBitmap, Bitmap fallbackBitmap) {
        // The full path may arrive with only the placeholder, which is then drawn stretched into
        // the padded bounds.
        if (pageBitmap == null) {
            pageBitmap = fallbackBitmap;
        }
        if (pageBitmap != null) {
            Log.d("Ralsavia", "PPPageView.onDraw - drawing page " + page.getPageNumber() + " " + pageBitmap.getWidth() + "x" + pageBitmap.getHeight());
        }
        // scaleToBounds is false at every call site here, so the filtered bitmapPaint is used.
        drawBitmapSafely(pageBitmap, canvas, pageBounds, !scaleToBounds);
    }

    private void drawFallbackBitmaps(Canvas canvas, boolean scaleToBounds, Rect pageBounds, Bitmap pageBitmap, Bitmap fallbackBitmap) {
        // The base-height bitmap is stretched over the whole page first, so any area the zoomed
        // tile does not cover still shows content.
        if (fallbackBitmap != null) {
            drawBitmapSafely(fallbackBitmap, canvas, pageBounds, !scaleToBounds);
        }

        if (pageBitmap != null) {
            // A negative left or top in the reader's page rectangle is the amount of page scrolled
            // out of view. Example: left −300 places the tile's left edge at x 300 in view
            // coordinates.
            RectF pageBoundsInView = readerView.getPageRect(page.getPageNumber());

            float offsetX = 0;
            float offsetY = 0;

            if (pageBoundsInView.left < 0 ) {
                offsetX = -pageBoundsInView.left;
            }

            if (pageBoundsInView.top < 0 ) {
                offsetY = -pageBoundsInView.top;
            }

            // pageBounds is a fresh Rect from getPageBoundsInView, so moving its origin here does
            // not affect other callers. drawBitmap then sizes it to the tile.
            pageBounds.left = (int) offsetX;
            pageBounds.top = (int) offsetY;

            drawBitmap(pageBitmap, canvas, pageBounds, !scaleToBounds);
        } else { // no pagebitmap
            // Without a zoomed render for the current offset, the cache is asked with a null
            // offset. The last two "/"-separated parts of the result's key are read as the tile's
            // x and y; a key ending "/120.0/340.5" places it at (120, 340).
            RenderResult zoomed = PageRenderCache.getInstance().getZoomedPage(page, pageBounds.height(), pageBounds.width(), null);

            if (zoomed != null && zoomed.getBitmap() != null) {
                Bitmap bitmap = zoomed.getBitmap();
                String coords = zoomed.getKey();

                String[] parts = coords.split("/");
                String xRaw = parts[parts.length - 2];
                String yRaw = parts[parts.length - 1];
                int x = (int) Float.parseFloat(xRaw);
                int y = (int) Float.parseFloat(yRaw);
                clipRect.set(x, y, pageBounds.right, pageBounds.bottom);

                drawBitmap(bitmap, canvas, clipRect, !scaleToBounds);
            }
        }
    }

    private Bitmap getPageBitmap(int pageHeight) {
        // Passes this view to the cache and falls back to a previously cached bitmap of the page
        // when no render at this height is ready.
        Bitmap pageBitmap = PageRenderCache.getInstance().getPageBitmap(this, page, pageHeight, true, pageListener);

        if (pageBitmap == null) {
            pageBitmap = PageRenderCache.getInstance().getCachedBitmap(page);
        }

        return pageBitmap;
    }

    private Bitmap loadPageBitmap(int pageHeight) {
        // Same lookup as getPageBitmap, but passes null instead of this view. It also records the
        // scroll offset for the zoomed lookup.
        Bitmap pageBitmap = PageRenderCache.getInstance().getPageBitmap(null, page, pageHeight, true, pageListener);

        if (pageBitmap == null) {
            pageBitmap = PageRenderCache.getInstance().getCachedBitmap(page);
        }

        RectF offset = readerView.getPageRect(page.getPageNumber());
        float offsetX = 0;
        float offsetY = 0;

        if (offset.left < 0) {
            offsetX = -offset.left;
        }

        if (offset.top < 0) {
            offsetY = -offset.top;
        }

        // Example: a page rectangle at (−200, 50) gives offset (200, 0); positive coordinates mean
        // nothing is hidden on that side.
        bitmapOffset.set(offsetX, offsetY);
        return pageBitmap;
    }

    private Bitmap getZoomedBitmap(Rect pageBounds) {
        // Returns null when the cache has no zoomed result for this size and offset.
        RenderResult zoomed = PageRenderCache.getInstance().getZoomedPage(page, pageBounds.height(), pageBounds.width(), bitmapOffset);
        if (zoomed != null) {
            return zoomed.getBitmap();
        } else {
            return null;
        }
    }

    private void drawAnnotations(Canvas canvas, boolean showAll) {
        // Read once per draw; when offline, icon annotations are shown only if they are available
        // offline.
        boolean online = ActivityHelper.getInstance().isOnline();

        // Both boxes are computed once and reused for every annotation through the three-argument
        // getAnnotationBounds.
        Rect mediaBox = page.getMediaBox();
        Rect viewRect = getPageBoundsInView();


        for (Annotation annotation : page.annotations) {
            int showIcon = 0;
            switch (annotation.getKind()) {
                // Search, highlight and selection kinds are drawn only as half-transparent filled
                // rectangles in their resource colors, with no icon.
                case "search":
                    drawSelectionShape(canvas, getAnnotationBounds(annotation, mediaBox, viewRect), ContextCompat.getColor(getContext(), R.color.search_annotation));
                    break;
                case "highlight":
                    drawSelectionShape(canvas, getAnnotationBounds(annotation, mediaBox, viewRect), ContextCompat.getColor(getContext(), R.color.highlight_annotation));
                    break;
                case "selection":
                    drawSelectionShape(canvas, getAnnotationBounds(annotation, mediaBox, viewRect), ContextCompat.getColor(getContext(), R.color.selection_annotation));
                    break;
                default:
                    Bitmap iconBitmap = null;
                    showIcon = 1;

                    String annotationIconKey = "";
                    String annotationType = annotation.getType();

                    if (fromPlist) {
                        annotationIconKey = annotation.getPlistKind()+annotation.getKindSuffix();
                    } else {
                        annotationIconKey =	annotation.getKind()+annotation.getKindSuffix();
                    }

                    // The registry icon decides whether the annotation is shown and supplies its
                    // debug color, even when the bitmap itself comes from annotationIcons.
                    AnnotationIcon icon = iconRegistry.get(annotationIconKey);

                    try {
                        // An icon registered for this annotation's icon id replaces the registry
                        // bitmap.
                        if (annotation.getIconId() != null && annotationIcons.containsKey(annotation.getIconId())) {
                            iconBitmap = annotationIcons.get(annotation.getIconId()).getBitmap();
                        }

                        if (iconBitmap == null && icon != null && icon.getBitmap() != null) {
                            iconBitmap = icon.getBitmap();
                        }

                        // If configured to show annotations of this type
                        if (icon!= null && icon.getBitmap() != null && annotationType !=null && icon.accepts(annotationType)) {
                            // Requires a loaded registry bitmap and a type the icon accepts; an
                            // unaccepted type is drawn only as a green debug box in show-all mode.
                            showIcon = 1;
                        } else {
                            showIcon = 0;
                        }

                        if (showIcon != 0 && (online || annotation.isAvailableOffline())) {
                            drawAnnotation(canvas, iconBitmap, showAll, annotation, icon.getColor(), false);
                        } else {
                            if (showAll) {
                                Rect r = getAnnotationBounds(annotation, mediaBox, viewRect);
                                drawShape(canvas, r, Color.GREEN, true);
                            }
                        }
                    } catch (Exception e) {
                        String error = "Exception trying to draw the annotation :" + annotationType;
                        Log.w("Ralsavia", "PPPageView.onDraw -  " + error, e);
                    }
                    break;
            }
        }
    }

	public ArrayList<Annotation> getAnnotations() {
		return page.getAnnotations();
	}

	public ArrayList<Annotation> getLayerAnnotations() {
		return page.getLayerAnnotations();
	}

	/**
	 * Draw an annotation on the page
	 */
	private void drawAnnotation(Canvas canvas, Bitmap bitmap, boolean showAll, Annotation annotation, int color, boolean outline) {

		// Uses the one-argument bounds, which include the 44dp widening for touchable annotations.
		// The icon is then anchored inside that possibly enlarged area.
		Rect a = getAnnotationBounds(annotation);
		
		if (showAll) {
			drawShape(canvas, a, color, outline);
		}
		
		if (annotation.isIconVisible()) {
			// The icon is stretched into anchorRect, which scales its size with the page zoom, and
			// is drawn with the filtered paint.
			drawBitmapSafely(bitmap, canvas, anchorRect(bitmap, a, annotation.getIconAnchor()), true);
		}
	}

	@Override
	protected void onMeasure(int widthMeaureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeaureSpec, heightMeasureSpec);
	}
	
	/**
	 * Allow the fade animation to play
	 */
	public void playFadeAnimation() {
		// Collapses every marker to its center before starting, so each run begins from zero-size
		// rings; the overlay must already exist from setPage.
		final AnnotationOverlay overlay = (AnnotationOverlay)getChildAt(0);
		overlay.resetPositions();
		PageFadeAnimation anim = new PageFadeAnimation(overlay);
		// The overlay uses a hardware layer only while the 1.5-second animation runs; the end
		// callback removes it.
		anim.setDuration(1500);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				overlay.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		});
		overlay.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		overlay.startAnimation(anim);
	}

	public boolean isPageRendered(){
		// Reflects the most recent onDraw that reached bitmap selection; it is false after a blank
		// page was drawn.
		return rendered;
	}

	/**
	 * Request a zoomed image using the maximum level
	 */
	public void requestZoomedImage(boolean checkCache, ReaderCallback listener) {
		Rect pageBounds = new Rect();

		// A page with no part on screen has any pending zoomed request for its number cancelled
		// instead of starting a new one.
		if(!getGlobalVisibleRect(pageBounds)){
			Log.d("Ralsavia", "PPPageView.getZoomedImage - skipping page " + page.getPageNumber());
			PageRenderCache.getInstance().cancelZoomedImage(page.getPageNumber());
			return;
		}

		// With checkCache, the request is skipped when a zoomed render already exists for the same
		// size and scroll offset that drawing will use.
		if(checkCache){
			PPReaderView readerView = (PPReaderView) getParent();
			Rect r = getPageBoundsInView();

			RectF offset = readerView.getPageRect(page.getPageNumber());

			float offsetX = 0;
			float offsetY = 0;

			if (offset.left < 0) {
				offsetX = -offset.left;
			}

			if (offset.top < 0) {
				offsetY = -offset.top;
			}

			PointF shift = new PointF(offsetX, offsetY);

			if (PageRenderCache.getInstance().getZoomedPage(page, r.height(), r.width(), shift) != null) {
				// the zoomed page is already present; don't waste time and redraw
				return;
			}
		}

		PPReaderView readerView = (PPReaderView) getParent();
		RectF offset = readerView.getPageRect(page.getPageNumber());
		Rect r = getPageBoundsInView();

		float offsetX = 0;
		float offsetY = 0;

		if (offset.left < 0) {
			offsetX = -offset.left;
		}

		if (offset.top < 0) {
			offsetY = -offset.top;
		}

		// Skips requests scrolled past the page end. Example: reader 1000, offset 800, page bounds
		// 1600, inset 20: 1800 > 1640, so nothing is requested.
		if (readerView.getHeight() + offsetY > r.height() + readerView.getPageInset() * 2 && offsetY > 0){
				Log.d("Ralsavia", "PPPageView.getZoomedImage - Outside of bounds request - y: " + offsetY + " readerheight: " + readerView.getHeight() + " pageHeight: " + r.height());
				Log.d("Ralsavia", "PPPageView.getZoomedImage - Outside of bounds request - page height: " + readerView.getPageHeight());
				return;
		}



		PointF shift = new PointF(offsetX, offsetY);

		// The shift is the same hidden-area offset that loadPageBitmap computes, so the finished
		// render matches the lookup in getZoomedBitmap.
		PageRenderCache.getInstance().requestZoomedImage(this, page, shift, r.height(), r.width(), listener);
	}

	/** 
	 * Invalidates only if seen
	 */
	@Override
	public void invalidateIfNeeded() {
		// Uses a new Rect rather than the visibleRect field. A page must be set, because its
		// number is logged before the check.
		Rect visibleRect = new Rect();
		boolean visible = getGlobalVisibleRect(visibleRect);
		Log.d("Ralsavia", "PPPageView.invalidateIfNeeded - " + page.getPageNumber() + " - " + (visible ? "needed" : "not needed"));
		if (visible) {
			invalidate();
		}
	}


	public void requestPageRender() {
		// Requests the base-height bitmap with this view as requester and ignores the returned
		// bitmap; a cache hit returns it without effect here.
		PPReaderView readerView = (PPReaderView) getParent();
		int pageHeight = readerView.getPageHeight();

		PageRenderCache.getInstance().getPageBitmap(this, page, pageHeight, true, pageListener);
	}
	
	/**
	 * Draw a blank page
	 */
	private void drawBlankPage(Canvas canvas, Rect panelRect) {
		// The panel is filled white and given the light gray border, then the message is centered
		// on it.
		ShapeDrawable rect = new ShapeDrawable(new RectShape());
		rect.getPaint().setColor(Color.WHITE);
		rect.setBounds(panelRect);
		rect.draw(canvas);

		canvas.drawRect(panelRect, borderPaint);
		
		int stringId = R.string.sp_page_loading;
		
		// The "not available offline" message replaces "loading" only when the device is offline
		// and the cache reports the page as unavailable.
		if (!ActivityHelper.getInstance().isOnline()) {
			boolean available = PageRenderCache.getInstance().isPageAvailable(page);
			if (!available) {
				stringId = R.string.sp_page_not_available_offline;
			}
		}
		
		// The resource string is a format pattern that receives the page number.
		String message = String.format(getContext().getString(stringId), getPage().getPageNumber());
		int fontSize = getResources().getDimensionPixelSize(R.dimen.blankPageTextSize);
		textPaint.setTextSize(fontSize);
		int width = (int) textPaint.measureText(message);
		// Horizontal centering: panel width 1000 and text width 300 give x 350 from the panel's
		// left edge. The text baseline sits on the panel's vertical center.
		int x = (panelRect.width() - width) / 2;
		canvas.drawText(message, x + panelRect.left, panelRect.centerY(), textPaint);

	}

	/**
	 * Helper to draw a shape on the canvas in a panel
	 */
	private void drawShape(Canvas canvas, Rect panelRect, int color, boolean outline) {
		// The ShapeDrawable alpha of 32 scales the fill to about an eighth of the color's own
		// opacity, so the page stays visible under debug boxes.
		highlightShape.setAlpha(32);
		highlightShape.getPaint().setColor(color);
		highlightShape.setBounds(panelRect);
		highlightShape.draw(canvas);
		
		if (outline) {
			outlinePaint.setAlpha(128);
			outlinePaint.setColor(color);
			outlinePaint.setStrokeWidth(2);
			outlinePaint.setStyle(Paint.Style.STROKE);

			canvas.drawRect(panelRect, outlinePaint);
		}
	}
	
	/**
	 * Helper to draw a shape on the canvas in a panel
	 */
	private void drawSelectionShape(Canvas canvas, Rect panelRect, int color) {
		// Alpha 128 makes the selection fill about half transparent over the page text.
		selectionShape.setAlpha(128);
		selectionShape.getPaint().setColor(color);
		selectionShape.setBounds(panelRect);
		selectionShape.draw(canvas);
	}
	
	/**
	 * Helper to draw a bitmap on the canvas at its own size
	 */
	private void drawBitmap(Bitmap bitmap, Canvas canvas, Rect rect, boolean drawSmoothed) {
		// Draws at the bitmap's own pixel size. It overwrites rect.right and rect.bottom, so the
		// caller's Rect is changed.
		if (bitmap == null) {
			return;
		}
		try {
			Rect bitmapBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());


			// Recycled bitmaps are skipped, because drawing one throws.
			if (!bitmap.isRecycled()){
                rect.right = rect.left + bitmap.getWidth();
                rect.bottom = rect.top + bitmap.getHeight();

				canvas.drawBitmap(bitmap, bitmapBounds, rect, drawSmoothed ? bitmapPaint : null);
			}
		} catch (RuntimeException rexc) {
			Log.e("Ralsavia", "PPPageView.drawBitmaps - RuntimeException", rexc);
		}
	}
	
	/**
	 * Helper to draw a bitmap on the canvas
	 */
	private void drawBitmapSafely(Bitmap bitmap, Canvas canvas, Rect rect, boolean drawSmoothed) {
		// Unlike drawBitmap, this stretches the whole bitmap into rect. A null bitmap raises a
		// NullPointerException, which the catch below logs.
		try {
			if (!bitmap.isRecycled()) {
				Rect bitmapBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				canvas.drawBitmap(bitmap, bitmapBounds, rect, drawSmoothed ? bitmapPaint : null);
			}
		} catch (RuntimeException rexc) {
			Log.e("Ralsavia", "PPPageView.drawBitmap - RuntimeException", rexc);
		}
	}
	
	/**
	 * Calculate the bounds of the page in the view coordinate system
	 */
	public Rect getPageBoundsInView() {
		// Returns a new Rect on each call, so callers may change it; padding is the margin between
		// the view edge and the page.
		int width = getWidth(); 
		int height = getHeight();
		int padLeft = getPaddingLeft();
		int padTop = getPaddingTop();
		int padRight = getPaddingRight();
		int padBottom = getPaddingBottom();
		
		return new Rect(padLeft, padTop, width - padRight, height - padBottom);
	}
	
	/* ************************************************************************************
	 * Page touch 
	 * ************************************************************************************/
	
	/**
	 * Return the top annotation touched by the point on this page
	 */
	public Annotation getAnnotationAt(PointF point) {
		// Create a new array to leave the original one untouched
		ArrayList<Annotation> matches = new ArrayList<Annotation>();
		// Without a page, the empty match list makes the result null.
		if (page != null) {
			for (Annotation a : page.annotations) {
				if (getAnnotationBounds(a).contains((int) point.x, (int) point.y)) {
					matches.add(a);
				}
			}
		}
		// The local list is sorted by pickTopAnnotation, which leaves the page's own annotation
		// order unchanged.
		return pickTopAnnotation(matches);
	}
	
	/**
	 * Returns the top annotation (based on the z index)
	 */
	private Annotation pickTopAnnotation(ArrayList<Annotation> annotations) {
		// Sorting is by ascending z-index, so the last element is the highest. Plist mode returns
		// the first element instead.
		if (annotations.size() == 0) {
			return null;
		} else {
			Collections.sort(annotations, new PageAnnotationComparator());
			
			if (fromPlist) {
				return annotations.get(0);
			} else {
				return annotations.get(annotations.size() - 1);
			}
		}
	}
	
	/**
	 * Compute the real annotation bounds inside the page
	 */
	public Rect getAnnotationBounds(Annotation a) {
		// Maps the annotation rectangle from media-box units to view pixels. Example: media box
		// (0,0,600,800), view (0,0,1200,1600), ratio 2. Annotation left 100 maps to 200; right 300
		// maps to 1200 + (300 − 600) × 2 = 600.
		Rect mediaBox = page.getMediaBox();
		Rect pageRect = getPageBoundsInView();
		Rect annotRect = a.getRect();
		
		// Ratios between screen (view) cropbox and page cropbox
		double xRatio = (double) pageRect.width() / (double) mediaBox.width();
		double yRatio = (double) pageRect.height() / (double) mediaBox.height();
		
		int left = (int) (pageRect.left + (annotRect.left - mediaBox.left) * xRatio);
		int top = (int) (pageRect.top + (annotRect.top - mediaBox.top) * yRatio);
		// Right and bottom are measured back from the page's right and bottom edges; with equal
		// scaling this gives the same result as measuring from the left and top.
		int right = (int) (pageRect.right + (annotRect.right - mediaBox.right) * xRatio);
		int bottom = (int) (pageRect.bottom + (annotRect.bottom - mediaBox.bottom) * yRatio);
		
		// ensure that the touch area is at least as big as the default Android finger touch area
		// note: if the icon is being displayed it has needs to be at least as big has the finger touch area
        if (a.isTouchable()) {
            // 44dp is the minimum touch size; at density 2 this is 88px. A width of 40 gives
            // offset 24 on each side. Integer halving can leave the area one pixel short: width 41
            // grows to 87.
            int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());

            int width = right - left;
            if (width < minSize) {
                int offset = (minSize - width) / 2;
                left -= offset;
                right += offset;
            }
            int height = bottom - top;
            if (height < minSize) {
                int offset = (minSize - height) / 2;
                top -= offset;
                bottom += offset;
            }
        }
		
		return new Rect(left, top, right, bottom);
	}

    /**
     * Same mapping and touch widening as the one-argument overload, but with the boxes supplied by
     * the caller. drawAnnotations uses it to avoid recomputing them for every annotation.
     */
    public Rect getAnnotationBounds(Annotation a, Rect mediaBox, Rect viewRect) {
        Rect annotRect = a.getRect();

        // Ratios between screen (view) cropbox and page cropbox
        double xRatio = (double) viewRect.width() / (double) mediaBox.width();
        double yRatio = (double) viewRect.height() / (double) mediaBox.height();

        int left = (int) (viewRect.left + (annotRect.left - mediaBox.left) * xRatio);
        int top = (int) (viewRect.top + (annotRect.top - mediaBox.top) * yRatio);
        int right = (int) (viewRect.right + (annotRect.right - mediaBox.right) * xRatio);
        int bottom = (int) (viewRect.bottom + (annotRect.bottom - mediaBox.bottom) * yRatio);

        // ensure that the touch area is at least as big as the default Android finger touch area
        // note: if the icon is being displayed it has needs to be at least as big has the finger touch area
        if (a.isTouchable()) {
            int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());

            int width = right - left;
            if (width < minSize) {
                int offset = (minSize - width) / 2;
                left -= offset;
                right += offset;
            }
            int height = bottom - top;
            if (height < minSize) {
                int offset = (minSize - height) / 2;
                top -= offset;
                bottom += offset;
            }
        }

        return new Rect(left, top, right, bottom);
    }
	
	/**
	 * Loads the annotation icons once, in the background
	 */
	private void loadIcons(final Context context) {
		// Runs only once
		synchronized(this) {
			// The static flag is set before the load starts, so later page views skip loading even
			// while it is still running.
			if (iconsInitialized) {
				return;
			}
			iconsInitialized = true;
		}

        IconLoadCallback callback = new IconLoadCallback() {
            @Override
            public void onComplete() {
                // Runs on the executor thread once both icon tables are filled.
                onIconsLoaded();
            }
        };

        // Loading runs on this view's single-thread executor, so the constructor does not wait for
        // icon files; the executor's thread ends once the load is done.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                initIcons(context, callback);
            }
        });
        executor.shutdown();
	}

	private void onIconsLoaded() {
		// Only a redraw follows; markers already built stay without icons until
		// rebuildAnnotationViews runs again.
		Logger.info("Icons initialized");
		// Called on the executor thread, so the redraw is posted to the UI thread.
		postInvalidate();
    }

    private void initIcons(Context context, IconLoadCallback callback) {
        // One loader serves all asset-based and remote icons built below.
        AssetImageLoader imageLoader = new AssetImageLoader(context.getResources(), context.getAssets());

        // Icon size is 4.5 percent of ActivityHelper.getScreenSize(); a value of 1080 gives 48
        // after truncation.
        int iconSize = (int) (ActivityHelper.getScreenSize() * 4.5f / 100);

        IconShapeFactory circleIconShapeFactory = new IconShapeFactory();

        // Video and onlinevideo share the video asset; article reuses the url asset but with a
        // circle shape instead of the square one.
        iconRegistry.put("gallery", new AnnotationIcon("gallery-icon", imageLoader, iconSize, Color.MAGENTA, circleIconShapeFactory));
        iconRegistry.put("video", new AnnotationIcon("video-icon", imageLoader, iconSize, Color.RED, circleIconShapeFactory));
        iconRegistry.put("onlinevideo", new AnnotationIcon("video-icon", imageLoader, iconSize, Color.RED, circleIconShapeFactory));
        iconRegistry.put("url", new AnnotationIcon("url-icon", imageLoader, iconSize, Color.BLUE, new SquareIconShapeFactory()));
        iconRegistry.put("alt", new AnnotationIcon("alt-icon", imageLoader, iconSize, Color.YELLOW, new SquareIconShapeFactory()));
        iconRegistry.put("audio", new AnnotationIcon("audio-icon", imageLoader, iconSize, Color.RED, circleIconShapeFactory));
        iconRegistry.put("note", new AnnotationIcon("note-icon", imageLoader, iconSize, Color.GREEN, circleIconShapeFactory));
        iconRegistry.put("article", new AnnotationIcon("url-icon", imageLoader, iconSize, Color.BLUE, circleIconShapeFactory));

        // Mini apps
        iconRegistry.put("miniappdraganddrop", new AnnotationIcon("miniapp-icon-draganddrop", imageLoader, iconSize, Color.CYAN, circleIconShapeFactory));
        iconRegistry.put("miniappdraw", new AnnotationIcon("miniapp-icon-draw", imageLoader, iconSize, Color.CYAN, circleIconShapeFactory));
        iconRegistry.put("miniappgeneric", new AnnotationIcon("miniapp-icon-generic", imageLoader, iconSize, Color.CYAN, circleIconShapeFactory));
        iconRegistry.put("miniappmatching", new AnnotationIcon("miniapp-icon-matching", imageLoader, iconSize, Color.CYAN, circleIconShapeFactory));
        iconRegistry.put("miniapppuzzle", new AnnotationIcon("miniapp-icon-puzzle", imageLoader, iconSize, Color.CYAN, circleIconShapeFactory));

        // Adds one file-based icon per multimedia kind; the first item seen for a kind wins. A
        // failing file is printed and skipped, and loading continues.
        if (appConfig.getMultimediaContentsLabels() != null) {
            for (MultimediaCategory category : appConfig.getMultimediaContentsLabels().getCategories()) {
                for (MultimediaItem item : category.getItems()) {
                    try {
                        if (!annotationIcons.containsKey(item.getKind())) {
                            File file = fileStore.getFile(item.getIcon());
                            if (file != null) {
                                annotationIcons.put(item.getKind(), new LazyBitmap(file));
                            }
                        }
                    } catch (IOException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
        }

        // Plist mode replaces the basic kinds with remote icons from the settings URLs; audio and
        // the mini-app kinds keep their asset icons. Article here uses the url address and the
        // square shape.
        if (fromPlist) {
            AppSettings settings = AppSettings.getInstance();
            String galleryUrl = settings.getValue("embedded-gallery-icon-url");
            String videoUrl = settings.getValue("embedded-video-icon-url");
            String urlUrl = settings.getValue("embedded-url-icon-url");
            String altUrl = settings.getValue("embedded-alt-icon-url");
            String noteUrl = settings.getValue("embedded-note-icon-url");

            iconRegistry.put("gallery", new RemoteIcon(galleryUrl, imageLoader, iconSize, Color.MAGENTA, circleIconShapeFactory));
            iconRegistry.put("video", new RemoteIcon(videoUrl, imageLoader, iconSize, Color.RED, circleIconShapeFactory));
            iconRegistry.put("onlinevideo", new RemoteIcon(videoUrl, imageLoader, iconSize, Color.RED, circleIconShapeFactory));
            iconRegistry.put("url", new RemoteIcon(urlUrl, imageLoader, iconSize, Color.BLUE, new SquareIconShapeFactory()));
            iconRegistry.put("alt", new RemoteIcon(altUrl, imageLoader, iconSize, Color.YELLOW, new SquareIconShapeFactory()));
            iconRegistry.put("note", new RemoteIcon(noteUrl, imageLoader, iconSize, Color.GREEN, circleIconShapeFactory));
            iconRegistry.put("article", new RemoteIcon(urlUrl, imageLoader, iconSize, Color.BLUE, new SquareIconShapeFactory()));
        }

        // Called only after both tables are filled, so the redraw it triggers sees every icon.
        callback.onComplete();
    }
	/*
	 * Una specie di pseudo key-binding per controllare dove mettere le annotazioni
	 */
	private Rect anchorRect(Bitmap icon, Rect innerBounds, AnchorPosition anchor) {
		// Builds the rectangle that an icon is stretched into. Its half-sizes scale with the page
		// zoom: a 48px icon at ratio 2 gets half-size 48, so the rectangle is 96px wide around the
		// anchor point.
		Rect pageRect = getPageBoundsInView();
		Rect mediaBox = page.getMediaBox();
		
		double xRatio = (double) pageRect.width() / (double) mediaBox.width();
		double yRatio = (double) pageRect.height() / (double) mediaBox.height();
		
		int w = (int) (((double) icon.getWidth() * xRatio) / 2d);
		int h = (int) (((double) icon.getHeight() * yRatio) / 2d);
		// The 5dp margin, plus the half-size, keeps an edge-anchored icon inside the annotation
		// bounds.
		int margin =  ActivityHelper.dpToPx(5);
		
		int x = anchorX(innerBounds, anchor, w, margin);
		int y = anchorY(innerBounds, anchor, h, margin);
		
		Point p = new Point(x, y);
		return new Rect(p.x - w, p.y - h, p.x + w, p.y + h);

	}

	private int anchorY(Rect innerBounds, AnchorPosition anchor, int h, int margin) {
		// Top anchors place the icon center half an icon plus the margin below the top edge;
		// bottom anchors mirror this. Every other anchor value falls back to the vertical center.
		int top = innerBounds.top + h + margin;
		int bot = innerBounds.bottom - h - margin;
		int mid = innerBounds.centerY();
		switch (anchor) {
		case TOP_RIGHT:
		case TOP_LEFT:
		case TOP:
			return top;
		case BOTTOM_RIGHT:
		case BOTTOM_LEFT:
		case BOTTOM:
			return bot;
		default:
			return mid;
		}
	}

	private int anchorX(Rect innerBounds, AnchorPosition anchor, int w, int margin) {
		// Right and left anchors are inset by half the icon width plus the margin; any other
		// anchor value uses the horizontal center.
		int left = innerBounds.left + w + margin;
		int right = innerBounds.right - w - margin;
		int center = innerBounds.centerX();
		
		switch (anchor) {
		case TOP_RIGHT:
		case BOTTOM_RIGHT:
		case RIGHT:
			return right;
		case TOP_LEFT:
		case BOTTOM_LEFT:
		case LEFT:
			return left;
		default:
			return center;
		}
	}
	
	private Point anchorPoint(Bitmap icon, Rect innerBounds, AnchorPosition anchor) {
		// Uses the raw bitmap size, without the zoom ratio that anchorRect applies; onLayout uses
		// this point as the marker center.
		int w = icon.getWidth()/2;
		int h = icon.getHeight()/2;
		int margin =  ActivityHelper.dpToPx(5);
		
		int x = anchorX(innerBounds, anchor, w, margin);
		int y = anchorY(innerBounds, anchor, h, margin);
		
		return new Point(x, y);
	}
	
	private static class PageAnnotationComparator implements Comparator<Annotation> {
		public int compareZOrder(Annotation a, Annotation b) {
			// Sorts in ascending z-index order; pickTopAnnotation picks the end that applies to
			// the current mode.
			return a.getZIndex() - b.getZIndex();
		}

		@Override
		public int compare(Annotation lhs, Annotation rhs) {
			return compareZOrder(lhs, rhs);
		}
	}
	
	/**
	 * The animations used to draw the annotations on top of a page, eventually fading out
	 *
	 */
	private class PageFadeAnimation extends Animation {
	
		/**
		 * maxOffset is the final ring radius of 40dp. Alpha runs from startAlpha 255 down to
		 * fadeSteps 0, so the rings fade out as they grow.
		 */
		float maxOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		float startOffset = 0;
	
		int startAlpha = 255;
		int fadeSteps = 0;
	
		private AnnotationOverlay overlay;
		
		PageFadeAnimation(AnnotationOverlay overlay){
			this.overlay = overlay;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The ring with innerRadius grows over the first 66 percent of the time; the second
			// starts at 33 percent and finishes at 99 percent. At t 0.5: first progress 0.758,
			// alpha 61; second progress 0.258, alpha 189.
			double firstTick = 0.33d;
			double visibleTime = 0.66d;
	
			double inner_p = interpolatedTime / visibleTime;
			if (inner_p > 1f) {
				inner_p = 1d;
			}
			double outer_p = (interpolatedTime - firstTick) / visibleTime;
			if (outer_p > 1f) {
				outer_p = 1d;
			}
			double innerRadius = startOffset + (maxOffset - startOffset) * inner_p;
			double outerRadius = startOffset;
			int innerAlpha = (int) (startAlpha + (fadeSteps - startAlpha) * inner_p);
			int outerAlpha = startAlpha;
			if (interpolatedTime > firstTick) {
				outerRadius = startOffset + (maxOffset - startOffset) * outer_p;
				outerAlpha = (int) (startAlpha + (fadeSteps - startAlpha) * outer_p);
			}
			
			// As named here, innerAlpha drives outerPaint and innerRadius sets each marker's
			// outerBounds; the later, second ring uses innerPaint and innerBounds.
			overlay.outerPaint.setAlpha(innerAlpha);
			overlay.innerPaint.setAlpha(outerAlpha);
			
			// compute the outer and inner area for all the annotations on the page 
			for (AnnotationMarker m : overlay.annotations) {
				// Each ring is a square around the marker center, which drawOval paints as a
				// circle of that radius.
				float inner = (float) innerRadius;
				RectF area = new RectF(
						m.centerX - inner, m.centerY - inner,
						m.centerX + inner, m.centerY + inner);
				m.setOuterBounds(area);
				float outer = (float) outerRadius;
				area = new RectF(
						m.centerX - outer, m.centerY - outer,
						m.centerX + outer, m.centerY + outer);
				m.setInnerBounds(area);
			}
			// Invalidates the overlay on every animation frame so the new ring sizes and alphas
			// are painted.
			overlay.invalidate();
		}
	}

	/**
	 * A data structure to hold the dual ring annotation shape
	 *
	 */
	private final class AnnotationMarker {
		/**
		 * Position and ring state for one annotation in the overlay. centerX and centerY are
		 * overlay pixels; mediaBoxCenterX and mediaBoxCenterY are in the page's media-box units.
		 */
		private Bitmap icon;
        private boolean hasIcon;
		private RectF outerBounds = new RectF(0, 0, 0, 0);
		private RectF innerBounds = new RectF(0, 0, 0, 0);
		private int centerX;
		private int centerY;
        private int mediaBoxCenterX;
		private int mediaBoxCenterY;
        private Annotation annotation;

		/**
		 * @param outerBounds the outerBounds to set
		 */
		void setOuterBounds(RectF outerBounds) {
			this.outerBounds = outerBounds;
		}

		/**
		 * @param innerBounds the innerBounds to set
		 */
		void setInnerBounds(RectF innerBounds) {
			this.innerBounds = innerBounds;
		}
		
		void setCenter(int x, int y){
			// Collapsing both rings to the new center keeps them from being drawn at an old
			// position until the animation runs.
			outerBounds = new RectF(x, y, x, y);
			innerBounds = new RectF(x, y, x, y);
			centerX = x;
			centerY = y;
		}
		
		void setMediaBoxCenter(int x, int y){
			this.mediaBoxCenterX = x;
			this.mediaBoxCenterY = y;
		}
		
		void resetBounds(){
			// Shrinks both rings back to zero size at the stored center, ready for a new animation
			// run.
			outerBounds = new RectF(centerX, centerY, centerX, centerY);
			innerBounds = new RectF(centerX, centerY, centerX, centerY);
		}

		int getMediaBoxCenterX() {
			return mediaBoxCenterX;
		}

		int getMediaBoxCenterY() {
			return mediaBoxCenterY;
		}

        void setHasIcon(boolean hasIcon){
            this.hasIcon = hasIcon;
        }

        boolean hasIcon(){
            return hasIcon;
        }

        public void setIcon(Bitmap icon){
            this.icon = icon;
        }

        public Bitmap getIcon(){
            return this.icon;
        }

        public void setAnnotation(Annotation annotation){
            this.annotation = annotation;
        }

        public Annotation getAnnotation(){
            return this.annotation;
        }
	}
	
	/**
	 * A special view that shows annotations on a page (they are children of the page itself) 
	 *
	 */
	private final class AnnotationOverlay extends View {

		/**
		 * Markers are added by rebuildAnnotationViews and positioned by onLayout; the fade
		 * animation resizes their rings.
		 */
		private ArrayList<AnnotationMarker> annotations = new ArrayList<AnnotationMarker>();
		private Paint outerPaint;
		private Paint innerPaint;

		public AnnotationOverlay(Context context, AttributeSet attrs) {
			super(context, attrs);
            // Both paints use the home model's annotation color when the listener provides one;
            // otherwise they use black.
            int color = getAnnotationColor();
            outerPaint = createPaint(color);
            innerPaint = createPaint(color);
		}

        private int getAnnotationColor(){
            int result = Color.BLACK;
            if (pageListener != null){
                HomeModel homeSettings = pageListener.getHomeModel();

                if(homeSettings != null){
                    result = homeSettings.getAnnotationColor();
                }
            }

            return result;
        }

        private  Paint createPaint(int color){
            Paint result = new Paint();
            result.setAntiAlias(true);
            result.setStyle(Paint.Style.FILL);

            result.setColor(color);
            // Alpha is forced to opaque after the color is set; the fade animation then overrides
            // it on every frame.
            result.setAlpha(0xff);

            return result;
        }
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			for (AnnotationMarker m : annotations) {
				// The outer ring is drawn first, so the inner ring is painted on top where they
				// overlap.
				canvas.drawOval(m.outerBounds, outerPaint);
				canvas.drawOval(m.innerBounds, innerPaint);
			}
		}
		
		public void resetPositions() {
			for (AnnotationMarker m : annotations) {
				// Called by playFadeAnimation so that every marker starts the animation from its
				// center.
				m.resetBounds();
			}
		}
	}
}
