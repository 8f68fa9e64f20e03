/*
 * Robolectric tests of the native home activity, each run through the HomeLauncher rule: a test
 * optionally serves replacement JSON with HomeLauncher.serve or servePublications, then launches
 * or starts an activity, then polls with HomeLauncher.waitFor until a lambda returns non-null.
 * Data has to be served before the launch so the home's first load reads it. The tests cover the
 * toolbar, tabs, saved publication choice, recreation, onboarding, error and offline states, the
 * configuration-loaded broadcast and opening by link. The tests share the main looper, the
 * application's LocalBroadcastManager and ShadowDialog's latest dialog, so some steps idle the
 * looper or unregister receivers before asserting.
 */
package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.reader.view.onboarding.OnboardingDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Robolectric runs the activities, views and main looper inside the JVM, so tests can drive menus,
 * tabs and broadcasts directly.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit sets up this rule around each test, giving that test its own launcher for launch,
     * start, controller and finishAll.
     */
    @Rule
    public final HomeLauncher launcher = new HomeLauncher();

    @Test
    public void launcherOpensHomeWithToolbarTabsAndNoOverlay() throws Exception {
        // No serve call comes first, so the default data supplies the toolbar title and the two
        // publications asserted below.
        PPNativeHomeActivity home = launcher.launch();

        Toolbar toolbar = home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        assertEquals("Trottoturf", toolbar.getTitle().toString());
        assertNotNull(toolbar.getMenu().findItem(R.id.native_home_activity_menu_publication));
        assertNotNull(toolbar.getMenu().findItem(R.id.native_home_activity_menu_search));
        TabLayout tabs = home.getSlidingTabLayout();
        assertEquals(2, tabs.getTabCount());
        assertEquals("The Morning Ledger", tabs.getTabAt(0).getText().toString());
        assertEquals("Harbour Arts Monthly", tabs.getTabAt(1).getText().toString());
    }

    /** The server pages publications by 3: a fourth one comes on the second page. */
    @Test
    public void everyPageOfPublicationsIsATab() throws Exception {
        // Four publications with pages of three means a tab count of four is only reached if the
        // second page is fetched as well.
        servePublications(4, "");
        PPNativeHomeActivity home = launcher.launch();
        TabLayout tabs = home.getSlidingTabLayout();
        assertEquals(4, tabs.getTabCount());
        // Tab index 3 is the only publication on the second page; servePublications named it
        // "Publication 4".
        assertEquals("Publication 4", tabs.getTabAt(3).getText().toString());
    }

    /** Without billing the home doesn't send its own saved choice again: the presenter's saved choice decides. */
    @Test
    public void chosenPublicationIsRememberedAcrossRestart() throws Exception {
        // The extra JSON is spliced inside the configuration object, so it starts with a comma; it
        // disables in-app purchase and lists no login types.
        servePublications(3, ", \"billing\": {\"inappPurchase\": {\"enabled\": false}, \"appAccountLogin\": {\"enabledTypes\": []}}");
        PPNativeHomeActivity home = launcher.launch();
        // Selecting the third tab and idling the main looper lets the selection's handlers run
        // before the activity is finished.
        home.getSlidingTabLayout().getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing every activity and resetting process state makes the next launch behave like a
        // new process, so only persisted state can carry the choice.
        launcher.finishAll();
        HomeLauncher.resetProcessState();

        PPNativeHomeActivity restarted = launcher.launch();
        // Pager index 2 is the third tab selected before the restart; the lambda returns null
        // until the pager reaches it.
        assertEquals(2, (int) HomeLauncher.waitFor(() -> restarted.getHomeViewPager().getCurrentItem() == 2 ? 2 : null));
    }

    @Test
    public void theMenuIsThereAfterARecreate() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        // recreate destroys the activity and builds a new instance from saved state, so the test
        // uses the returned activity from here on.
        PPNativeHomeActivity recreated = launcher.controller(home).recreate().get();
        HomeLauncher.waitUntilShown(recreated);

        Toolbar toolbar = recreated.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        // The menu can appear after the view is shown, so the test waits for the search item
        // before checking for the publication item.
        HomeLauncher.waitFor(() -> toolbar.getMenu().findItem(R.id.native_home_activity_menu_search));
        assertNotNull(toolbar.getMenu().findItem(R.id.native_home_activity_menu_publication));
    }

    /** A home made again while its onboarding shows has the onboarding back once, from its saved state. */
    @Test
    public void onboardingShowsOnceAfterARecreate() throws Exception {
        // Turns onboarding on in the configuration so the home shows its onboarding dialog at
        // launch.
        servePublications(2, ", \"startup\": {\"onboarding\": {\"enabled\": true}}");
        PPNativeHomeActivity home = launcher.launch();
        assertEquals(1, onboardingDialogs(home));
        PPNativeHomeActivity recreated = launcher.controller(home).recreate().get();
        HomeLauncher.waitUntilShown(recreated);
        // A count of two would mean the recreated home added a fresh dialog on top of the one
        // restored from saved state.
        assertEquals(1, onboardingDialogs(recreated));
    }

    /**
     * Counts the onboarding fragments currently attached to the home's support fragment manager.
     */
    private static long onboardingDialogs(PPNativeHomeActivity home) {
        return home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OnboardingDialogFragment).count();
    }

    @Test
    public void loadingErrorShowsItsMessage() throws Exception {
        // With the server stopped, loading fails and the error label becomes visible; start opens
        // the activity from an explicit intent.
        HomeLauncher.stopServer();
        PPNativeHomeActivity home = launcher.start(PPNativeHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), PPNativeHomeActivity.class));
        TextView label = home.findViewById(R.id.native_home_activity_error_label);
        HomeLauncher.waitFor(() -> label.getVisibility() == View.VISIBLE ? true : null);

        // The action and the extra key are the strings the home listens for, and the broadcast's
        // message replaces the label's text.
        Intent error = new Intent("SPApplication.loadingError").putExtra("SPApplication.loadingError.message", "No issues found");
        LocalBroadcastManager.getInstance(home).sendBroadcast(error);
        HomeLauncher.waitFor(() -> "No issues found".contentEquals(label.getText()) ? true : null);
    }

    /** Before the publications have loaded there is no current issue: the archive-on-top item opens nothing. */
    @Test
    public void archiveOnTopBeforeAnyLoadOpensNothing() throws Exception {
        HomeLauncher.stopServer();
        PPNativeHomeActivity home = launcher.start(PPNativeHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), PPNativeHomeActivity.class));
        // onMenuItemClick still reports the click as handled; a null latest dialog shows that
        // nothing was opened.
        assertTrue(home.onMenuItemClick(new ActionMenuItem(home, 0, R.id.native_home_activity_menu_archive_on_top, 0, 0, null)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The home's start loads the configuration again and announces it loaded once the server has answered. */
    @Test
    public void theConfigurationIsAnnouncedLoadedOnlyOnceLoaded() throws Exception {
        // hold keeps every /configuration request waiting until this latch opens, so the test can
        // check that nothing is broadcast before the answer.
        CountDownLatch open = new CountDownLatch(1);
        IssueListTest.hold("/configuration", open);
        List<Intent> loaded = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded.add(intent);
            }
        };
        // The receiver is registered before start so that no announcement can be missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, new IntentFilter("SPApplication.configurationLoaded"));
        launcher.start(PPNativeHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), PPNativeHomeActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs all pending main-thread work; zero broadcasts here shows that start alone
        // does not send the announcement.
        assertEquals(0, loaded.size());

        open.countDown();
        HomeLauncher.waitFor(() -> loaded.isEmpty() ? null : true);
        // Unregistering stops the list from growing after the test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
    }

    @Test
    public void offlineShowsNoConnectionAndOnlineRestartsThroughSplash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored once the test is back online.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        HomeLauncher.stopServer();
        // Null active network info makes the device look offline to the home.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        PPNativeHomeActivity home = launcher.start(PPNativeHomeActivity.class, new Intent(app, PPNativeHomeActivity.class));
        // When offline, the home shows a dialog straight away, before the error label appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView label = home.findViewById(R.id.native_home_activity_error_label);
        HomeLauncher.waitFor(() -> label.getVisibility() == View.VISIBLE ? true : null);

        // Going back online means restarting the server, restoring the network info and telling
        // every registered network callback that a network is available, as the system would.
        HomeLauncher.startServer();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks())
            callback.onAvailable(ShadowNetwork.newInstance(1));
        // getNextStartedActivity consumes each started intent, so polling it returns the restart
        // intent once the home sends it.
        Intent restart = HomeLauncher.waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(SPSplashScreenActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void aLinkTheAppIsOpenedWithShowsInTheWebDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A data URI on the splash intent mimics opening the app from a link; the splash then
        // starts the home with an intent read off its shadow.
        Intent link = new Intent(app, SPSplashScreenActivity.class).setData(Uri.parse("https://127.0.0.1:8089/feeds/1"));
        SPSplashScreenActivity splash = launcher.start(SPSplashScreenActivity.class, link);
        PPNativeHomeActivity home = launcher.start(PPNativeHomeActivity.class, HomeLauncher.waitFor(() -> shadowOf(splash).getNextStartedActivity()));

        // The cast of a null lookup is still null, so the poll continues until the fragment with
        // this tag is added.
        WebDialogFragment dialog = HomeLauncher.waitFor(() ->
                (WebDialogFragment) home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment"));
        assertEquals("https://127.0.0.1:8089/feeds/1", dialog.getUrl());
    }

    /** Serves count publications, pub1 to pubN, and configures them all, with the given further configuration. */
    static void servePublications(int count, String configuration) throws Exception {
        List<String> items = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Each item is in category 1 and gets the id pubN, and every such id is also listed in
            // the configuration's publication codes.
            items.add("{\"publicationId\": \"pub" + i + "\", \"name\": \"Publication " + i + "\", \"categories\": [1]}");
            codes.add("\"pub" + i + "\"");
        }
        HomeLauncher.serve("publications.json", "{\"items\": [" + String.join(", ", items) + "]}");
        // The configuration argument is spliced in before the closing brace, so it must be empty
        // or begin with a comma; for example, a count of 2 gives publicationCodes ["pub1",
        // "pub2"].
        HomeLauncher.serve("configuration.json", "{\"projectId\": \"trottoturf\", \"newsstand\": {\"publicationCodes\": [" + String.join(", ", codes) + "]}" + configuration + "}");
    }
}
