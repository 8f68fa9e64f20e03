/*
 * Tests what a single tap on a page annotation does: the tap opens the audio player, opens a link,
 * or shows the preview message. The reader helper builds a reader with one 600×800 page wholly
 * covered by one annotation and lays it out, so a tap at the centre (300, 400) hits that
 * annotation. The activity field keeps the host activity so each test can check started intents
 * and toasts.
 */
package com.ralsavia.reader.pdf.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.PPAudioPlayerActivity;
import com.ralsavia.reader.model.AnchorPosition;
import com.ralsavia.reader.model.issue.Annotation;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.pdf.PPPageView;
import com.ralsavia.reader.pdf.PPReaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class AnnotationTapTest {

    /**
     * Set by reader() and used by the tests to see which activity was started.
     */
    private FragmentActivity activity;

    /** A laid-out reader on one page covered by one annotation. */
    private PPReaderView reader(boolean preview, String url, String contentType) {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        PPReaderView readerView = new PPReaderView(activity);
        // Page 1 and its annotation share the same 600×800 bounds, so every point of the page is
        // inside the annotation.
        PPPage page = new PPPage(1, new File("issue.pdf"), 0, new Rect(0, 0, 600, 800));
        page.annotations.add(new Annotation(new Rect(0, 0, 600, 800), url, "link", contentType, "url", null, 1,
                false, true, AnchorPosition.CENTER, null));
        // The boolean passed to PPIssue is the preview flag the tests vary.
        readerView.setPages(new PPIssue("issue-1", preview), Collections.singletonList(page), null);
        // Without layout the page has no size, and the tap would not fall on the page.
        readerView.layout(0, 0, 600, 800);
        return readerView;
    }

    /** Taps the middle of a reader page covered by one annotation. */
    private void tapAnnotation(boolean preview, String url, String contentType) {
        // onSingleTapConfirmed is called directly, so no gesture detector or double-tap timeout is
        // involved.
        new PdfGestureListener(reader(preview, url, contentType)).onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 400, 0));
    }

    @Test
    public void audioOpensThePlayerOnItsUrl() {
        // The audio/mpeg content type routes the tap to the audio player.
        tapAnnotation(false, "https://media.example.com/track.mp3", "audio/mpeg");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PPAudioPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The player receives the annotation URL as its intent data.
        assertEquals(Uri.parse("https://media.example.com/track.mp3"), started.getData());
    }

    @Test
    public void aLinkOpensItsTarget() {
        // With no content type the tap becomes an ACTION_VIEW intent for the URL.
        tapAnnotation(false, "https://www.example.com/story", null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://www.example.com/story"), started.getData());
    }

    @Test
    public void aPreviewIssueTakesTheTapToThePreviewPath() {
        tapAnnotation(true, "https://www.example.com/story", null);

        // In a preview issue no activity starts, and a toast shows the preview text instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.sp_reader_preview_content), ShadowToast.getTextOfLatestToast());
    }

    /** The annotation's marker ring is drawn by an overlay that must cover the page once it is laid out again. */
    @Test
    public void aPageSetAgainOnItsLaidOutViewLaysOutItsMarkers() {
        PPReaderView readerView = reader(false, "https://www.example.com/story", null);
        PPPageView pageView = (PPPageView) readerView.getChildAt(0);

        // The same page is set again on a view that has already been laid out.
        pageView.setPage(pageView.getPage());
        readerView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // An exact measure and layout pass at the original size, as happens after a page is set
        // again.
        readerView.layout(0, 0, 600, 800);

        // The marker overlay, the page view's first child, must be as wide as the page view.
        assertEquals(pageView.getWidth(), pageView.getChildAt(0).getWidth());
    }
}
