package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveDialogFragment;

/**
 * Receives the app's browser requests (the local broadcast named after this class, with the
 * "url" to show) and opens the url in the app's web view, over the activity that registered it.
 */
public class BrowserUrlBroadcastReceiver extends BroadcastReceiver {

    public static final IntentFilter FILTER = new IntentFilter(BrowserUrlBroadcastReceiver.class.getName());

    private final FragmentActivity activity;

    public BrowserUrlBroadcastReceiver(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new WebContentLiveDialogFragment(intent.getStringExtra("url"))
                .show(activity.getSupportFragmentManager(), "BrowserUrlBroadcastReceiver.web");
    }
}
