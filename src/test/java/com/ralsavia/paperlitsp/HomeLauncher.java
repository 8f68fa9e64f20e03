/*
 * Provides a test rule and helpers for running the app in Robolectric against the ContentServer
 * held by a shared StandIn. before starts or restarts that server and resets static state, so each
 * test behaves like a new process. launch follows the launcher activity to PPNativeHomeActivity
 * and waits for it to load. Each activity started through start is tracked in controllers, so that
 * after can tear them down before the server is closed. Polling goes through waitFor, which idles
 * the main looper between checks.
 */
package com.ralsavia.paperlitsp;

import org.junit.rules.ExternalResource;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitsp.presentation.home.HomePresenter;
import com.ralsavia.paperlitsp.presentation.view.activity.BaseHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.util.ConnectivityChecker;
import com.ralsavia.reader.util.storage.FileStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import contentserver.ContentServer;

/**
 * Starts the app the way the host does (the manifest's launcher activity, then the activity it
 * opens) against the content-server stand-in.
 */
public final class HomeLauncher extends ExternalResource {

    /**
     * Static so the static helpers can reach the one server; it outlives rule instances until
     * closeServer sets it to null.
     */
    private static StandIn server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * As a test rule: each test starts a new process against a running stand-in, and both end with it.
     */
    @Override
    protected void before() throws Exception {
        startServer();
        resetProcessState();
    }

    @Override
    protected void after() {
        // Activities are destroyed before the server stops, so none is left running against a
        // stopped server.
        finishAll();
        closeServer();
    }

    public static void startServer() throws Exception {
        // The first call creates the server, and later calls restart the existing one instead of
        // making another.
        if (server == null)
            server = new StandIn();
        else
            server.restart();
    }

    public static ContentServer contentServer() {
        return server.server();
    }

    public static void serve(String name, String content) throws Exception {
        server.put(name, content);
    }

    static void stopServer() {
        if (server != null)
            server.stop();
    }

    static void closeServer() {
        stopServer();
        server = null;
    }

    /**
     * A new process: it starts without the home presenter's cache, the first-startup mark, the network watch, the file
     * cache, the signed-in account and resumed activities, and the application makes its objects again.
     */
    public static void resetProcessState() throws Exception {
        // Each of these statics is a cached instance or a flag that would otherwise carry over
        // from an earlier test in the same JVM.
        setStatic(HomePresenter.class, "instance", null);
        setStatic(BaseHomeActivity.class, "firstStartupCompleted", false);
        setStatic(ConnectivityChecker.class, "watching", false);
        setStatic(FileStore.class, "instance", null);
        setStatic(AppAccountList.class, "instance", null);
        Field resumed = ActivityHelper.class.getDeclaredField("resumedActivities");
        resumed.setAccessible(true);
        ((Set<?>) resumed.get(ActivityHelper.getInstance())).clear();
        // onCreate runs again after the reset, so the application builds the objects cleared above
        // once more.
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Starts the launcher activity and returns the home screen it opens, once its content shows.
     */
    public PPNativeHomeActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest's launch intent rather than being named
        // here, so this follows whatever the manifest declares.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity splash = start(launcherClass, launcher);
        // The launcher activity opens the next one through an intent, which Robolectric records
        // instead of starting, so the next activity is started here by hand.
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        PPNativeHomeActivity home = start(PPNativeHomeActivity.class, next);
        waitUntilShown(home);
        return home;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, postCreate, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    public static void waitUntilShown(PPNativeHomeActivity home) throws Exception {
        // Shown means the loading progress view has become GONE; returning null keeps waitFor
        // polling.
        waitFor(() -> home.findViewById(R.id.native_home_activity_loading_progress).getVisibility() == View.GONE ? true : null);
    }

    /**
     * The page of the publication whose tab is selected.
     */
    static Fragment currentPage(PPNativeHomeActivity home) {
        ViewPager pager = home.getHomeViewPager();
        // A FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so this
        // finds the selected tab's page by that tag.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
    }

    /**
     * The selected publication's issue list, once it shows rows.
     */
    static RecyclerView waitForIssues(PPNativeHomeActivity home) throws Exception {
        return waitFor(() -> {
            Fragment page = currentPage(home);
            // The page or its view may not exist yet, and null then means keep waiting, as it does
            // for a list with no rows.
            RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.fragment_issue_list_view);
            return list != null && list.getChildCount() > 0 ? list : null;
        });
    }

    /**
     * The controller running an activity started here, to recreate, pause or resume it.
     */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> controller : controllers)
            if (controller.get() == activity)
                return (ActivityController<T>) controller;
        throw new IllegalArgumentException("Not started by this launcher");
    }

    public static <T> T waitFor(Supplier<T> condition) throws Exception {
        // Tries up to 300 times, 50 ms apart (about 15 seconds), before throwing AssertionError;
        // the looper is idled before each check so that posted work runs.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null)
                return value;
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out waiting");
    }

    public void finishAll() {
        for (ActivityController<?> controller : controllers) {
            // Activities the test already destroyed are skipped, and the rest go through pause,
            // stop and destroy in lifecycle order.
            if (!controller.get().isDestroyed())
                controller.pause().stop().destroy();
        }
        controllers.clear();
    }
}
