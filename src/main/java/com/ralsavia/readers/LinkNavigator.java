package com.ralsavia.readers;

/**
 * Follows the reader's navigation links (navto:, goto:) from a web view.
 */
public interface LinkNavigator {

    /**
     * addToHistory decides whether this move is kept in the navigation history.
     */
    void navigate(String url, boolean animated, boolean addToHistory);
}
