/*
 * Declares a paged issue list for one publication that also takes part in updating through
 * UpdatingUseCase. The callback gets loaded pages, updated pages, a loading signal, an empty
 * signal and errors; setCallback lets a caller attach a callback without starting a load.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.List;

public interface IssueListPagedUseCase extends Interactor, UpdatingUseCase {

    void reset();

    void setCallback(IssueListPagedCallback callback);

    void loadIssueList(String publicationId, IssueListPagedUseCase.IssueListPagedCallback callback);

    void refreshRepository();

    String getPublicationId();

    interface IssueListPagedCallback {

        void onEmpty();

        void onError(ContentResponse errorBundle);

        void onIssuesLoaded(String publicationId, IssueList issueList,
                            List<PPArchivedIssue> issues);

        void onLoading();

        void onIssuesUpdated(String publicationId, IssueList issueList,
                             List<PPArchivedIssue> issues);
    }
}
