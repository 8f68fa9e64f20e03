package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;

/**
 * The items selected on the current home page; the selection bar shows how many there are.
 */
public class PageSelection {

    private final NativeHomeSelectionBar selectionBar;
    private Object page;
    private int[] selectionIds;

    public PageSelection(NativeHomeSelectionBar selectionBar) {
        this.selectionBar = selectionBar;
    }

    public void setSelection(Object page, int[] selectionIds) {
        this.page = page;
        this.selectionIds = selectionIds;
        // A null selection counts as zero, which hides the bar.
        selectionBar.showSelection(selectionIds == null ? 0 : selectionIds.length);
    }

    public int[] getSelectionIds() {
        return selectionIds;
    }

    /**
     * Switching to another feed drops the selection made on the previous page.
     */
    public void clearSelection(int feedIndex) {
        page = null;
        selectionIds = null;
        selectionBar.showSelection(0);
    }

    /**
     * Unlike clearSelection, this leaves the bar showing its last count.
     */
    public void clear() {
        page = null;
        selectionIds = null;
    }
}
