package com.ralsavia.reader.util;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The square icon shape, used for links and alternative content.
 */
public class SquareIconShapeFactory extends IconShapeFactory {

    @Override
    void drawShape(Canvas canvas, int size, Paint paint) {
        canvas.drawRect(0, 0, size, size, paint);
    }
}
