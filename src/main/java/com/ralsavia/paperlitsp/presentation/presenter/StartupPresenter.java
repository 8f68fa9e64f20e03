/*
 * Handles two startup tasks: restarting at the splash screen once the network is back, and loading
 * the app configuration. A caller flags a pending redirect with markPendingRedirect, and the next
 * onResume with a connection clears the flag and restarts the splash activity. loadConfiguration
 * registers a listener before starting the load. On load it runs the archived issues migration
 * once per preferences store. On each refresh it asks the navigator to refresh issues when
 * purchases or accounts are enabled. App previewer builds skip both.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.util.config.ConfigurationLoadListener;
import com.ralsavia.paperlitcore.util.config.ConfigurationLoader;
import com.ralsavia.paperlitsp.migration.ArchivedIssuesMigration;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.util.ConnectivityChecker;

public class StartupPresenter implements BasePresenter {

    private SPConfiguration configuration;
    private Navigator navigator;
    private Context context;
    private boolean pendingRedirect;

    private ConfigurationLoader configurationLoader = ConfigurationLoader.getInstance();

    /**
     * Startup presenter default constructor
     *
     * @param context to retrieve needed values
     * @param configuration of the app
     * @param navigator used to refresh the issues
     */
    public StartupPresenter(Context context, SPConfiguration configuration, Navigator navigator) {
        this.context = context;
        this.configuration = configuration;
        this.navigator = navigator;

        clearPendingRedirect();
    }

    @Override
    public void onResume(Context context) {
        // Both conditions are needed: with no connection the flag stays set and the check repeats
        // on the next resume.
        if (pendingRedirect && new ConnectivityChecker().isConnected(context)) {
            restartToSplash(context);
        }
    }

    @Override
    public void release() {
    }

    private void restartToSplash(Context context) {
        // Cleared before the activity starts, so a later resume of this presenter does not restart
        // again.
        clearPendingRedirect();

        Intent intent = new Intent(context, SPSplashScreenActivity.class);
        // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP removes activities
        // above an existing splash instance in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void markPendingRedirect() {
        pendingRedirect = true;
    }

    private void clearPendingRedirect() {
        pendingRedirect = false;
    }

    /**
     * Load the app configuration
     *
     * @param activity where the configuration is needed
     */
    public void loadConfiguration(Activity activity) {

        // The listener is set on the shared loader before load is called, so the load callbacks
        // reach it.
        configurationLoader.setListener(context, new ConfigurationLoadListener() {
            @Override
            public void onConfigurationLoaded(String errorMessage) {
                if (configuration.isAppPreviewer()) {
                    return;
                } else if (needsArchiveUpdate(activity)) {
                    markArchivedUpdated(activity);
                }
            }

            @Override
            public void onConfigurationRefreshed(String errorMessage) {
                if (configuration.isAppPreviewer()) {
                    return;
                }

                if (shouldUpdateIssues()) {
                    navigator.refreshIssues();
                }
            }
        });
        // The configuration manager announces the configuration as loaded once loading completes.
        configurationLoader.load(activity.getApplicationContext());
    }

    private void markArchivedUpdated(Activity activity) {
        // runs the archived issues migration and remembers that it was done
        new ArchivedIssuesMigration().run();

        // getPreferences is scoped to the calling activity's class, so the flag is only seen by
        // loads started from the same activity type.
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ARCHIVED_ISSUES_UPDATED", true);
        // apply writes to disk asynchronously but updates the in-memory value at once, so an
        // immediate recheck already sees true.
        editor.apply();
    }

    private boolean needsArchiveUpdate(Activity activity) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to false when the key was never written, so the first load runs the migration.
        return !prefs.getBoolean("ARCHIVED_ISSUES_UPDATED", false);
    }

    private boolean shouldUpdateIssues() {
        return configuration.isInAppPurchaseEnabled() || configuration.isAppAccountEnabled();
    }

    @Override
    public void detach() {
        // not in use at the moment
    }
}
