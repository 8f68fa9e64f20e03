/*
 * Waits for a local broadcast before moving on. onCreate injects the configuration manager,
 * registers a receiver for the "SPApplication.configurationLoaded" action, and then asks the
 * manager to check for configuration updates. When the broadcast arrives, the receiver unregisters
 * itself, starts the home activity with the launch intent's data, and finishes the splash screen.
 * onDestroy unregisters the receiver as well, which covers a splash screen destroyed before the
 * broadcast came.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitsp.internal.utils.Injector;

/**
 * The launcher: loads the configuration (the bundled settings merged with the server's project
 * configuration) and then opens the home screen.
 */
public class SPSplashScreenActivity extends AppCompatActivity {

    ConfigurationManager configurationManager;

    private final BroadcastReceiver configurationLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means a later broadcast of the same action does not reach this
            // receiver and open the home a second time.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            // The launch intent's data URI is passed on unchanged, so the home screen sees the
            // same link the app was opened with.
            startActivity(new Intent(SPSplashScreenActivity.this, PPNativeHomeActivity.class).setData(getIntent().getData()));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        // The receiver is registered before the update check starts, so a broadcast sent during or
        // right after that check finds it in place.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(configurationLoadedReceiver,
                new IntentFilter("SPApplication.configurationLoaded"));
        configurationManager.checkForConfigurationUpdates(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(configurationLoadedReceiver);
        super.onDestroy();
    }
}
