/*
 * Loads an issue's table of contents through the injected use case and hands the resulting items
 * to the attached fragment. The constructor injects the use case and then builds one callback that
 * every load reuses. setFragment must be called before a load completes, because onLoaded writes
 * straight to the fragment. Errors are only logged.
 */
package com.ralsavia.paperlitsp.presentation.digicontent;

import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitsp.interactors.TableOfContentsUseCase;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.presentation.view.fragment.digicontent.DigiContentFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.digicontent.DigiContentItem;
import com.ralsavia.reader.util.log.Logger;

import java.util.List;

public final class DigiContentPresenter {

    public TableOfContentsUseCase useCase;

    private final TableOfContentsUseCase.TableOfContentsCallback callback;
    private DigiContentFragment fragment;

    public DigiContentPresenter() {
        Injector.inject(this);

        callback = new TableOfContentsUseCase.TableOfContentsCallback() {
            @Override
            public void onLoaded(List<DigiContentItem> digiContentList) {
                Logger.debug("Digi content loaded");
                Logger.debug(digiContentList.toString());
                // The list reaches the fragment only here, and only on success; onError leaves the
                // fragment's current list as it is.
                fragment.setDigiContentList(digiContentList);
            }

            @Override
            public void onError(ContentResponse response) {
                Logger.debug("Digi content error");
            }
        };
    }

    public void setFragment(DigiContentFragment fragment) {
        this.fragment = fragment;
    }

    public void loadDigiContent(IssueModel issueModel) {
        // The issue's metadata URL is the only input the use case gets.
        useCase.loadTableOfContents(issueModel.getMetadataUrl(), callback);
    }
}
