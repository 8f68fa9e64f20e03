package com.ralsavia.paperlitsp.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Routes the links the app is opened with: a web link is shown in the home's web content dialog.
 */
public class IntentRouter {

    public void route(Activity activity, Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        // The scheme check is case-sensitive: only lowercase http and https are routed, and a null
        // intent or one without data is ignored.
        if (uri == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())))
            return;
        // The action and extra keys must match the strings the home's receiver uses, or the
        // broadcast is not received.
        Intent webContent = new Intent("PPNativeHomeActivity.openWebContent");
        webContent.putExtra("PPNativeHomeActivity.webContentUrl", uri.toString());
        webContent.putExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", true);
        // Posted, so the home hears it once its onResume has registered the web content receiver.
        new Handler(Looper.getMainLooper()).post(() -> LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(webContent));
    }
}
