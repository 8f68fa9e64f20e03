package com.ralsavia.reader;

import android.os.Build;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.settings.AppSettings;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The values the app reports about itself: those set by the app (project, current page, ...) and those of the
 * device, read each time they are asked for. URL placeholders are filled from them.
 */
public final class ApplicationState {

    private static final ApplicationState instance = new ApplicationState();

    /**
     * Holds only the app-set values. Device values are added on each getValues call. Guarded by
     * this object's lock.
     */
    private final JSONObject values = new JSONObject();

    private ApplicationState() {
    }

    public static ApplicationState getInstance() {
        return instance;
    }

    /**
     * The value for the key as a string, or null when there is none.
     */
    public static String getValue(JSONObject values, String key) {
        // A missing key and a JSON null both give null. Other values come back as text, so 3 gives
        // "3".
        return values.has(key) && !values.isNull(key) ? values.optString(key) : null;
    }

    public synchronized void setValue(String key, Object value) {
        try {
            // A null value removes the key. A NaN or infinite number makes put throw, and that
            // surfaces as the caller's error.
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized JSONObject getValues() {
        try {
            // Copied through text so callers can change the result without touching the stored
            // values. The device keys put below overwrite any app value of the same name.
            JSONObject result = new JSONObject(values.toString());
            DisplayMetrics metrics = ActivityHelper.getInstance().getDisplayMetrics();
            result.put("deviceId", AppSettings.getInstance().getDeviceId());
            result.put("bundleId", UrlUtils.getBundleId());
            result.put("systemName", "Android");
            result.put("systemVersion", Build.VERSION.RELEASE);
            result.put("model", Build.MODEL);
            result.put("manufacturer", Build.MANUFACTURER);
            result.put("deviceType", ActivityHelper.getDeviceType() == DisplayType.DISPLAY_TABLET ? "tablet" : "phone");
            result.put("screenWidth", metrics.widthPixels);
            result.put("screenHeight", metrics.heightPixels);
            result.put("screenDpi", metrics.densityDpi);
            result.put("screenScale", metrics.density);
            result.put("language", Locale.getDefault().getLanguage());
            result.put("timeZone", TimeZone.getDefault().getID());
            // Seconds, cut down from milliseconds: 12345678 ms gives 12345.
            result.put("timestamp", System.currentTimeMillis() / 1000);
            return result;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
