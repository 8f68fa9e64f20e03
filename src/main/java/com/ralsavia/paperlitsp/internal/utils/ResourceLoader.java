package com.ralsavia.paperlitsp.internal.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import androidx.core.content.ContextCompat;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeCallback;

/**
 * Applies the app's theme colours to a screen and tells a home screen its theme is ready.
 */
public class ResourceLoader {

    private Activity activity;

    public ResourceLoader(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        // The colour is resolved through the activity, so it follows that activity's resources.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.primary_background_color_1)));
        // Only activities implementing HomeCallback are told; others just get the background.
        if (activity instanceof HomeCallback)
            ((HomeCallback) activity).onThemeReady();
    }

    public void release() {
        // Drops the activity reference. A load() after this throws NullPointerException.
        activity = null;
    }
}
