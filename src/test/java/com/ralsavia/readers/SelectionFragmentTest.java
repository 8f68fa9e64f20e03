/*
 * Tests copying selected text from a PDF page: the selected words go to the clipboard and the
 * highlights go away. The reader is opened without an issue, so its download fails; the test then
 * sets one page itself and registers the page's words with TextExtractor. A selection rectangle
 * creates one highlight per word inside it, and the dialog's copy button puts the joined text on
 * the clipboard.
 */
package com.ralsavia.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;

import com.ralsavia.extraction.TextExtractor;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitsp.HomeLauncher;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SelectionFragmentTest {

    @Rule
    public final HomeLauncher launcher = new HomeLauncher();

    @Test
    public void copyPutsTheSelectedTextOnTheClipboardAndClearsTheHighlight() throws Exception {
        // opened without an issue, the reader's download fails: the test gives the reader its page
        PPPdfReaderActivity activity = Robolectric.setupActivity(PPPdfReaderActivity.class);
        // Waits for the failure toast, so the failed load has run before the test sets its own
        // page.
        HomeLauncher.waitFor(ShadowToast::getLatestToast);
        PPPage page = new PPPage(1, new File("issue.pdf"), 0, new Rect(0, 0, 600, 800));
        activity.getPageManager().setPages(new PPIssue("issue-1", false), Collections.singletonList(page), activity);
        // Two words in the top row and one far below at y 300, outside the selection used below.
        TextExtractor.setPageWords(1, Arrays.asList(new TextExtractor.Word("Harbour", new Rect(10, 10, 60, 20)),
                new TextExtractor.Word("news", new Rect(70, 10, 100, 20)),
                new TextExtractor.Word("below", new Rect(10, 300, 60, 320))));
        SelectionFragment fragment = new SelectionFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "selection").commitNow();
        // An array, so the lambda can set the value.
        boolean[] dismissed = {false};

        // The page rectangle (0, 0, 200, 60) covers "Harbour" and "news" but not "below", which
        // gives two highlights.
        fragment.extractSelectedText(new Rect(0, 0, 200, 60), new RectF(0, 0, 120, 40), () -> dismissed[0] = true);
        assertEquals(2, page.getLayerAnnotations().size());

        // The copy button is in the dialog that the selection opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The selected words are joined with one space, in page order.
        assertEquals("Harbour news", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying clears the highlights and calls the dismiss callback.
        assertTrue(page.getLayerAnnotations().isEmpty());
        assertTrue(dismissed[0]);
    }
}
