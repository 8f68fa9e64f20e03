package com.ralsavia.paperlitcore.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.util.UrlUtils;

import java.util.UUID;

/**
 * The device's identity for the server: a device id and a session token made once per installation and kept in
 * the "Ralsavia" preferences, and the bundle id of the app.
 */
public final class AppSettings {

    public interface LoadCallback {
        void onLoaded(String bundleId);

        void onResult(boolean error, String message, String bundleId);
    }

    /**
     * Built eagerly, but the ids are loaded lazily on first use.
     */
    private static final AppSettings instance = new AppSettings();

    private String deviceId;
    private String sessionToken;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads cannot each create and store a different id.
     */
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = readOrCreate("AppSettings.deviceId");
        }
        return deviceId;
    }

    public synchronized String getSessionToken() {
        if (sessionToken == null) {
            sessionToken = readOrCreate("AppSettings.sessionToken");
        }
        return sessionToken;
    }

    /**
     * Reads the settings off the calling thread and reports the bundle id to the callback.
     */
    public void load(final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first read goes to the preferences, so both ids are read here off the
                // calling thread. The callback also runs on this background thread.
                getDeviceId();
                getSessionToken();
                callback.onLoaded(UrlUtils.getBundleId());
            }
        }).start();
    }

    private String readOrCreate(String key) {
        SharedPreferences preferences = ReaderApplication.getInstance().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        String value = preferences.getString(key, null);
        if (value == null) {
            // A new random UUID for each key, stored once. Later calls read the stored value back.
            value = UUID.randomUUID().toString();
            preferences.edit().putString(key, value).apply();
        }
        return value;
    }
}
