package com.ralsavia.reader;

import com.ralsavia.reader.model.issue.PPPage;

/**
 * A view showing one page, told by the page renderer when its bitmap is ready.
 */
public interface PageContainer {

    PPPage getPage();

    /**
     * Called when the page's bitmap is ready. The view decides whether it must redraw.
     */
    void invalidateIfNeeded();
}
