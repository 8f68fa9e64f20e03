/*
 * Decodes the file on the first getBitmap call and keeps the result; a failed decode returns null
 * and is retried on the next call.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class LazyBitmap {
    private final File file;

    private Bitmap bitmap;

    public LazyBitmap(File file) {
        this.file = file;
    }

    public Bitmap getBitmap() {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        return bitmap;
    }
}
