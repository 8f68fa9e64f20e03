package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.FeedList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

/**
 * Loads the home feed list (the channels the home shows as feeds).
 */
public interface IssueListUseCase extends Interactor {

    void execute(IssueListCallback issueListCallback, boolean forceRefresh);

    interface IssueListCallback {
        void onEmpty();
        void onLoaded(FeedList feedList);
        void onError(ContentResponse errorBundle);
    }
}
