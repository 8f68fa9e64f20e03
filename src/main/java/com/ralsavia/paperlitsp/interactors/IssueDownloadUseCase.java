/*
 * Declares a paged download of one issue's articles that also takes part in updating; the callback
 * hears of start, first load, later updates, refresh requests, errors and finish.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.ArticleList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

public interface IssueDownloadUseCase extends Interactor, UpdatingUseCase {

    void reset();

    void download(int issueId, IssueDownloadCallback callback);

    void download(int issueId, IssueDownloadCallback callback, boolean forceRefresh);

    void clear();

    interface IssueDownloadCallback {
        void onStart();
        void onError(ContentResponse errorBundle);
        void onLoaded(ArticleList articleList);
        void onFinished();
        void onUpdated(ArticleList articleList);
        void onRefresh();
    }
}
