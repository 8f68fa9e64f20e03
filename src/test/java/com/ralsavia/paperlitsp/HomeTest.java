package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final HomeLauncher launcher = new HomeLauncher();

    @Test
    public void launcherOpensHomeWithToolbarTabsAndNoOverlay() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        HomeLauncher.waitUntilShown(home);

        Toolbar toolbar = home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        assertEquals("Trottoturf", toolbar.getTitle().toString());
        assertNotNull(toolbar.getMenu().findItem(R.id.native_home_activity_menu_publication));
        assertNotNull(toolbar.getMenu().findItem(R.id.native_home_activity_menu_search));
        TabLayout tabs = home.getSlidingTabLayout();
        assertEquals(2, tabs.getTabCount());
        assertEquals("The Morning Ledger", tabs.getTabAt(0).getText().toString());
        assertEquals("Harbour Arts Monthly", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void chosenPublicationIsRememberedAcrossRestart() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        HomeLauncher.waitUntilShown(home);
        home.getHomeViewPager().setCurrentItem(1);
        launcher.finishAll();
        HomeLauncher.resetProcessState();

        PPNativeHomeActivity restarted = launcher.launch();
        HomeLauncher.waitUntilShown(restarted);
        assertEquals(1, (int) HomeLauncher.waitFor(() -> restarted.getHomeViewPager().getCurrentItem() == 1 ? 1 : null));
    }

    @Test
    public void loadingErrorShowsItsMessage() throws Exception {
        HomeLauncher.stopServer();
        PPNativeHomeActivity home = launcher.start(PPNativeHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), PPNativeHomeActivity.class));
        TextView label = home.findViewById(R.id.native_home_activity_error_label);
        HomeLauncher.waitFor(() -> label.getVisibility() == View.VISIBLE ? true : null);

        Intent error = new Intent("SPApplication.loadingError").putExtra("SPApplication.loadingError.message", "No issues found");
        LocalBroadcastManager.getInstance(home).sendBroadcast(error);
        HomeLauncher.waitFor(() -> "No issues found".contentEquals(label.getText()) ? true : null);
    }

    @Test
    public void offlineShowsNoConnectionAndOnlineRestartsThroughSplash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        HomeLauncher.stopServer();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        PPNativeHomeActivity home = launcher.start(PPNativeHomeActivity.class, new Intent(app, PPNativeHomeActivity.class));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView label = home.findViewById(R.id.native_home_activity_error_label);
        HomeLauncher.waitFor(() -> label.getVisibility() == View.VISIBLE ? true : null);

        HomeLauncher.startServer();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks())
            callback.onAvailable(ShadowNetwork.newInstance(1));
        Intent restart = HomeLauncher.waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(SPSplashScreenActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void openWebContentShowsTheWebDialog() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        HomeLauncher.waitUntilShown(home);
        Intent open = new Intent("PPNativeHomeActivity.openWebContent").putExtra("PPNativeHomeActivity.webContentUrl", "http://127.0.0.1:8089/feeds/1");
        LocalBroadcastManager.getInstance(home).sendBroadcast(open);

        WebDialogFragment dialog = HomeLauncher.waitFor(() ->
                (WebDialogFragment) home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment"));
        assertEquals("http://127.0.0.1:8089/feeds/1", dialog.getUrl());
    }
}
