package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the plain icon shown for an annotation kind that has no image: a filled circle.
 */
public class IconShapeFactory {

    public Bitmap createIcon(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        drawShape(new Canvas(bitmap), size, paint);
        return bitmap;
    }

    void drawShape(Canvas canvas, int size, Paint paint) {
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
    }
}
