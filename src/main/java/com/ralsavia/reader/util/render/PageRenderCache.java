package com.ralsavia.reader.util.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ralsavia.reader.PageContainer;
import com.ralsavia.reader.ReaderCallback;
import com.ralsavia.reader.model.issue.PPPage;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Renders PDF pages with android.graphics.pdf.PdfRenderer on one background thread. It keeps the
 * latest bitmap of each page and the latest zoomed tile of each page; a page view whose bitmap is
 * ready is told through invalidateIfNeeded on the main thread.
 */
public class PageRenderCache {

    private static PageRenderCache instance;

    /**
     * One thread, so renders run one at a time in submission order and no PdfRenderer is ever used
     * concurrently.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One bitmap per page number. A render at another height replaces it, and nothing here ever
     * evicts entries.
     */
    private final Map<Integer, Bitmap> pageBitmaps = new ConcurrentHashMap<Integer, Bitmap>();
    private final Map<Integer, RenderResult> zoomedPages = new ConcurrentHashMap<Integer, RenderResult>();
    private final Map<Integer, Future<?>> zoomRequests = new ConcurrentHashMap<Integer, Future<?>>();
    /**
     * Keys "page/height" of renders queued or running, so the same size isn't queued twice.
     */
    private final Set<String> pendingPages = ConcurrentHashMap.newKeySet();

    public static synchronized PageRenderCache getInstance() {
        if (instance == null) {
            instance = new PageRenderCache();
        }
        return instance;
    }

    /**
     * A bitmap of the page at any size, drawn stretched while the right size is rendered.
     */
    public Bitmap getPlaceholder(PageContainer container, PPPage page) {
        // The container is unused. The bitmap may be any height, or null when the page was never
        // rendered.
        return getCachedBitmap(page);
    }

    public Bitmap getCachedBitmap(PPPage page) {
        return pageBitmaps.get(page.getPageNumber());
    }

    /**
     * Returns the page rendered at the given height, or null while it is not; with render set, a
     * missing bitmap is rendered and the container told when it is ready.
     */
    public Bitmap getPageBitmap(final PageContainer container, final PPPage page, final int height,
                                boolean render, ReaderCallback callback) {
        Bitmap bitmap = pageBitmaps.get(page.getPageNumber());
        // Only an exact height match counts. A bitmap at another height gives null here and comes
        // from getPlaceholder instead.
        if (bitmap != null && bitmap.getHeight() == height) {
            return bitmap;
        }
        final String key = page.getPageNumber() + "/" + height;
        // add is the last test and returns false for a key already pending, so a key is only added
        // when a render is actually queued.
        if (render && height > 0 && isPageAvailable(page) && pendingPages.add(key)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Keeps the media box's aspect ratio in integer math. For example, a 595 x 842
                    // box at height 1000 gives width 706.
                    int width = widthFor(page, height);
                    Bitmap rendered = render(page, width, height, 0, 0, width, height);
                    // Cleared before storing, so after a failed render the same size can be
                    // requested again; a failure leaves the old bitmap.
                    pendingPages.remove(key);
                    if (rendered != null) {
                        // The last render to finish wins, whichever height was asked for most
                        // recently.
                        pageBitmaps.put(page.getPageNumber(), rendered);
                        notifyContainer(container);
                    }
                }
            });
        }
        return null;
    }

    /**
     * The tile of the page rendered at height x width; a null offset takes the tile at any offset.
     */
    public RenderResult getZoomedPage(PPPage page, int height, int width, PointF offset) {
        // Only one tile is kept per page, so any other size or offset gives null.
        RenderResult result = zoomedPages.get(page.getPageNumber());
        if (result == null) {
            return null;
        }
        // The trailing slash stops width 12 from matching a tile of width 120.
        String prefix = page.getPageNumber() + "/" + height + "/" + width + "/";
        if (!result.getKey().startsWith(prefix)) {
            return null;
        }
        // Offsets are keyed as floats, e.g. "3/1000/700/0.0/250.5", so only the exact values of
        // the request match.
        if (offset != null && !result.getKey().equals(prefix + offset.x + "/" + offset.y)) {
            return null;
        }
        return result;
    }

    public void cancelZoomedImage(int pageNumber) {
        Future<?> request = zoomRequests.remove(pageNumber);
        if (request != null) {
            // false doesn't interrupt a render already running. That render still stores its tile
            // and notifies.
            request.cancel(false);
        }
    }

    /**
     * Renders the part of the page, rendered at height x width, that a screen shows from the given
     * offset; a request replaces the page's earlier one.
     */
    public void requestZoomedImage(final PageContainer container, final PPPage page, final PointF offset,
                                   final int height, final int width, ReaderCallback callback) {
        // The earlier request is dropped before the checks, so even a request that renders nothing
        // cancels it.
        cancelZoomedImage(page.getPageNumber());
        final String key = page.getPageNumber() + "/" + height + "/" + width + "/" + offset.x + "/" + offset.y;
        // The tile is at most screen-sized; Resources.getSystem gives the whole display's metrics.
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        // Pixel offsets truncate toward zero, while the key keeps the fractional values.
        final int x = (int) offset.x;
        final int y = (int) offset.y;
        // Clipped at the page's right and bottom edges. For example, width 2000, x 1500 and a
        // 1080-pixel screen give 500.
        final int tileWidth = Math.min(screen.widthPixels, width - x);
        final int tileHeight = Math.min(screen.heightPixels, height - y);
        // An offset at or past an edge queues nothing and registers no request.
        if (tileWidth <= 0 || tileHeight <= 0 || !isPageAvailable(page)) {
            return;
        }
        zoomRequests.put(page.getPageNumber(), executor.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap tile = render(page, width, height, x, y, tileWidth, tileHeight);
                if (tile != null) {
                    zoomedPages.put(page.getPageNumber(), new RenderResult(key, tile));
                    notifyContainer(container);
                }
            }
        }));
    }

    public boolean isPageAvailable(PPPage page) {
        return page.getFile() != null && page.getFile().exists();
    }

    private int widthFor(PPPage page, int height) {
        // At least 1, because a very narrow page can round to 0 and createBitmap rejects a zero
        // width.
        return Math.max(1, height * page.getMediaBox().width() / page.getMediaBox().height());
    }

    private void notifyContainer(final PageContainer container) {
        if (container == null) {
            return;
        }
        // Posted to the main thread, since views may only be touched there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                container.invalidateIfNeeded();
            }
        });
    }

    /**
     * Renders the page scaled to fullWidth x fullHeight into a bitmap of width x height taken at
     * (x, y). Returns null when the file can't be rendered.
     */
    private Bitmap render(PPPage page, int fullWidth, int fullHeight, int x, int y, int width, int height) {
        File file = page.getFile();
        // The file is opened for each render. The resources close in reverse order, page before
        // renderer before descriptor.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor);
             PdfRenderer.Page pdfPage = renderer.openPage(page.getIndexInFile())) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // PdfRenderer draws onto the bitmap as it is, so a page without its own background
            // would otherwise show through.
            bitmap.eraseColor(Color.WHITE);
            Matrix matrix = new Matrix();
            // Scales page points to the full size, then shifts so (x, y) lands at the bitmap's
            // origin; the rest is clipped. For example, a 612-point page at fullWidth 1224 scales
            // by 2.
            matrix.setScale(fullWidth / (float) pdfPage.getWidth(), fullHeight / (float) pdfPage.getHeight());
            matrix.postTranslate(-x, -y);
            pdfPage.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (Exception | LinkageError e) {
            Log.w("Ralsavia", "PageRenderCache.render - page " + page.getPageNumber() + " not rendered", e);
            return null;
        }
    }
}
