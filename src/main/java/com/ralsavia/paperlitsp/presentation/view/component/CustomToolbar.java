package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The home screen's toolbar: logo and menu items.
 */
public class CustomToolbar extends Toolbar {

    /**
     * Only the inflation constructor exists, so it can be made from XML but not in code.
     */
    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
