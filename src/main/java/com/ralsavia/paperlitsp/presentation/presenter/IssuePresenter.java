/*
 * Loads a publication's issues page by page through the paged use case, which calls back into this
 * presenter. Each page is wrapped in IssueModel, gets its status from the billing service's
 * purchased transactions, and is added to one growing list. The tab view always receives a fresh
 * copy of that list. Whether the held list is empty decides if a callback counts as a first page
 * or an append, and the next-page token decides whether loadMore asks for more. attach must run
 * before any load or resume, since the callbacks use the view and view model without null checks.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitsp.domain.IssueStatusUpdater;
import com.ralsavia.paperlitsp.interactors.IssueListPagedUseCase;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.presentation.view.TabFragmentView;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.IssueViewModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the issues of a publication page by page into an issue list tab, keeps its selection and
 * carries out the actions of its rows.
 */
public class IssuePresenter implements IssueActions, IssueListPagedUseCase.IssueListPagedCallback {

    public IssueListPagedUseCase issueListUseCase;
    public IssueNavigator navigator;
    public BillingService billingService;

    private TabFragmentView view;
    private IssueViewModel viewModel;
    private final List<IssueModel> issues = new ArrayList<>();
    /**
     * Token taken from the last loaded IssueList; null means no further page, which makes loadMore
     * only redisplay the list.
     */
    private String nextPage;

    public IssuePresenter() {
        Injector.inject(this);
    }

    public void attach(TabFragmentView view, IssueViewModel viewModel) {
        this.view = view;
        this.viewModel = viewModel;
    }

    public void fetchIssues(String publicationId) {
        issueListUseCase.loadIssueList(publicationId, this);
    }

    /**
     * Without a next page the list is shown again as it is, which also drops its loading row.
     */
    public void loadMore() {
        if (nextPage == null) {
            view.updateIssues(new ArrayList<>(issues));
        } else {
            // The same call as fetchIssues, with the publication id the use case keeps; which page
            // comes back is up to the use case.
            issueListUseCase.loadIssueList(issueListUseCase.getPublicationId(), this);
        }
    }

    /**
     * Emptying the list makes the next onIssuesLoaded count as a first page, so the view gets
     * onIssuesReceived rather than updateIssues.
     */
    public void resetState() {
        issues.clear();
        nextPage = null;
        issueListUseCase.reset();
    }

    public IssueModel getCurrentIssue() {
        return viewModel.getSelection();
    }

    public void selectIssue(IssueModel issue) {
        viewModel.setSelection(issue);
        navigator.setCurrentIssue(issue);
        view.setSelectedIssue(issue);
    }

    /**
     * Updates reach the list only while it is resumed, or while its first page is on its way; each
     * resume checks for newer issues.
     */
    public void resume(Context context) {
        issueListUseCase.setCallback(this);
        issueListUseCase.start();
    }

    public void pause() {
        // Callbacks are cut only once something is held; while the list is empty they stay
        // connected so the first page can still arrive.
        if (!issues.isEmpty()) {
            issueListUseCase.setCallback(null);
        }
    }

    public void destroy() {
        // Callbacks are detached before the view is dropped, since every callback calls the view
        // without a null check.
        issueListUseCase.setCallback(null);
        view = null;
    }

    // region IssueListPagedCallback

    /**
     * The first page replaces what the list shows; later pages are appended to it.
     */
    @Override
    public void onIssuesLoaded(String publicationId, IssueList issueList, List<PPArchivedIssue> archived) {
        // Read before the page is added: an empty list receiving 10 issues calls onIssuesReceived
        // with 10, and a later page of 10 calls updateIssues with all 20.
        boolean firstPage = issues.isEmpty();
        List<IssueModel> page = new ArrayList<>();
        for (int i = 0; i < issueList.getCount(); i++) {
            page.add(new IssueModel(issueList.getIssue(i), null));
        }
        // The status is set on the new page only, before it joins the held list.
        IssueStatusUpdater.getInstance().updateStatus(page, billingService.getPurchasedTransactions());
        issues.addAll(page);
        nextPage = issueList.getNextPage();
        view.hideLoader();
        if (firstPage) {
            // A copy is passed so that later appends to the held list do not change the list the
            // view holds.
            view.onIssuesReceived(new ArrayList<>(issues));
        } else {
            view.updateIssues(new ArrayList<>(issues));
        }
    }

    @Override
    public void onIssuesUpdated(String publicationId, IssueList issueList, List<PPArchivedIssue> archived) {
        // Handled like a load: when issues are already held, the update is appended to them, not
        // swapped in.
        onIssuesLoaded(publicationId, issueList, archived);
    }

    @Override
    public void onEmpty() {
        // An empty result clears the adapter only when nothing is held; rows already shown stay.
        if (issues.isEmpty()) {
            view.clearAdapter();
        }
    }

    /**
     * Newer issues are on the server: the list is loaded again.
     */
    @Override
    public void onLoading() {
        view.onReloadRequested();
    }

    @Override
    public void onError(ContentResponse errorBundle) {
        view.hideLoader();
        view.onLoadError(errorBundle.getMessage());
    }

    // endregion

    // region IssueActions

    @Override
    public void openIssue(FragmentActivity activity, IssueModel item) {
        navigator.openIssue(activity, item);
    }

    @Override
    public void openIssueAt(FragmentActivity activity, IssueModel item, int percent) {
        navigator.openIssueAt(activity, item, percent);
    }

    @Override
    public void showIssueDetail(IssueModel item) {
        navigator.showDetailInfo(item);
    }

    @Override
    public void readIssue(FragmentActivity activity, IssueModel item) {
        navigator.openOrConsumeIssue(activity, item);
    }

    @Override
    public void openToc(FragmentActivity activity, IssueModel item) {
        navigator.showTableOfContents(activity, item);
    }

    @Override
    public void buyIssue(FragmentActivity activity, IssueModel item) {
        navigator.openIssueDefault(activity, item);
    }

    @Override
    public void subscribeIssue(FragmentActivity activity, IssueModel item) {
        navigator.openIssueDefault(activity, item);
    }

    // endregion
}
