/*
 * Singleton that starts configuration loads through the configuration manager and relays the
 * "SPApplication.configurationLoaded" local broadcast to a single listener. The receiver is
 * registered once, on the first setListener call, against the application context. The first
 * broadcast is reported as loaded and every later one as refreshed, always with a null error
 * message. setConfigurationManager must run before load.
 */
package com.ralsavia.paperlitcore.util.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.ConfigurationManager;

/**
 * Loads the app configuration through the configuration manager and tells the listener when it
 * is loaded: the first load as loaded, each later one as refreshed.
 */
public class ConfigurationLoader {

    private static final ConfigurationLoader instance = new ConfigurationLoader();

    private ConfigurationManager configurationManager;
    private ConfigurationLoadListener listener;
    private boolean loaded;
    private boolean registered;

    private final BroadcastReceiver loadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConfigurationLoadListener current = listener;
            // loaded is set before the null check, so a broadcast that arrives with no listener
            // still uses up the first load, and a listener set afterwards only ever hears of
            // refreshes.
            boolean refreshed = loaded;
            loaded = true;
            if (current == null)
                return;
            if (refreshed)
                current.onConfigurationRefreshed(null);
            else
                current.onConfigurationLoaded(null);
        }
    };

    public static ConfigurationLoader getInstance() {
        return instance;
    }

    public void setConfigurationManager(ConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    public void setListener(Context context, ConfigurationLoadListener listener) {
        this.listener = listener;
        // A new listener replaces the old one without a second registration, so each broadcast
        // reaches the receiver once.
        if (!registered) {
            registered = true;
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .registerReceiver(loadedReceiver, new IntentFilter("SPApplication.configurationLoaded"));
        }
    }

    public void load(Context context) {
        configurationManager.checkForConfigurationUpdates(context);
    }
}
