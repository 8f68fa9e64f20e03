package com.ralsavia.reader.util.event;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gives the app's images bundled as assets (name.png) as drawables.
 */
public class AssetImageLoader {

    private final Resources resources;
    private final AssetManager assets;

    public AssetImageLoader(Resources resources, AssetManager assets) {
        this.resources = resources;
        this.assets = assets;
    }

    /**
     * The asset image, scaled to size x size pixels when size is positive (-1 keeps its own size); null when
     * there is no such image.
     */
    public BitmapDrawable getDrawable(String name, int size) {
        try {
            // A missing asset throws FileNotFoundException here; the catch turns that into the
            // null result.
            InputStream input = assets.open(name + ".png");
            Bitmap bitmap;
            // The stream is closed even when decoding throws.
            try {
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
            // decodeStream gives null for an asset that isn't a decodable image.
            if (bitmap == null) {
                return null;
            }
            if (size > 0) {
                // Both sides get the same size, so a non-square image is stretched. A size of 0
                // also keeps the image's own size.
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            }
            return new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            Logger.warn("AssetImageLoader - no image " + name + ": " + e);
            return null;
        }
    }
}
