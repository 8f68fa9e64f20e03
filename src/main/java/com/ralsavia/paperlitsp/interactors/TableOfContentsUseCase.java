/*
 * Declares loading a table of contents from a digital content URL; the callback gets either a
 * content error or the parsed list of items.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.model.issue.digicontent.DigiContentItem;

import java.util.List;

public interface TableOfContentsUseCase extends Interactor {

    void loadTableOfContents(String digiContentUrl, TableOfContentsCallback digiContentCallback);

    interface TableOfContentsCallback {
        void onError(ContentResponse errorBundle);

        void onLoaded(List<DigiContentItem> tableOfContents);
    }
}
