package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralsavia.reader.util.event.AssetImageLoader;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An annotation icon whose image comes from a configured URL.
 */
public class RemoteIcon extends AnnotationIcon {

    public RemoteIcon(String url, AssetImageLoader imageLoader, int size, int color, IconShapeFactory shape) {
        super(url, imageLoader, size, color, shape);
    }

    @Override
    Bitmap loadBitmap(String url, AssetImageLoader imageLoader, int size) {
        if (url == null) {
            return null;
        }
        try (InputStream input = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, size, size, true);
        } catch (IOException e) {
            Logger.warn("RemoteIcon - no icon at " + url + ": " + e);
            return null;
        }
    }
}
