/*
 * Tests the in-app rating dialog inside the home activity launched by HomeLauncher. The Play
 * review manager is replaced by the library's FakeReviewManager through a Robolectric shadow. The
 * @Before method shows the dialog and the tests tap its good or bad entry. They then check the
 * flags in the "Ralsavia" preferences, which dialog fragments remain, the feedback received by the
 * local content server, and the activity started from the thanks dialog. Dialog views are looked
 * up by fragment tag each time, since the tests move through several dialogs.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.ralsavia.android.trottoturf.R;
import com.ralsavia.paperlitsp.HomeLauncher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = InAppRatingDialogTest.FakeReviewManagerFactory.class, instrumentedPackages = "com.google.android.play.core.review")
public class InAppRatingDialogTest {

    /**
     * There is no Play Store under Robolectric: the review library's FakeReviewManager stands in.
     */
    @Implements(ReviewManagerFactory.class)
    public static class FakeReviewManagerFactory {
        @Implementation
        protected static ReviewManager create(Context context) {
            return new FakeReviewManager(context);
        }
    }

    @Rule
    public final HomeLauncher launcher = new HomeLauncher();

    private AppCompatActivity activity;
    private FragmentManager fragments;
    private SharedPreferences preferences;

    /**
     * Shown in the running home activity, as the app starts against the content-server stand-in.
     */
    @Before
    public void openRatingDialog() throws Exception {
        activity = launcher.launch();
        fragments = activity.getSupportFragmentManager();
        // Mode 0 is MODE_PRIVATE; this is the file the dialog writes its rating flags to.
        preferences = activity.getSharedPreferences("Ralsavia", 0);
        new InAppRatingDialog().show(fragments, "InAppRatingDialog");
        // Lets the show transaction run, so dialogView can find the dialog's views.
        idle();
    }

    @Test
    public void goodLaunchesTheReviewFlowAndRecordsCompletion() {
        dialogView("InAppRatingDialog", R.id.goodTextview).performClick();
        // Lets the fake review flow finish; completion is then recorded and the dialog removed.
        idle();
        assertTrue(preferences.getBoolean("PREF_KEY_RATING_COMPLETED", false));
        assertNull(fragments.findFragmentByTag("InAppRatingDialog"));
    }

    @Test
    public void aReviewRequestAnsweredAfterTheHomeClosedRecordsNoCompletion() {
        dialogView("InAppRatingDialog", R.id.goodTextview).performClick();
        // The activities are finished before the looper runs, so the review answer arrives after
        // the home screen is gone.
        launcher.finishAll();
        idle();
        assertFalse(preferences.getBoolean("PREF_KEY_RATING_COMPLETED", false));
        // No completion is stored, but the dismissed key is written in its place.
        assertTrue(preferences.contains("PREF_KEY_RATING_DISMISSED"));
    }

    @Test
    public void badSendsTheFeedbackAndTheThanksDialogOpensTheContactPage() throws Exception {
        dialogView("InAppRatingDialog", R.id.badTextview).performClick();
        idle();
        EditText text = dialogView("InAppRatingDialogBadPath.Fragment", R.id.editText);
        dialogView("InAppRatingDialogBadPath.Fragment", R.id.sendButton).performClick();
        // Sending empty text sets a field error, and the next assertion confirms nothing reached
        // the server.
        assertEquals("This field is required", text.getError().toString());
        assertEquals(Collections.emptyList(), HomeLauncher.contentServer().getFeedback());

        text.setText("Pages load slowly");
        dialogView("InAppRatingDialogBadPath.Fragment", R.id.sendButton).performClick();
        // Sending is asynchronous, so the test polls the server's feedback list and reads the
        // "body" of the first entry.
        assertEquals("Pages load slowly", HomeLauncher.waitFor(() ->
                HomeLauncher.contentServer().getFeedback().isEmpty() ? null : HomeLauncher.contentServer().getFeedback().get(0).get("body")));
        // Sending feedback does not mark the rating as dismissed.
        assertFalse(preferences.contains("PREF_KEY_RATING_DISMISSED"));
        dialogView("InAppRatingDialogBadPathEnd.Fragment", R.id.contactUsTextView).performClick();
        // The contact page is the server's /support path on the port it listens on, started as an
        // activity intent's data URI.
        assertEquals("http://127.0.0.1:" + HomeLauncher.contentServer().getPort() + "/support", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private <T extends View> T dialogView(String tag, int id) {
        // Fails with an exception if no fragment has this tag or it has no view yet.
        return fragments.findFragmentByTag(tag).requireView().findViewById(id);
    }

    private static void idle() {
        // Runs every task already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
