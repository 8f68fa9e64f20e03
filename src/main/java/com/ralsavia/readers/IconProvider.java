package com.ralsavia.readers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.util.event.AssetImageLoader;

/**
 * The reader's toolbar icons, from the app's image assets.
 */
final class IconProvider {

    private IconProvider() {
    }

    /**
     * The asset image in the colour, size dp wide; null when the app has no such image.
     */
    static BitmapDrawable getIcon(String name, int size, int color) {
        Context context = ReaderApplication.getInstance();
        BitmapDrawable icon = new AssetImageLoader(context.getResources(), context.getAssets())
                .getDrawable(name, ActivityHelper.dpToPx(size));
        if (icon != null) {
            // SRC_IN keeps only the image's alpha, painting every visible pixel in the colour.
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return icon;
    }
}
