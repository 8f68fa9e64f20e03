/*
 * Gives AppCompatButton the app's own button type without adding behaviour; both constructors pass
 * straight to the superclass.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button.
 */
public class PPButton extends AppCompatButton {

    public PPButton(Context context) {
        super(context);
    }

    public PPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
