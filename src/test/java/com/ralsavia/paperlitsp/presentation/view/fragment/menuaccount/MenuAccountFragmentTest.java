/*
 * Opens MenuAccountFragment over the content of the home activity launched by HomeLauncher, then
 * checks it against the account and billing state held by Injector. signIn fills the sign-in alert
 * dialog and waits for the logged-in layout. shownDialog polls for a PPDialog by tag, because
 * confirmations and messages appear asynchronously. The tests cover sign-in persistence across a
 * restart, the sign-out confirmation, subscription rows built from purchased transactions, and the
 * restore-purchases entry.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount;

import static com.ralsavia.paperlitsp.HomeLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralsavia.android.trottoturf.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.HomeLauncher;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuAccountFragmentTest {

    @Rule
    public final HomeLauncher launcher = new HomeLauncher();

    private MenuAccountFragment open() throws Exception {
        // Each call launches the home screen again and adds a new fragment, so a second call
        // rebuilds the menu from the current state.
        PPNativeHomeActivity home = launcher.launch();
        MenuAccountFragment fragment = MenuAccountFragment.Companion.newInstance();
        // commitNow makes the fragment's views available as soon as this returns.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static PPDialog shownDialog(MenuAccountFragment fragment, String tag) throws Exception {
        // Returns once a fragment with this tag is attached to the activity's manager; the cast
        // assumes it is a PPDialog.
        return waitFor(() -> (PPDialog) fragment.requireActivity().getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** Signs the stand-in's account in through the menu's sign-in dialog. */
    private MenuAccountFragment signIn() throws Exception {
        MenuAccountFragment fragment = open();
        fragment.loginButton.performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // The dialog's custom-view container holds one ViewGroup whose first two children are the
        // email field and then the password field; the lines below depend on that order.
        ViewGroup fields = (ViewGroup) ((ViewGroup) login.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("reader1@example.com");
        ((EditText) fields.getChildAt(1)).setText("harbour-reader");
        ((AlertDialog) login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-in completes asynchronously, so the helper returns only once the logged-in layout
        // is visible.
        waitFor(() -> fragment.loggedInLayout.getVisibility() == View.VISIBLE ? true : null);
        return fragment;
    }

    @Test
    public void signedOutShowsTheSignInEntryWhichSignsInAnAccountThatStaysAfterARestart() throws Exception {
        MenuAccountFragment signedOut = open();
        assertEquals(View.VISIBLE, signedOut.loggedOutLayout.getVisibility());
        assertEquals(View.GONE, signedOut.loggedInLayout.getVisibility());

        MenuAccountFragment fragment = signIn();
        assertEquals("Ada Quay", fragment.usernameTextView.getText().toString());
        assertEquals("reader1@example.com", fragment.emailTextView.getText().toString());
        // Signing in leaves no entry on the back stack.
        assertEquals(0, fragment.getParentFragmentManager().getBackStackEntryCount());

        launcher.finishAll();
        // Finishing the activities and resetting process state makes the next open() read the
        // account from storage, as a cold start would.
        HomeLauncher.resetProcessState();
        MenuAccountFragment restarted = open();
        assertEquals(View.VISIBLE, restarted.loggedInLayout.getVisibility());
        assertEquals("Ada Quay", restarted.usernameTextView.getText().toString());
    }

    @Test
    public void signOutConfirmationSignsOutAndCancellingKeepsTheAccount() throws Exception {
        MenuAccountFragment fragment = signIn();
        // The same injected list is checked after each confirmation choice.
        AppAccountList accounts = Injector.get(AppAccountList.class);
        fragment.loggedInLayout.performClick();

        fragment.logoutButton.performClick();
        shownDialog(fragment, "PPRoundedDialog.Fragment").backButton.performClick();
        // Waits until the confirmation is gone before checking that cancelling left the account in
        // place.
        waitFor(() -> fragment.requireActivity().getSupportFragmentManager().findFragmentByTag("PPRoundedDialog.Fragment") == null ? true : null);
        assertFalse(AppAccountList.isAccountEmpty(accounts));

        fragment.logoutButton.performClick();
        shownDialog(fragment, "PPRoundedDialog.Fragment").ctaButton.performClick();
        // Waits for both the emptied account list and the signed-out layout, since they update
        // asynchronously.
        waitFor(() -> AppAccountList.isAccountEmpty(accounts) && fragment.loggedOutLayout.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(View.GONE, fragment.loggedInLayout.getVisibility());
    }

    @Test
    public void onlyASubscriptionTheTestSetsIsListedWithItsExpiry() throws Exception {
        MenuAccountFragment unpaid = signIn();
        assertEquals(0, unpaid.subscriptionsLayout.getChildCount());

        // Adds a 30-day product bought at the current time, so it is still valid when the menu is
        // rebuilt.
        Injector.get(BillingSPService.class).getPurchasedTransactions().add(new PurchasedTransaction().parse(
                "{\"product\":{\"productId\":1,\"title\":\"Ledger monthly\",\"validOn\":{\"durationInDays\":30}},\"date\":\""
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\"}"));
        // A new fragment is opened so its subscription list is built after the purchase was added.
        MenuAccountFragment fragment = open();
        waitFor(() -> fragment.subscriptionsLayout.getChildCount() > 0 ? true : null);
        // Exactly one row, matching the single transaction.
        assertEquals(1, fragment.subscriptionsLayout.getChildCount());
        assertEquals("Ledger monthly", ((TextView) fragment.subscriptionsLayout.findViewById(R.id.active_subscription_view_label)).getText().toString());
        assertTrue(((TextView) fragment.subscriptionsLayout.findViewById(R.id.active_subscription_expiration_view_label)).getText().toString()
                .startsWith("Valid until"));
    }

    @Test
    public void restorePurchasesEntryRunsItsDeepLinkAndSaysNothingWasFound() throws Exception {
        MenuAccountFragment fragment = open();
        // The recycler view is measured and laid out by hand so it creates child views; without
        // this getChildAt(0) has nothing to return.
        fragment.settingsRecyclerView.measure(0, 0);
        fragment.settingsRecyclerView.layout(0, 0, 1000, 1000);
        View entry = fragment.settingsRecyclerView.getChildAt(0);
        assertEquals("Restore purchases", ((TextView) entry.findViewById(R.id.menuEntryTitleTextView)).getText().toString());

        entry.performClick();
        // Clicking the entry ends in a PPDialog whose title says no purchases were found.
        assertEquals("No purchases to restore were found.", shownDialog(fragment, "PPDialog").titleTextView.getText().toString());
    }
}
