package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ralsavia.reader.util.event.AssetImageLoader;

/**
 * The icon drawn on an annotation of one kind: the app's image with that name, or the kind's plain
 * shape in its colour when there is none. Loaded when created, off the main thread.
 */
public class AnnotationIcon {

    private final int color;
    private final Bitmap bitmap;

    public AnnotationIcon(String source, AssetImageLoader imageLoader, int size, int color, IconShapeFactory shape) {
        this.color = color;
        Bitmap loaded = loadBitmap(source, imageLoader, size);
        this.bitmap = loaded != null ? loaded : shape.createIcon(size, color);
    }

    Bitmap loadBitmap(String source, AssetImageLoader imageLoader, int size) {
        BitmapDrawable drawable = imageLoader.getDrawable(source, size);
        return drawable == null ? null : drawable.getBitmap();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Icons are shown for every annotation type.
     */
    public boolean accepts(String type) {
        return true;
    }

    public int getColor() {
        return color;
    }
}
