/*
 * Static setters that assign a MyIssuesPresenter's public use-case and status-updater fields,
 * which loadIssues and sortIssues need to be non-null before they run.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.interactors.MyIssuesUseCase;
import com.ralsavia.paperlitsp.status.IssueStatusUpdater;

public final class MyIssuesInjector {
    public static void setIssuesUseCase(MyIssuesPresenter instance, MyIssuesUseCase value) {
        instance.issuesUseCase = value;
    }

    public static void setIssueStatusUpdater(MyIssuesPresenter instance, IssueStatusUpdater value) {
        instance.issueStatusUpdater = value;
    }
}
