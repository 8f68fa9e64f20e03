/*
 * A MotionEvent callback; its void result can't report the event consumed.
 */
package com.ralsavia.reader.view.touch;

import android.view.MotionEvent;

public interface TouchListener {

    void onTouchEvent(MotionEvent event);
}
