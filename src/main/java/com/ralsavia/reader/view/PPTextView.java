/*
 * Gives AppCompatTextView the app's own text view type without adding behaviour; the two-argument
 * constructor serves layout inflation with attributes.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view.
 */
public class PPTextView extends AppCompatTextView {

    public PPTextView(Context context) {
        super(context);
    }

    public PPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
