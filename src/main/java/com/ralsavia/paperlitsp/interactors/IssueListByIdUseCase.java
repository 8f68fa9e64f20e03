package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/**
 * Loads a list of issues selected by id through a repository loader.
 */
public interface IssueListByIdUseCase extends Interactor {

    void execute(IssueListByIdCallback callback);

    /**
     * The list may be a subtype of IssueModel, so it is read-only through this signature.
     */
    interface IssueListByIdCallback {
        void onError(ContentResponse errorBundle);
        void onLoaded(List<? extends IssueModel> issueList);
    }
}
