/*
 * Connectivity callback that, when the connection comes back, sends the home screen's went-online
 * action as a local broadcast; receivers must register for this exact action string.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.util.ConnectivityChecker;

/**
 * Tells the home screen that the app went online again.
 */
public class NoConnectionHandler implements ConnectivityChecker.ConnectionHandler {

    @Override
    public void onConnectionRestored(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("PPNativeHomeActivity.appwentonline"));
    }
}
