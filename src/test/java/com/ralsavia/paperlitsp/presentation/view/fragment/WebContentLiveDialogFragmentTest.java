/*
 * Tests WebContentLiveDialogFragment in a bare FragmentActivity. The dialog loads the URL given to
 * its constructor into a web view owned by its only child fragment. Its back arrow dismisses it.
 * After the activity is recreated, the restored dialog shows the same URL again with a single
 * child.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.ReaderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class WebContentLiveDialogFragmentTest {

    @Test
    public void showsItsUrlAndTheBackArrowClosesIt() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        WebContentLiveDialogFragment dialog = new WebContentLiveDialogFragment("file:///android_asset/webtemplate/articolo.html");
        dialog.show(activity.getSupportFragmentManager(), "live");
        // Runs the pending show transaction, so the dialog and its child fragment have views.
        shadowOf(Looper.getMainLooper()).idle();

        // The web view is the root view of the dialog's first child fragment.
        WebView webView = (WebView) dialog.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("file:///android_asset/webtemplate/articolo.html", shadowOf(webView).getLastLoadedUrl());

        dialog.getView().findViewById(R.id.goBackView).performClick();
        // Dismissal is a fragment transaction, so the looper must run before isAdded() reflects
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void showsItsUrlAgainWhenTheActivityIsMadeAgain() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new WebContentLiveDialogFragment("file:///android_asset/webtemplate/articolo.html")
                .show(controller.get().getSupportFragmentManager(), "live");
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment manager restores the dialog with its no-argument constructor, so the URL
        // given to the constructor has to come back through saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        WebContentLiveDialogFragment dialog = (WebContentLiveDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("live");
        // Exactly one child means restoration does not add a second web fragment beside the
        // restored one.
        assertEquals(1, dialog.getChildFragmentManager().getFragments().size());
        WebView webView = (WebView) dialog.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("file:///android_asset/webtemplate/articolo.html", shadowOf(webView).getLastLoadedUrl());
    }
}
