package com.ralsavia.paperlitsp.receivers;

/**
 * An issue list that redraws after its issues' states changed.
 */
public interface IssueListCallback extends IssueListProvider {

    /**
     * Called on every received update, even when no purchases came with it.
     */
    void onIssuesUpdated();
}
