/*
 * Lists the operations that an issue-list screen calls on its adapter, whatever the layout, on top
 * of the loading controls it inherits from LoadingController. Whole lists come in as IssueModel
 * lists, while single issues are named by publication and issue ids.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

/**
 * An adapter of an issue list tab, whatever its layout.
 */
public interface IssueAdapter extends LoadingController {

    void updateIssues(List<IssueModel> data);

    void setIssues(List<IssueModel> data);

    void releaseViewHolders();

    void applySearchTerms(String firstTerm, String secondTerm);

    void markArchived(String publicationName, String issueName);

    @Deprecated
    void refreshPurchased(List<PPIssue> purchases);

    void removeIssues(List<IssueModel> issues);

    void markSelected(String publicationId, String issueId);

    void clear();

    void updateIssue(String issueId, String publicationId);
}
