/*
 * The callback receives either a content error or the loaded issues, typed as a list of IssueModel
 * or of any subtype.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/**
 * Loads the user's issues through a repository loader.
 */
public interface MyIssuesUseCase extends Interactor {

    void execute(MyIssuesCallback callback);

    interface MyIssuesCallback {
        void onError(ContentResponse errorBundle);
        void onLoaded(List<? extends IssueModel> issueList);
    }
}
