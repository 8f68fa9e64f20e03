/*
 * Loads the user's own issues through MyIssuesUseCase, keeps a private copy, sorts it by title in
 * the chosen order and hands it to the attached MyIssuesFragment. Dependencies come from
 * Injector.inject in the constructor. attachFragment must run before any load result or sortIssues
 * call, since the fragment is used without a null check. After each sort, the issue status updater
 * runs over the list before it is shown.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.interactors.MyIssuesUseCase;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.presentation.view.fragment.MyIssuesFragment;
import com.ralsavia.paperlitsp.status.IssueStatusUpdater;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MyIssuesPresenter {
    public MyIssuesUseCase issuesUseCase;
    public IssueStatusUpdater issueStatusUpdater;
    private MyIssuesFragment fragment;
    /**
     * Kept across loads, so a newly loaded list is sorted in the last order that was chosen.
     */
    private SortOrder sortOrder = SortOrder.A_Z;
    private List<IssueModel> issues;
    private final MyIssuesUseCase.MyIssuesCallback loadCallback = new MyIssuesUseCase.MyIssuesCallback() {
        @Override
        public void onLoaded(List<? extends IssueModel> issues) {
            Logger.log("MyIssuesPresenter - my issues list loaded - " + issues);
            MyIssuesPresenter.this.applyIssues(issues);
        }

        @Override
        public void onError(ContentResponse response) {
            Logger.log("MyIssuesPresenter - error");
            // On error the fragment receives null, not an empty list.
            MyIssuesPresenter.this.applyIssues(null);
        }
    };

    public MyIssuesPresenter() {
        Injector.inject(this);
    }

    public final void attachFragment(MyIssuesFragment fragment) {
        this.fragment = fragment;
    }

    public final void loadIssues() {
        issuesUseCase.execute(loadCallback);
    }

    public final void sortIssues(MyIssuesPresenter.SortOrder issuesOrder) {
        List<IssueModel> issues;
        // Stored even when no list has loaded yet, so the next load result is sorted this way.
        this.sortOrder = issuesOrder;
        switch (issuesOrder) {
            case A_Z:
                issues = this.issues;
                // Lists of zero or one issue are already in order, so sorting is skipped.
                if (issues != null && issues.size() > 1) {
                    Collections.sort(issues, new IssueAscComparator());
                }
                break;
            case Z_A:
                issues = this.issues;
                if (issues != null && issues.size() > 1) {
                    Collections.sort(issues, new IssueDescComparator());
                }
                break;
            default:
                break;
        }

        issues = this.issues;
        if (issues != null) {
            IssueStatusUpdater updater = this.issueStatusUpdater;
            // Skipped while no list has been loaded; the second argument is always an empty list.
            updater.updateStatus(issues, CollectionsKt.emptyList());
        }

        this.fragment.showIssues(this.issues);
    }

    private final void applyIssues(List<? extends IssueModel> issues) {
        if (issues != null) {
            // Copies into an ArrayList so Collections.sort can reorder it in place, whatever list
            // type the use case returned.
            this.issues = new ArrayList<>(issues);
            this.sortIssues(this.sortOrder);
        } else {
            this.fragment.showIssues(null);
        }

    }

    public static enum SortOrder {
        A_Z {
            @Override
            public int getLabelRes() {
                return R.string.sp_my_issues_sort_a_z;
            }
        },
        Z_A {
            @Override
            public int getLabelRes() {
                return R.string.sp_my_issues_sort_z_a;
            }
        };

        private SortOrder() {
        }

        public abstract int getLabelRes();
    }

}
