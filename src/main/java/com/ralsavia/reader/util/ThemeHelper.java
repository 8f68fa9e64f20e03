package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Gives an activity declared without a theme of its own the application's theme.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static void applyTheme(Activity activity) {
        try {
            if (activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).theme == 0) {
                activity.setTheme(activity.getApplicationInfo().theme);
            }
        } catch (PackageManager.NameNotFoundException e) {
            activity.setTheme(activity.getApplicationInfo().theme);
        }
    }
}
