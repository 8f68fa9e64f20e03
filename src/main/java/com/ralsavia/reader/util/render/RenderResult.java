package com.ralsavia.reader.util.render;

import android.graphics.Bitmap;

/**
 * A rendered zoomed tile. The key is "page/height/width/x/y": the page, the size the whole page
 * was rendered at, and the tile's offset inside it.
 */
public class RenderResult {

    private final String key;
    private final Bitmap bitmap;

    /**
     * Only the render cache builds these. The bitmap is kept as given, not copied.
     */
    RenderResult(String key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }

    public String getKey() {
        return key;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
