package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the home screen's pages.
 */
public class HomeViewPager extends ViewPager {

    /**
     * Made only by inflation from a layout; there is no code-only constructor.
     */
    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
