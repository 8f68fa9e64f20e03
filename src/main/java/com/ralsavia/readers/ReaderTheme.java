/*
 * Reads the toolbar icon colour from the reader_icon colour resource once, at construction, so
 * later calls get that fixed value.
 */
package com.ralsavia.readers;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.ralsavia.paperlitcore.R;

/**
 * The colours of the reader's toolbar.
 */
class ReaderTheme {

    private final int iconColor;

    ReaderTheme(Context context) {
        iconColor = ContextCompat.getColor(context, R.color.reader_icon);
    }

    int getIconColor() {
        return iconColor;
    }
}
