package com.ralsavia.reader.ui.issue.action;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.reader.model.IssueModel;

/**
 * What a tap on the parts of an issue row does.
 */
public class IssueActionHandler {

    private final FragmentActivity activity;
    private final IssueModel issue;
    private final IssueActions actions;

    public IssueActionHandler(FragmentActivity activity, IssueModel issue, IssueActions actions) {
        this.activity = activity;
        this.issue = issue;
        this.actions = actions;
    }

    public void open() {
        actions.openIssue(activity, issue);
    }

    public void openToc() {
        actions.openToc(activity, issue);
    }
}
