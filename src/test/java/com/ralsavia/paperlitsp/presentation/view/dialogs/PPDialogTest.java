/*
 * Tests PPDialog under Robolectric with ReaderApplication. The first test shows a message and a
 * confirmation with an action, recreates the activity, and expects only the message back, showing
 * its title and button. The second shows a dialog built with false as its last argument and checks
 * that back leaves it open. idle() drains the main looper after each step, so fragment
 * transactions and dialog shows have happened before the checks.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.reader.ReaderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import kotlin.Unit;
import providers.PPDialogProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class PPDialogTest {

    /** A message shows again when the activity is made again; a confirmation, whose action is lost then, closes. */
    @Test
    public void aMessageShowsAgainAfterTheActivityIsMadeAgain() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // A title and a call-to-action only, with no message and no second button.
        new PPDialogProvider().createDialog("Coupon redeemed", null, "OK", null)
                .show(controller.get().getSupportFragmentManager(), "PPDialog");
        PPDialog confirmation = new PPDialogProvider().createDialog("Sign out?", "You can sign in again later.", "Sign out", "Back");
        // The action is a Kotlin function, so the lambda must return Unit.INSTANCE.
        confirmation.setCtaAction(() -> Unit.INSTANCE);
        confirmation.show(controller.get().getSupportFragmentManager(), "PPRoundedDialog.Fragment");
        // Lets both show transactions commit before the activity is recreated.
        idle();

        // Destroys and remakes the activity. Its fragments come back from saved state.
        controller.recreate();
        idle();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        PPDialog message = (PPDialog) fragments.findFragmentByTag("PPDialog");
        assertEquals("Coupon redeemed", message.titleTextView.getText().toString());
        assertEquals("OK", message.ctaButton.getText().toString());
        assertTrue(message.requireDialog().isShowing());
        // The confirmation, whose action was set in code, is not restored.
        assertNull(fragments.findFragmentByTag("PPRoundedDialog.Fragment"));
    }

    @Test
    public void aDialogThatIsNotCancelableStaysOnBack() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PPDialog dialog = new PPDialog("Signing out", null, "OK", null, false);
        dialog.show(activity.getSupportFragmentManager(), "PPDialog");
        idle();

        // Sends back straight to the Dialog, as the back key would.
        dialog.requireDialog().onBackPressed();
        idle();
        // Still added and still showing.
        assertTrue(dialog.isAdded());
        assertTrue(dialog.requireDialog().isShowing());
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
