/*
 * Presents one selected issue list: it keeps the selected index, asks the IssueDownloadUseCase to
 * download that index, and turns the use case's callbacks into calls on an IssueListView.
 * Selection changes and reloads reset the loader before downloading, while refresh downloads
 * without a reset. Most view calls are skipped when no view is attached, so callbacks that arrive
 * after detach render nothing; detach also clears the loader.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.ArticleList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitsp.interactors.IssueDownloadUseCase;
import com.ralsavia.paperlitsp.presentation.view.IssueListView;

public class IssueListPresenter implements BasePresenter {

    private IssueListView view;
    /**
     * Index passed to every download request; it starts at 0, so a first selectIndex(0) returns
     * without loading anything.
     */
    private int selectedIndex;

    private final IssueDownloadUseCase issueLoader;

    /**
     * Single callback shared by both download paths; each event maps to one presenter step, and
     * onRefresh starts a non-forced reset-and-download of the current index.
     */
    private IssueDownloadUseCase.IssueDownloadCallback listener = new IssueDownloadUseCase.IssueDownloadCallback() {
        @Override
        public void onLoaded(ArticleList issue) {
            showIssue(issue);
        }

        @Override
        public void onUpdated(ArticleList issue) {
            showIssueWarning(issue);
        }

        @Override
        public void onStart() {
            onLoadingStarted();
        }

        @Override
        public void onFinished() {
            hideProgress();
        }

        @Override
        public void onRefresh() {
            loadIssues(false);
        }

        @Override
        public void onError(ContentResponse error) {
            showErrorMessage(error);
        }
    };

    public IssueListPresenter(IssueDownloadUseCase issueLoader) {
        this.issueLoader = issueLoader;
    }

    public void setView(IssueListView view) {
        this.view = view;
    }

    @Override
    public void onResume(Context context) {
        issueLoader.start();
    }

    @Override
    public void release() {
        // do nothing at the moment
    }

    /**
     * Ignores a repeated selection of the current index, so the list is not reloaded for a no-op.
     */
    public void selectIndex(int index) {
        if (index == selectedIndex) {
            return;
        }
        changeSelection(index);
    }

    /**
     * Stores the index before reload so the download uses the new value; unlike the guarded
     * helpers, hideLoadingView and onSelectionChanged call the view directly and need setView to
     * have run first.
     */
    public void changeSelection(int newValue) {
        selectedIndex = newValue;
        reload(false);
        hideLoadingView();
        view.onSelectionChanged();
    }

    private void hideLoadingView() {
        view.hideLoadingView();
    }

    public void reload(boolean forced) {
        showLoadingView();
        loadIssues(forced);
    }

    /**
     * Resets the loader first so the new selection loads from its first page.
     */
    public void loadIssues(boolean forced) {
        issueLoader.reset();
        requestIssuesRefresh(forced);
    }

    /**
     * Loads the next page without resetting the loader.
     */
    public void refresh() {
        requestIssues();
    }

    private void showLoadingView() {
        if (view != null) {
            view.showLoadingView();
        }
    }

    private void hideProgress() {
        if (view != null) {
            view.hideProgress();
        }
    }

    private void requestIssuesRefresh(boolean forced) {
        issueLoader.download(selectedIndex, listener, forced);
    }

    private void requestIssues() {
        issueLoader.download(selectedIndex, listener);
    }

    @Override
    public void detach() {
        // The view is dropped before the loader is cleared, so any later callback finds no view
        // and only skips rendering.
        view = null;
        issueLoader.clear();
    }

    private void showEmptyState() {
        if (view != null) {
            view.renderEmptyState();
        }
        hideProgress();
    }

    private void showNoFeedList() {
        if (view != null) {
            view.renderNoFeedList();
        }
        hideProgress();
    }

    private void showIssue(ArticleList issue) {
        if (view != null) {
            view.renderIssue(issue);
        }
        hideProgress();
    }

    private void onLoadingStarted() {
        if (view != null) {
            view.renderLoading();
        }
    }

    private void showIssueWarning(ArticleList issue) {
        if (view != null) {
            view.renderIssueWarning(issue);
        }
    }

    /**
     * After rendering the message it falls through to the no-feed state, which also hides the
     * progress indicator.
     */
    private void showErrorMessage(ContentResponse error) {
        if (view != null) {
            view.renderError(error.getMessage());
        }
        showNoFeedList();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
