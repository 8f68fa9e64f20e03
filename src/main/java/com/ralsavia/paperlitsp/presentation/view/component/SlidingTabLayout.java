package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip above the home pager, one tab per page.
 */
public class SlidingTabLayout extends TabLayout {

    /**
     * Only the inflation constructor exists, so it is made from a layout file.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
