/*
 * Keeps a set of resumed activities, fed by the lifecycle calls, and answers isInForeground from
 * it. It also offers static helpers for screen size, density conversion and main-thread posting.
 * The screen values come from the system resources, not from an activity's.
 */
package com.ralsavia.reader;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.util.ConnectivityChecker;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps track of the app's resumed activities and answers questions about the screen, the network and the UI
 * thread.
 */
public final class ActivityHelper {

    // The states passed to updateActivityState.
    public static final int STATE_PAUSED = 2;
    public static final int STATE_RESUMED = 3;

    private static final ActivityHelper instance = new ActivityHelper();
    /**
     * Bound to the main looper at class load, so posting through it from any thread runs the task
     * on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Set<Activity> resumedActivities = new HashSet<>();

    private ActivityHelper() {
    }

    public static ActivityHelper getInstance() {
        return instance;
    }

    public static ReaderApplication getApplication() {
        return ReaderApplication.getInstance();
    }

    public static DisplayType getDeviceType() {
        // Screens at least 600dp wide on their shorter side are tablets.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600
                ? DisplayType.DISPLAY_TABLET : DisplayType.DISPLAY_PHONE;
    }

    public static int dpToPx(int dp) {
        // applyDimension multiplies by the display density and the cast truncates: 16 dp at
        // density 2.0 gives 32 px, while 3 dp at density 1.5 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, instance.getDisplayMetrics());
    }

    /**
     * The shorter side of the screen, in pixels.
     */
    public static int getScreenSize() {
        DisplayMetrics metrics = instance.getDisplayMetrics();
        // On a 1080 by 1920 screen this is 1080 in either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static void onActivityResumed(Activity activity) {
        synchronized (instance.resumedActivities) {
            instance.resumedActivities.add(activity);
        }
    }

    public static void onActivityPaused(Activity activity) {
        synchronized (instance.resumedActivities) {
            instance.resumedActivities.remove(activity);
        }
    }

    public static void register(Activity activity) {
        onActivityResumed(activity);
    }

    public static void unregister(Activity activity) {
        onActivityPaused(activity);
    }

    /**
     * previousState is not read. Any state other than STATE_RESUMED, STATE_PAUSED included,
     * removes the activity.
     */
    public static void updateActivityState(Activity activity, int state, int previousState) {
        if (state == STATE_RESUMED) {
            onActivityResumed(activity);
        } else {
            onActivityPaused(activity);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs at once, before this method returns; from other threads
        // it is queued on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Unlike runOnUiThread, this always queues, so even when called from the main thread the task
     * runs only after the current message finishes.
     */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public boolean isInForeground() {
        synchronized (resumedActivities) {
            // True while at least one activity is resumed and not yet paused; an activity added
            // twice counts once, since the set keeps no duplicates.
            return !resumedActivities.isEmpty();
        }
    }

    public boolean isOnline() {
        return new ConnectivityChecker().isConnected(getApplication());
    }

    /**
     * Outlines every page and annotation area in the reader, a debugging aid; off in the app.
     */
    public boolean isShowAllEnabled() {
        return false;
    }
}
