/*
 * Tests the onboarding dialog opened through Navigator on a plain AppCompatActivity. Slides are
 * found by the fragment tags the pager adapter assigns, and their buttons are clicked directly.
 * After each click the main looper is advanced one second so pager moves and fragment transactions
 * complete. The configuration built on the activity is checked to see whether onboarding is marked
 * as shown.
 */
package com.ralsavia.reader.view.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.navigation.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnboardingDialogFragmentTest {

    private final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    /**
     * Not final, because recreate() gives the controller a new activity that the test must switch
     * to.
     */
    private AppCompatActivity activity = controller.get();
    /**
     * The same configuration is passed to Navigator and checked afterwards, so the shown flag can
     * be read back.
     */
    private final SPConfiguration configuration = new SPConfiguration(activity, DisplayType.DISPLAY_PHONE);

    @Test
    public void nextStepLeadsToTheCallToActionWhichClosesAndMarksOnboardingShown() {
        OnboardingDialogFragment dialog = open();
        ViewPager2 pager = dialog.requireView().findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        // The first slide shows "Step 1" and its call-to-action button starts disabled.
        assertEquals("Step 1", this.<TextView>slideView(0, R.id.stepTextView).getText().toString());
        assertFalse(slideView(0, R.id.ctaButton).isEnabled());

        slideView(0, R.id.nextStepTextView).performClick();
        idle();
        slideView(1, R.id.nextStepTextView).performClick();
        idle();

        // After two next-step clicks the pager is on the third slide, where next-step is gone and
        // the call to action is enabled.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, slideView(2, R.id.nextStepTextView).getVisibility());
        View cta = slideView(2, R.id.ctaButton);
        assertTrue(cta.isEnabled());
        cta.performClick();
        idle();
        // The call to action closes the dialog and records in the configuration that onboarding
        // was shown.
        assertFalse(dialog.isAdded());
        assertTrue(configuration.isOnboardingShown());
    }

    @Test
    public void notNowClosesTheDialog() {
        OnboardingDialogFragment dialog = open();
        // Not now only closes the dialog.
        slideView(0, R.id.notNowTextView).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    /** Rotation or a restored process: the dialog shows again at its slide, and the slide's actions still work. */
    @Test
    public void aRecreatedActivityShowsTheDialogAgainAtItsSlide() {
        open();
        slideView(0, R.id.nextStepTextView).performClick();
        idle();

        // The recreated activity is a new instance, and the fragment manager restores the dialog
        // under its tag.
        controller.recreate();
        activity = controller.get();
        idle();

        OnboardingDialogFragment dialog = (OnboardingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CoverLoader.onboarding");
        // The pager comes back on slide 1, the one reached before recreation.
        assertEquals(1, dialog.requireView().<ViewPager2>findViewById(R.id.viewPager).getCurrentItem());
        assertEquals("Step 2", this.<TextView>slideView(1, R.id.stepTextView).getText().toString());
        // The restored slides still respond: next step and the call to action work as before.
        slideView(1, R.id.nextStepTextView).performClick();
        idle();
        assertEquals(2, dialog.requireView().<ViewPager2>findViewById(R.id.viewPager).getCurrentItem());
        slideView(2, R.id.ctaButton).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    /**
     * Navigator is built with null as its first argument; opening onboarding adds the dialog under
     * the tag "CoverLoader.onboarding".
     */
    private OnboardingDialogFragment open() {
        new Navigator(null, configuration).openOnboarding(activity);
        idle();
        return (OnboardingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CoverLoader.onboarding");
    }

    /**
     * The adapter adds each slide fragment to the activity under the tag "f" + its position.
     */
    private <T extends View> T slideView(int position, int id) {
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).requireView().findViewById(id);
    }

    /**
     * Advances the main looper by one second so pending transactions and pager moves finish.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
