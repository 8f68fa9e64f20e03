/*
 * Tests the WebView client's routing of URLs. A navto: link goes to the navigator callback, whose
 * lambda records each URL. A .pdf URL starts the PDF viewer activity with only the URL's path.
 * Other web URLs are not intercepted.
 */
package com.ralsavia.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class RalsaviaWebViewClientTest {

    @Test
    public void sendsNavigationLinksToTheNavigatorAndPdfPathsToTheViewer() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        List<String> navigated = new ArrayList<>();
        // The lambda stands for the navigation callback and records only the URL it receives.
        RalsaviaWebViewClient client = new RalsaviaWebViewClient(activity,
                (url, animated, addToHistory) -> navigated.add(url), activity);
        WebView view = new WebView(activity);

        // A navto: link is handled by the client, so true is returned, and the URL is forwarded
        // unchanged.
        assertTrue(client.shouldOverrideUrlLoading(view, "navto:12"));
        assertEquals(Collections.singletonList("navto:12"), navigated);

        // A URL ending in .pdf is handled too: the PDF viewer starts and receives only the path,
        // without scheme or host.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://cdn.example.com/files/guide.pdf"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PPSimplePDFActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/files/guide.pdf", started.getStringExtra(PPSimplePDFActivity.EXTRA_PATH));

        // An ordinary page returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.example.com/story.html"));
    }
}
