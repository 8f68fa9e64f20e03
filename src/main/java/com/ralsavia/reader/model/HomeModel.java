package com.ralsavia.reader.model;

import android.graphics.Color;

/**
 * State of the home screen shared with the reader; the home only hands it on.
 */
public class HomeModel {

    /**
     * The colour of the marker rings on the reader's annotations.
     */
    public int getAnnotationColor() {
        return Color.BLACK;
    }
}
