/*
 * Declares the issue actions a presenter offers on top of BasePresenter: opening an issue,
 * optionally at a percent position, showing its detail, reading it, opening its table of contents,
 * buying it and subscribing to it.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

public interface IssueActions extends BasePresenter {
    void openIssue(FragmentActivity activity, IssueModel item);
    void openIssueAt(FragmentActivity activity, IssueModel item, int percent);
    void showIssueDetail(IssueModel item);
    void readIssue(FragmentActivity activity, IssueModel item);
    void openToc(FragmentActivity activity, IssueModel item);
    void buyIssue(FragmentActivity activity, IssueModel item);
    void subscribeIssue(FragmentActivity activity, IssueModel item);
}
