/*
 * Controls the loading row and the listener asked for more pages.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

public interface LoadingController {
    void setLoadMoreListener(LoadMoreListener listener);
    void showLoadingIndicator();
    void hideLoadingIndicator();
}
