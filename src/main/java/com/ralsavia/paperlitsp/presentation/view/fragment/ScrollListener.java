/*
 * Reports to the issue-selection fragment the first visible row each time a scroll comes to rest
 * on a different row than before.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;

/**
 * Tells the issue list which row the list came to rest on after a scroll.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {

    private final MainPublicationIssueSelectionFragment fragment;
    private int position = RecyclerView.NO_POSITION;

    public ScrollListener(MainPublicationIssueSelectionFragment fragment, LayoutHelper layoutHelper, int template) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Only idle states count, and only linear layout managers give a first visible position;
        // GridLayoutManager extends LinearLayoutManager, so grids count too. For example, resting
        // on row 5 after row 2 calls onPositionChanged(2, 5). The first report passes
        // RecyclerView.NO_POSITION as the old row.
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int newPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (newPosition != position) {
            fragment.onPositionChanged(position, newPosition);
            position = newPosition;
        }
    }
}
