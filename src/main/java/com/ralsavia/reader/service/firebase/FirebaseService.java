package com.ralsavia.reader.service.firebase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.ralsavia.reader.util.log.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * Follows the live configuration at the Firebase URL it is started with, and broadcasts each
 * version as "FirebaseService.configurationUpdate" with the JSON in "FirebaseService.configuration".
 */
public class FirebaseService extends Service {

    private Firebase firebase;
    private ValueEventListener listener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (firebase == null && intent != null && intent.getDataString() != null) {
            Firebase.setAndroidContext(this);
            firebase = new Firebase(intent.getDataString());
            listener = firebase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.getValue() instanceof Map) {
                        Intent update = new Intent("FirebaseService.configurationUpdate");
                        update.putExtra("FirebaseService.configuration", new JSONObject((Map) snapshot.getValue()).toString());
                        LocalBroadcastManager.getInstance(FirebaseService.this).sendBroadcast(update);
                    }
                }

                @Override
                public void onCancelled(FirebaseError error) {
                    Logger.warn("FirebaseService - configuration updates cancelled: " + error.getMessage());
                }
            });
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (firebase != null) {
            firebase.removeEventListener(listener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
