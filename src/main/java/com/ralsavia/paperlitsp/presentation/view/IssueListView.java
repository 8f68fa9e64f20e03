/*
 * Callbacks a presenter uses to drive an article list screen: loading indicators, the issue's
 * articles with or without a warning, and the empty, no-feed and error states.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitcore.domain.ArticleList;

/**
 * A screen showing one issue's articles, as IssueListPresenter drives it.
 */
public interface IssueListView {

    void onSelectionChanged();

    void showLoadingView();

    void hideLoadingView();

    void hideProgress();

    void renderLoading();

    void renderIssue(ArticleList issue);

    void renderIssueWarning(ArticleList issue);

    void renderEmptyState();

    void renderNoFeedList();

    void renderError(String message);
}
