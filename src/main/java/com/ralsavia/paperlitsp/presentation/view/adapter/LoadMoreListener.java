/*
 * Called when scrolling nears the list end and no load is running.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

public interface LoadMoreListener {
    void onLoadMore();
}
