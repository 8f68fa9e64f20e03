package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * The home screen as its pages see it: what they show and the swipe strip.
 */
public interface HomeView {

    /**
     * Ordinals are stored by HomeSelectedData, so add new types at the end rather than reordering.
     */
    enum FragmentType {
        MAIN_PUBLICATION,
        BOOKMARK,
        ARCHIVE
    }

    void updateViewMode(FragmentType viewMode);

    void hideSwipeArea();

    void showSwipeArea();
}
