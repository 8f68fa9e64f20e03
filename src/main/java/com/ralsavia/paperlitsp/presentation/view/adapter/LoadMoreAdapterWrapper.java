/*
 * Adds load-more paging to a RecyclerView adapter. A scroll listener asks the LoadMoreListener for
 * the next page when the last visible row comes within the threshold of the end. A loading flag
 * blocks further requests until hideLoadingIndicator clears it. Rows whose item is null get a
 * progress view; the ItemDataSource creates and binds all other rows. On an AsymmetricRecyclerView
 * no placeholder row is added and the threshold drops to 1.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerPagerAdapter;

class LoadMoreAdapterWrapper implements ItemViewDelegate {
    private RecyclerView recyclerView;
    private final LayoutInflater inflater;
    private RecyclerView.Adapter adapter;
    private ItemDataSource dataSource;
    private boolean loading;
    private LoadMoreListener loadMoreListener;
    /**
     * How many rows from the end the next page is requested; it becomes 1 on the first scroll of
     * an AsymmetricRecyclerView.
     */
    private int threshold = 5;
    /**
     * Index of the last placeholder added; hideLoadingIndicator checks that it is still in range
     * before removing it.
     */
    private int placeholderPosition;
    private int totalItemCount;
    private int lastVisibleItem;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (LoadMoreAdapterWrapper.this.recyclerView instanceof AsymmetricRecyclerView) {
                threshold = 1;
            }

            RecyclerView.LayoutManager layoutManager = LoadMoreAdapterWrapper.this.recyclerView.getLayoutManager();
            totalItemCount = layoutManager.getItemCount();
            // Returns -1 for layout managers that are not LinearLayoutManager.
            lastVisibleItem = findLastVisiblePosition(layoutManager);
            // Example: 20 items, last visible 15, threshold 5 gives 20 <= 20 and triggers a load;
            // last visible 14 gives 20 <= 19 and does not.
            if (hasScrolled(dx, dy) && !loading && totalItemCount <= (lastVisibleItem + threshold)) {
                // Set even when no listener is registered, so later scrolls stay blocked until
                // hideLoadingIndicator resets it.
                loading = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    };

    private boolean hasScrolled(int dx, int dy) {
        // Only forward scrolling (down or right) counts, so scrolling back toward the start never
        // requests a page.
        return dy > 0 || dx > 0;
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    LoadMoreAdapterWrapper(Context context, RecyclerView recyclerView, ItemDataSource dataSource, RecyclerView.Adapter adapter) {
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.dataSource = dataSource;
        attachScrollListener(recyclerView);
    }

    /**
     * 2 for the first position, 1 for an item, 0 for the loading placeholder
     */
    @Override
    public int getItemViewType(int position) {
        // Example: a non-null item at position 0 gives 2, at position 3 gives 1, and a null item
        // at any position gives 0.
        int type = 0;
        if (this.dataSource.getItem(position) != null) {
            type = position == 0 ? 2 : 1;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than 1 or 2 gets the progress layout.
        if (viewType != 1 && viewType != 2) {
            View view = inflater.inflate(R.layout.adapter_progress, parent, false);
            viewHolder = new ProgressViewHolder(view);
        } else {
            viewHolder = this.dataSource.createItemViewHolder(this.inflater, parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public RecyclerPagerAdapter.PageHolder createHeaderHolder(ViewGroup parent, int viewType) {
        RecyclerPagerAdapter.PageHolder viewHolder;
        if (viewType != 1 && viewType != 2) {
            View view = inflater.inflate(R.layout.adapter_progress, parent, false);
            // The progress header is built by the wrapped adapter, which must be a
            // RecyclerPagerAdapter for this branch.
            viewHolder = ((RecyclerPagerAdapter) adapter).createHolder(view);
        } else {
            viewHolder = this.dataSource.createHeaderHolder(this.inflater, parent);
        }
        return viewHolder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows have nothing to bind.
        if (!(holder instanceof ProgressViewHolder)) {
            this.dataSource.bindItemViewHolder(holder, position);
        }
    }

    private void attachScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this.scrollListener);
    }

    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        // With -1, a load is requested only when the item count is at most threshold - 1, for
        // example 4 or fewer items with threshold 5.
        int pos = -1;

        if (layoutManager instanceof LinearLayoutManager) {
            pos = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
        }
        return pos;
    }

    @Override
    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void showLoadingIndicator() {
        if (!(this.recyclerView instanceof AsymmetricRecyclerView)) {
            this.dataSource.addLoadingPlaceholder();
            // The placeholder was just appended, so its index is the new last position.
            this.placeholderPosition = this.adapter.getItemCount() - 1;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideLoadingIndicator() {
        // Removal is skipped when the recorded index is no longer within the adapter's count.
        if (!(this.recyclerView instanceof AsymmetricRecyclerView) &&
                this.placeholderPosition >= 0  &&
                this.placeholderPosition < this.adapter.getItemCount() ) {
            this.dataSource.removePlaceholder(this.placeholderPosition);
            this.adapter.notifyDataSetChanged();
        }
        // Reset in every case, so paging resumes even when no placeholder was removed.
        this.loading = false;
    }
}
