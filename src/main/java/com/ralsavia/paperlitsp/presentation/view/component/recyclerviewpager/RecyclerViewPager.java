package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal RecyclerView that settles on one page at a time.
 */
public class RecyclerViewPager extends RecyclerView {

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Snaps to the nearest page after a drag or fling, so a single page comes to rest.
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
