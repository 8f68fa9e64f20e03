package com.ralsavia.readers;

/**
 * Told when a text selection is over: its actions dialog closed or nothing was selected.
 */
public interface SelectionDismissListener {

    /**
     * Called whether or not anything was selected.
     */
    void onSelectionDismissed();
}
