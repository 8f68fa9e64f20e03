/*
 * Serves the app's content through the RalsaviaApi. The archive methods call the API on the
 * calling thread and report to the callback before returning. Categories and publications go
 * through an ApiLoader, while subscriptions and the user's issues are handed to helper
 * repositories built in the constructor with the same API. Two pieces of state are shared: the
 * first-page cache per publication, which loadArchive fills and refresh and cancel clear, and the
 * last loaded publication list, which a loader thread writes and getPublications reads.
 */
package com.ralsavia.paperlitsp.data.manager;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiLoader;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.loader.ApiLoaderCallback;
import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.callback.SubscriptionsCallback;
import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.Session;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitsp.remote.myissues.MyIssuesRepository;
import com.ralsavia.paperlitsp.remote.publications.PublicationsLoader;
import com.ralsavia.paperlitsp.remote.publications.PublicationsRepository;
import com.ralsavia.paperlitsp.remote.subscriptions.SubscriptionsRepository;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.JsonDataObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The content repository: loads publications, categories, issue pages, the user's issues and the
 * subscriptions from the server. Issue pages load blocking, on the use cases' worker thread; the
 * other lists load all their pages on a loader thread.
 */
public class IssueManager implements ContentRepository, PublicationsRepository {

    private final RalsaviaApi api;
    /**
     * Built once and returned by getSession; nothing here replaces it.
     */
    private final Session session = new Session();
    /** First page of each publication, as last loaded. */
    private final Map<String, IssueList> firstPages = new ConcurrentHashMap<>();
    /**
     * Marked volatile because the loader thread writes it while other threads read it through
     * getPublications.
     */
    private volatile Publications publicationList;
    private final SubscriptionsRepository subscriptions;
    private final MyIssuesRepository myIssuesRepository;

    public IssueManager(RalsaviaApi api) {
        this.api = api;
        this.subscriptions = new SubscriptionsRepository(api);
        // The my-issues repository gets this manager as well as the API.
        this.myIssuesRepository = new MyIssuesRepository(api, this);
    }

    @Override
    public void loadArchive(String publicationId, ArchiveCallback cb) {
        // onStart is called before the blocking load; the other archive methods do not call it.
        cb.onStart();
        try {
            IssueList issues = api.loadIssues(publicationId);
            // Only this method fills the cache that findPublication reads; a later load for the
            // same id replaces the stored page.
            firstPages.put(publicationId, issues);
            cb.onArchiveSuccess(publicationId, issues, archivedIssues());
        } catch (Exception e) {
            cb.onError(toResponse(e));
        }
    }

    @Override
    public void loadArchivedIssues(String publicationId, String archivePageId, ArchivedIssuesCallback cb) {
        try {
            // A null page id means the first page, which is loaded without being cached; otherwise
            // the id is used as the page URL.
            IssueList issues = archivePageId == null ? api.loadIssues(publicationId)
                    : api.loadIssuesByUrl(archivePageId, false);
            cb.onArchivedIssues(publicationId, issues, archivedIssues());
        } catch (Exception e) {
            cb.onError(toResponse(e));
        }
    }

    /**
     * Loads the page the archive page id (the previous page's next-page link) points at.
     */
    @Override
    public void loadArchiveForPublication(String publicationId, String archivePageId, ArchiveCallback cb) {
        try {
            // Unlike loadArchive, this method neither calls onStart nor touches the cache.
            cb.onArchiveSuccess(publicationId, api.loadIssuesByUrl(archivePageId, false), archivedIssues());
        } catch (Exception e) {
            cb.onError(toResponse(e));
        }
    }

    @Override
    public void registerCategoriesCallback(CategoriesCallback cb) {
        new ApiLoader<CategoryList>(new ApiLoaderCallback() {
            // Merges pages as they arrive: the first page becomes the list, and later pages are
            // added to it with addCategories.
            private CategoryList categories;

            @Override
            public JsonDataObject load(int page) throws IOException, ApiException {
                return api.loadPublicationCategories(page);
            }

            @Override
            public void onResult(JsonDataObject result, int page, int flags, int errors) {
                if (categories == null)
                    categories = (CategoryList) result;
                else
                    categories.addCategories((CategoryList) result);
            }

            @Override
            public void onComplete() {
                // Hands over the merged list, which is null if no page result arrived.
                cb.onCategoriesAdded(categories);
            }

            @Override
            public void onError(Exception e) {
                cb.onError(toResponse(e));
            }
        }).start();
    }

    @Override
    public void registerPublicationsCallback(PublicationsCallback cb) {
        new ApiLoader<Publications>(new PublicationsLoader(new PublicationsLoader.Listener() {
            @Override
            public void onPublications(Publications publications) {
                // Stored before the callback, so getPublications already returns the new list
                // while the callback runs.
                publicationList = publications;
                cb.onPublicationsAdded(publicationList);
            }

            @Override
            public void onError(Exception e) {
                cb.onError(toResponse(e));
            }
        }, api)).start();
    }

    @Override
    public void registerSubscriptionsCallback(SubscriptionsCallback cb) {
        subscriptions.loadSubscriptions(cb);
    }

    @Override
    public void registerIssueListCallback(IssueListCallback cb) {
        myIssuesRepository.loadMyIssues(cb);
    }

    /**
     * The publication list last loaded, or null before the first load.
     */
    @Override
    public Publications getPublications() {
        return publicationList;
    }

    @Override
    public IssueList findPublication(String publicationId) {
        return firstPages.get(publicationId);
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public void refresh() {
        // refresh and cancel only drop the cached first pages; the publication list stays.
        firstPages.clear();
    }

    @Override
    public void cancel() {
        firstPages.clear();
    }

    /**
     * No issue is kept in a local archive yet.
     */
    private List<PPArchivedIssue> archivedIssues() {
        // Returns a new empty list on each call, never one shared between callbacks.
        return new ArrayList<>();
    }

    private static ContentResponse toResponse(Exception e) {
        // The ContentResponse is a lambda that reads the exception's message when asked, which is
        // null if the exception has no message.
        return e::getMessage;
    }
}
