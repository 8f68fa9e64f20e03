package com.ralsavia.paperlitsp.remote.myissues;

import com.ralsavia.paperlitcore.api.ApiLoader;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.ErrorResponse;
import com.ralsavia.paperlitsp.remote.publications.PublicationsRepository;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository for the issues retrieved from the server
 */

public final class MyIssuesRepository implements IssueListLoader.Listener {

    // region properties

    private static long lastLoadTime = 0L;

    private IssueList myIssues;
    private ContentRepository.IssueListCallback callback;
    private final RalsaviaApi api;
    private final PublicationsRepository publicationsRepository;

    // endregion

    public MyIssuesRepository(RalsaviaApi api, PublicationsRepository publicationsRepository) {
        this.api = api;
        this.publicationsRepository = publicationsRepository;
    }

    /**
     * True once more than ten seconds (10,000 ms) have passed since the last successful load. The
     * timestamp is static, so it is shared by all instances.
     */
    private boolean isCacheStale() {
        return System.currentTimeMillis() - lastLoadTime > 1000 * 10;
    }

    /**
     * Loads the issue list
     *
     * @param callback The callback to be notified once the issue list is loaded
     */
    public void loadMyIssues(ContentRepository.IssueListCallback callback) {
        Logger.debug("SPDataRepository.loadMyIssuesList() - Ask from server for my issues");

        // Only the most recent callback is kept. A caller replaced here before the load finishes
        // is never notified.
        this.callback = callback;

        boolean isLoaded = isMyIssuesLoaded();
        boolean isCachedAndStale = myIssues != null && isCacheStale();
        // The stored list is reused only while it is less than ten seconds old. In every other
        // case a new server load is started.
        if (isLoaded && !isCachedAndStale)
            onIssueList(myIssues);
        else {
            IssueListLoader loader = new IssueListLoader(this, api);
            ApiLoader<IssueList> apiLoader = new ApiLoader<>(loader);
            apiLoader.start();
        }
    }

    /**
     * Check if the issue list has been loaded from server
     *
     * @return Whether the issue list has been loaded
     */
    private boolean isMyIssuesLoaded() {
        Logger.debug("SPDataRepository.isMyIssuesListLoaded() - " + (myIssues != null));
        return myIssues != null;
    }

    // region IssueListLoader.Listener

    @Override
    public void onIssueList(IssueList issueList) {
        // Publications are read once per delivery. If they are null, every issue gets a null
        // publication name.
        Publications publicationsList = publicationsRepository.getPublications();

        List<IssueModel> list = new ArrayList<>();
        // A load that returned no list gives an empty one.
        for (int i = 0, lenI = issueList == null ? 0 : issueList.getCount(); i < lenI; ++i) {
            Issue issue = issueList.getIssue(i);
            String publicationName = getPublicationName(issue.getPublicationId(), publicationsList);
            list.add(new IssueModel(issue, publicationName));
        }
        // The list is delivered before the cache and timestamp are updated.
        if (callback != null) {
            callback.onLoaded(list);
        }

        myIssues = issueList;
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * A failed load is passed on to the callback.
     */
    @Override
    public void onError(Exception e) {
        if (callback != null) {
            callback.onError(new ErrorResponse(e));
        }
    }

    // endregion

    private String getPublicationName(String publicationId, Publications publicationsList) {
        if (publicationsList == null)
            return null;

        int publicationIndex = publicationsList.getPublicationIndex(publicationId);
        // Returns null when the publication id is not found (index -1).
        return publicationIndex == -1 ? null : publicationsList.getPublicationAtIndex(publicationIndex).getName();
    }
}
