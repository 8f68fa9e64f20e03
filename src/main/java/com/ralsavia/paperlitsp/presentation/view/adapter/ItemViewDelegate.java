/*
 * Takes over view-type lookup, holder creation and binding from a RecyclerView adapter, and
 * through LoadingController manages a loading row and the load-more callback.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerPagerAdapter;

public interface ItemViewDelegate extends LoadingController {
    int getItemViewType(int position);
    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);
    void bindViewHolder(RecyclerView.ViewHolder holder, int position);
    RecyclerPagerAdapter.PageHolder createHeaderHolder(ViewGroup parent, int viewType);
}
