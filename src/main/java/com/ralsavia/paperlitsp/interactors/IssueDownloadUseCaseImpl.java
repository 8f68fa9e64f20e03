package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.ArticleList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

/**
 * Switches from the network strategy to the cached strategy after the first page, so each later
 * run fetches the next page.
 */
public class IssueDownloadUseCaseImpl implements IssueDownloadUseCase {

    private final ThreadExecutor repository;
    private final Scheduler postExecutionThread;
    private final DownloadController controller;
    private DownloadStrategy strategy;
    private DownloadStrategy networkStrategy;
    private DownloadStrategy cachedStrategy;

    private IssueDownloadCallback callback;
    private int issueId;
    private boolean forceRefresh;
    private String contentUrl;
    private ArticleList article;


    public IssueDownloadUseCaseImpl(RalsaviaApi apiClient,
                                    ThreadExecutor repository,
                                    Scheduler postExecutionThread) {
        this.repository = repository;
        this.postExecutionThread = postExecutionThread;
        this.networkStrategy = new NetworkDownloadStrategy(this, apiClient);
        this.strategy = networkStrategy;
        // Both strategies and the controller receive this instance and report back through the
        // package-private notify methods.
        this.cachedStrategy = new CachedDownloadStrategy(this, apiClient);
        this.controller = new DownloadController(this, apiClient, this.repository);
    }

    @Override
    public void download(int issueId,
                         IssueDownloadCallback callback,
                         boolean forceRefresh) {
        this.issueId = issueId;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
        this.repository.execute(this);
    }

    @Override
    public void download(int issueId,
                         IssueDownloadCallback callback) {
        // Reuses the forceRefresh value from the previous call; it is false until one has been
        // made.
        download(issueId, callback, forceRefresh);
    }

    /**
     * Returns to the network strategy so the next run starts again from the first page; the
     * accumulated article is kept until clear().
     */
    @Override
    public void reset() {
        strategy = networkStrategy;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    private void switchToCached(String contentUrl) {
        this.contentUrl = contentUrl;
        this.strategy = cachedStrategy;
    }

    int getIssueId() {
        return issueId;
    }

    @Override
    public void run() {
        strategy.load(issueId, forceRefresh);
    }

    void notifyFinished() {
        this.postExecutionThread.post(this::dispatchFinished);
    }

    private void dispatchFinished() {
        if (this.callback != null) {
            this.callback.onFinished();
        }
    }

    void notifyStart() {
        this.postExecutionThread.post(this::dispatchStart);
    }

    private void dispatchStart() {
        if (this.callback != null) {
            this.callback.onStart();
        }
    }

    /**
     * The field is set before posting because dispatchLoaded reads it later on the scheduler
     * thread.
     */
    void notifyLoaded(ArticleList article) {
        this.article = article;
        this.postExecutionThread.post(this::dispatchLoaded);
        // The next page URL is stored for the cached strategy, which then handles every following
        // run.
        switchToCached(article.getNextPage());
    }

    private void dispatchLoaded() {
        if (this.callback != null) {
            this.callback.onLoaded(this.article);
        }
    }

    /**
     * Requires a prior notifyLoaded, since this.article must be non-null for pages to be appended.
     */
    void notifyUpdated(ArticleList article) {
        this.article.addAllArticles(article);
        this.postExecutionThread.post(this::dispatchUpdated);
        // Compares the page timestamp with the merged list's and, when they differ, asks the callback
        // to refresh.
        if(!article.getTimestamp().equals(getCurrentId())){
            refresh();
        }
        switchToCached(article.getNextPage());
    }

    private void dispatchUpdated() {
        if(this.callback != null) {
            this.callback.onUpdated(this.article);
        }
    }

    public void notifyError(final ContentResponse contentResponse) {
        this.postExecutionThread.post(() -> dispatchError(contentResponse));
    }

    private void dispatchError(final ContentResponse contentResponse) {
        if(this.callback != null) {
            this.callback.onError(contentResponse);
        }
    }

    @Override
    public String getCurrentId() {
        // "0" stands for no loaded article, for example after clear().
        return this.article == null ? "0" : this.article.getTimestamp();
    }

    @Override
    public void clear() {
        this.article = null;
    }

    @Override
    public void start() {
        controller.start();
    }

    @Override
    public void refresh() {
        postExecutionThread.post(this::dispatchRefresh);
    }

    private void dispatchRefresh() {
        if (callback != null) {
            callback.onRefresh();
        }
    }
}
