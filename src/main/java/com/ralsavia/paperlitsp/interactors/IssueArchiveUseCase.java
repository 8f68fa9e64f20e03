/*
 * Declares the callback of an archive load: a bare onError with no detail, or the publication id
 * with its issue list and archived issues.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.paperlitcore.domain.IssueList;

import java.util.List;

public interface IssueArchiveUseCase extends Interactor {

    interface IssueArchiveCallback {

        void onError();

        void onArchiveLoaded(String publicationId, IssueList issueList,
                             List<PPArchivedIssue> ppArchivedIssueList);
    }


}
