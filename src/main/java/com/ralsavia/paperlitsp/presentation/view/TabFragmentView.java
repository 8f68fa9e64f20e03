/*
 * Callbacks the issue presenter calls on an issue list tab: onIssuesReceived for the first page,
 * updateIssues for later pages or a redisplay, plus loader, error, reload and selection hooks.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/**
 * What the issue presenter drives on an issue list tab.
 */
public interface TabFragmentView {

    void onIssuesReceived(List<IssueModel> issues);

    void updateIssues(List<IssueModel> issues);

    void onReloadRequested();

    void clearAdapter();

    void showLoader();

    void hideLoader();

    void onLoadError(String errorMessage);

    void onPositionChanged(int oldPosition, int newPosition);

    void setSelectedIssue(IssueModel selectedIssue);

    List<IssueModel> getIssues();

    Context getContext();
}
