package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose image takes the tint set in the layout (app:tint).
 */
public class ColoredImageView extends AppCompatImageView {

    /**
     * Only the two-argument constructor exists, so the view is made by layout inflation.
     */
    public ColoredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
