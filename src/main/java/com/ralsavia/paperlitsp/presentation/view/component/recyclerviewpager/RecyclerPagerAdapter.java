/*
 * Base adapter for a RecyclerViewPager: each row is a page, and subclasses wrap each page view in
 * a PageHolder through createHolder.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a RecyclerViewPager, whose rows are pages.
 */
public abstract class RecyclerPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract PageHolder createHolder(View view);

    public static class PageHolder extends RecyclerView.ViewHolder {

        public PageHolder(View itemView) {
            super(itemView);
        }
    }
}
