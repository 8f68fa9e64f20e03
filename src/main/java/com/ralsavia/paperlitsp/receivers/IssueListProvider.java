package com.ralsavia.paperlitsp.receivers;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/**
 * Gives the issues a list shows.
 */
public interface IssueListProvider {

    /**
     * NewIssueReceiver takes the publication from the first issue, so an empty list means no
     * reload.
     */
    List<IssueModel> getIssues();
}
