/*
 * Applies remote configuration JSON carried in the intent extra to the app configuration, then
 * asks the observer, if one was given, to push the new values to the registered views. Each
 * received intent ends with a "configurationLoaded" local broadcast, whether or not it held a
 * configuration.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the configuration updates the Firebase service broadcasts: applies each to the app
 * configuration, tells the observed views, and announces that the configuration is loaded.
 */
class ConfigurationReceiver extends BroadcastReceiver {

    /**
     * The extra the sender puts the configuration JSON under.
     */
    static final String EXTRA_CONFIGURATION = "FirebaseService.configuration";

    private final LocalBroadcastManager broadcastManager;
    private final SPConfiguration configuration;
    private final ConfigurationObserver observer;

    ConfigurationReceiver(LocalBroadcastManager broadcastManager, SPConfiguration configuration,
                          ConfigurationObserver observer) {
        this.broadcastManager = broadcastManager;
        this.configuration = configuration;
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String jsonConfig = intent.getStringExtra(EXTRA_CONFIGURATION);
        if (jsonConfig != null) {
            configuration.applyRemoteConfiguration(jsonConfig);
            // The observer is optional and may be null.
            if (observer != null) {
                observer.onConfigurationChanged();
            }
        }
        // This broadcast is sent even when the extra is missing.
        broadcastManager.sendBroadcast(new Intent("SPApplication.configurationLoaded"));
    }
}
