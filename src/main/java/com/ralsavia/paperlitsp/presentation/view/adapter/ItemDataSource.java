/*
 * Supplies the items and row holders that a LoadMoreAdapterWrapper needs. A null item at a
 * position marks a loading placeholder, which addLoadingPlaceholder appends and removePlaceholder
 * drops.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerPagerAdapter;

public interface ItemDataSource {

    RecyclerPagerAdapter.PageHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent);

    Object getItem(int position);

    void addLoadingPlaceholder();

    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    void removePlaceholder(int position);
}
