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
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitsp.internal.utils.Injector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import presenter.InAppRatingBadPathPresenter;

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

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final FragmentManager fragments = activity.getSupportFragmentManager();
    private final SharedPreferences preferences = activity.getSharedPreferences("Ralsavia", 0);
    private final List<String> sentFeedback = new ArrayList<>();

    /**
     * The feedback goes to a recording API; the rest is the app's own wiring.
     */
    @Before
    public void openRatingDialog() {
        RalsaviaApi api = (RalsaviaApi) Proxy.newProxyInstance(RalsaviaApi.class.getClassLoader(), new Class<?>[]{RalsaviaApi.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("updatePurchase"))
                        sentFeedback.add((String) args[3]);
                    return null;
                });
        Injector.register(InAppRatingBadPathPresenter.class, () -> new InAppRatingBadPathPresenter(api,
                AppAccountList.getInstance(activity), Injector.get(AppConfiguration2.class), Runnable::run));
        new InAppRatingDialog().show(fragments, "InAppRatingDialog");
        idle();
    }

    @Test
    public void goodLaunchesTheReviewFlowAndRecordsCompletion() {
        dialogView("InAppRatingDialog", R.id.goodTextview).performClick();
        idle();
        assertTrue(preferences.getBoolean("PREF_KEY_RATING_COMPLETED", false));
        assertNull(fragments.findFragmentByTag("InAppRatingDialog"));
    }

    @Test
    public void badSendsTheFeedbackAndTheThanksDialogOpensTheContactPage() {
        dialogView("InAppRatingDialog", R.id.badTextview).performClick();
        idle();
        EditText text = dialogView("InAppRatingDialogBadPath.Fragment", R.id.editText);
        dialogView("InAppRatingDialogBadPath.Fragment", R.id.sendButton).performClick();
        assertEquals("This field is required", text.getError().toString());
        assertEquals(Collections.emptyList(), sentFeedback);

        text.setText("Pages load slowly");
        dialogView("InAppRatingDialogBadPath.Fragment", R.id.sendButton).performClick();
        idle();
        assertEquals(Collections.singletonList("Pages load slowly"), sentFeedback);
        assertFalse(preferences.contains("PREF_KEY_RATING_DISMISSED"));
        dialogView("InAppRatingDialogBadPathEnd.Fragment", R.id.contactUsTextView).performClick();
        assertEquals("http://127.0.0.1:8089/support", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private <T extends View> T dialogView(String tag, int id) {
        return fragments.findFragmentByTag(tag).requireView().findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
