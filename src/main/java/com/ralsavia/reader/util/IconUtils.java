package com.ralsavia.reader.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Loads the icons of toolbar and menu items.
 */
public final class IconUtils {

    private IconUtils() {
    }

    public static Drawable getIcon(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static void setIcon(ImageView view, Drawable icon) {
        view.setImageDrawable(icon);
    }
}
