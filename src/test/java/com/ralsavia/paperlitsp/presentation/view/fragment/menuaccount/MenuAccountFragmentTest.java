package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount;

import static com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.AccountTestApp.find;
import static com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.AccountTestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.android.trottoturf.R;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.ralsavia.reader.ReaderApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class MenuAccountFragmentTest {

    private AccountTestApp app;

    @Before
    public void setUp() throws Exception {
        app = new AccountTestApp();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    private MenuAccountFragment open() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MenuAccountFragment fragment = MenuAccountFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> false);
        return fragment;
    }

    private static PPDialog shownDialog(MenuAccountFragment fragment, String tag) {
        return (PPDialog) fragment.requireActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void signedOutShowsTheSignInEntryWhichSignsInAnAccountThatStaysAfterARestart() throws Exception {
        MenuAccountFragment fragment = open();
        assertEquals(View.VISIBLE, fragment.loggedOutLayout.getVisibility());
        assertEquals(View.GONE, fragment.loggedInLayout.getVisibility());

        fragment.loginButton.performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        find(login.getWindow().getDecorView(), EditText.class).get(0).setText("reader1@example.com");
        find(login.getWindow().getDecorView(), EditText.class).get(1).setText("harbour-reader");
        ((AlertDialog) login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment.loggedInLayout.getVisibility() == View.VISIBLE);
        assertEquals("Ada Quay", fragment.usernameTextView.getText().toString());
        assertEquals("reader1@example.com", fragment.emailTextView.getText().toString());

        app.restartAccounts();
        MenuAccountFragment restarted = open();
        assertEquals(View.VISIBLE, restarted.loggedInLayout.getVisibility());
        assertEquals("Ada Quay", restarted.usernameTextView.getText().toString());
    }

    @Test
    public void signOutConfirmationSignsOutAndCancellingKeepsTheAccount() throws Exception {
        app.signIn();
        MenuAccountFragment fragment = open();
        fragment.loggedInLayout.performClick();

        fragment.logoutButton.performClick();
        waitFor(() -> false);
        shownDialog(fragment, "PPRoundedDialog.Fragment").backButton.performClick();
        waitFor(() -> false);
        assertFalse(AppAccountList.isAccountEmpty(app.accounts));

        fragment.logoutButton.performClick();
        waitFor(() -> false);
        shownDialog(fragment, "PPRoundedDialog.Fragment").ctaButton.performClick();
        waitFor(() -> AppAccountList.isAccountEmpty(app.accounts) && fragment.loggedOutLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fragment.loggedOutLayout.getVisibility());
        assertEquals(View.GONE, fragment.loggedInLayout.getVisibility());
    }

    @Test
    public void onlyASubscriptionTheTestSetsIsListedWithItsExpiry() throws Exception {
        app.signIn();
        MenuAccountFragment unpaid = open();
        waitFor(() -> false);
        assertEquals(0, unpaid.subscriptionsLayout.getChildCount());

        app.billingService.getPurchasedTransactions().add(new PurchasedTransaction().parse(
                "{\"product\":{\"productId\":1,\"title\":\"Ledger monthly\",\"validOn\":{\"durationInDays\":30}},\"date\":\""
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\"}"));
        MenuAccountFragment fragment = open();
        waitFor(() -> fragment.subscriptionsLayout.getChildCount() > 0);
        assertEquals(1, fragment.subscriptionsLayout.getChildCount());
        assertEquals("Ledger monthly", ((TextView) fragment.subscriptionsLayout.findViewById(R.id.active_subscription_view_label)).getText().toString());
        assertTrue(((TextView) fragment.subscriptionsLayout.findViewById(R.id.active_subscription_expiration_view_label)).getText().toString()
                .startsWith("Valid until"));
    }

    @Test
    public void restorePurchasesEntryRunsItsDeepLinkAndSaysNothingWasFound() throws Exception {
        MenuAccountFragment fragment = open();
        fragment.settingsRecyclerView.measure(0, 0);
        fragment.settingsRecyclerView.layout(0, 0, 1000, 1000);
        TextView entry = find(fragment.settingsRecyclerView, TextView.class).get(0);
        assertEquals("Restore purchases", entry.getText().toString());

        ((View) entry.getParent()).performClick();
        waitFor(() -> shownDialog(fragment, "PPDialog") != null);
        assertEquals("No purchases to restore were found.", shownDialog(fragment, "PPDialog").titleTextView.getText().toString());
    }
}
