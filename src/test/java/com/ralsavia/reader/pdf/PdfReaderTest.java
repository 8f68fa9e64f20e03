/*
 * Opens issue 101 in the PDF reader activity against a local content server started before each
 * test and stopped after it. The openIssue helper waits until the reader has page views. The touch
 * and fling helpers send synthetic MotionEvents to the reader and then advance the main looper so
 * that animations settle before the page, offset and zoom are checked.
 */
package com.ralsavia.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.HomeLauncher;
import com.ralsavia.paperlitsp.StandIn;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.model.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Opens issue 101 (three pages in two PDF assets) in the reader against the content-server
 * stand-in, which here lists one asset per page of results, so the asset list takes two pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {

    /**
     * A new server is created before each test and stopped after it.
     */
    private StandIn server;

    @Before
    public void startServer() throws Exception {
        // The second argument is a settings override that limits each result page to one item.
        server = new StandIn("server.json", "{\"maxItemsPerPage\": 1}");
        // Called before each test so process-wide state kept by HomeLauncher does not carry over
        // from an earlier test.
        HomeLauncher.resetProcessState();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The uniqueId and variantId extras select the issue to open. The loop waits for up to 100 ×
     * 100 ms = 10 s for the first page view, idling the main looper so posted download results are
     * delivered. It returns even on timeout, and the callers' assertions then fail.
     */
    private PPReaderView openIssue() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPPdfReaderActivity.class)
                .putExtra("PPPdfReaderActivity.uniqueId", "101")
                .putExtra("PPPdfReaderActivity.variantId", 1011);
        PPPdfReaderActivity activity = Robolectric.buildActivity(PPPdfReaderActivity.class, intent).setup().get();
        // The reader view is taken as the first child of the content root.
        PPReaderView reader = (PPReaderView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 100 && reader.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reader;
    }

    /**
     * The event is recycled after dispatch because obtain takes it from a shared pool.
     */
    private static void touch(PPReaderView reader, long downTime, long eventTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        reader.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void downloadsTheIssueAndShowsItsPagesFromTheFirst() throws Exception {
        PPReaderView reader = openIssue();

        // One child view for each of the three pages.
        assertEquals(3, reader.getChildCount());
        assertEquals(1, reader.getPageNumber());
        // The third page comes from the second asset, which is on the second page of the asset
        // list, so its file existing shows both list pages were fetched.
        assertTrue(((PPPageView) reader.getChildAt(2)).getPage().getFile().exists());
    }

    /**
     * The finger moves 120 px left (250 to 130) in 30 ms, about 4 px/ms. Idling 300 ms lets the
     * page-turn animation finish.
     */
    private static void fling(PPReaderView reader) {
        long down = SystemClock.uptimeMillis();
        touch(reader, down, down, MotionEvent.ACTION_DOWN, 250, 200);
        touch(reader, down, down + 10, MotionEvent.ACTION_MOVE, 210, 200);
        touch(reader, down, down + 20, MotionEvent.ACTION_MOVE, 170, 200);
        touch(reader, down, down + 30, MotionEvent.ACTION_UP, 130, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aFlingTurnsToTheNextPage() throws Exception {
        PPReaderView reader = openIssue();
        fling(reader);

        assertEquals(2, reader.getPageNumber());
        // After turning, the content is shifted left by one view width, within 1 px.
        assertEquals(-reader.getWidth(), reader.getOffset().x, 1);
    }

    /** The configuration's interstitial (a cover the stand-in serves) shows on paging once its refresh time, from the first paging, has passed. */
    @Test
    public void pagingShowsTheInterstitialTheConfigurationEnables() throws Exception {
        // The interstitial points at a cover image served by the local server, with refresh=0 and
        // the size parameters the ad needs.
        AppSettings.getInstance().setConfiguration("{\"advertising-interstitial-url\": \"http://127.0.0.1:"
                + server.server().getPort() + "/thumbnails/101.png?refresh=0&width=100&height=100\"}");
        Field loaded = PPInterstitialAdActivity.class.getDeclaredField("configLoaded");
        loaded.setAccessible(true);
        // Clears the static flag so the configuration set above is the one read.
        loaded.set(null, false);
        PPReaderView reader = openIssue();

        // The first paging starts the refresh time; with refresh=0 the second paging is already
        // due to show the ad.
        fling(reader);
        fling(reader);
        // waitFor polls until the next started activity is not null.
        Intent ad = HomeLauncher.waitFor(() -> shadowOf((Activity) reader.getContext()).getNextStartedActivity());
        assertEquals(PPInterstitialAdActivity.class.getName(), ad.getComponent().getClassName());
    }

    @Test
    public void aDoubleTapZoomsToTheMaximumAndBack() throws Exception {
        PPReaderView reader = openIssue();

        // The first double tap zooms to the maximum and the second one returns to 1.
        for (float expected : new float[] {reader.getMaxZoom(), 1}) {
            long down = SystemClock.uptimeMillis();
            // Two tap pairs 150 ms apart at the same point form a double tap. Idling 700 ms lets
            // the zoom animation end.
            touch(reader, down, down, MotionEvent.ACTION_DOWN, 150, 200);
            touch(reader, down, down + 50, MotionEvent.ACTION_UP, 150, 200);
            touch(reader, down + 150, down + 150, MotionEvent.ACTION_DOWN, 150, 200);
            touch(reader, down + 150, down + 200, MotionEvent.ACTION_UP, 150, 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            assertEquals(expected, reader.getZoom(), 0.01);
        }
        // Zooming back out leaves no horizontal offset.
        assertEquals(0, reader.getOffset().x, 1);
    }
}
