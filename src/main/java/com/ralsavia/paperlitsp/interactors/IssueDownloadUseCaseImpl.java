package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.ArticleList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

/**
 * Switches from the first page strategy to the next page strategy once the first page is in, so
 * each later run fetches the next page.
 */
public class IssueDownloadUseCaseImpl implements IssueDownloadUseCase {

    private final ThreadExecutor threadExecutor;
    private final Scheduler postExecutionThread;
    private final IssueUpdater updater;
    private DownloadStrategy strategy;
    private DownloadStrategy firstPageStrategy;
    private DownloadStrategy nextPageStrategy;

    private IssueDownloadCallback callback;
    private int issueId;
    private boolean forceRefresh;
    private String nextPage;
    private ArticleList articleList;


    public IssueDownloadUseCaseImpl(RalsaviaApi apiClient,
                                    ThreadExecutor threadExecutor,
                                    Scheduler postExecutionThread) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.firstPageStrategy = new FirstPageDownloadStrategy(this, apiClient);
        this.strategy = firstPageStrategy;
        // Both strategies and the updater receive this instance and report back through the
        // package-private notify methods.
        this.nextPageStrategy = new NextPageDownloadStrategy(this, apiClient);
        this.updater = new IssueUpdater(this, apiClient, this.threadExecutor);
    }

    @Override
    public void download(int issueId,
                         IssueDownloadCallback callback,
                         boolean forceRefresh) {
        this.issueId = issueId;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
        this.threadExecutor.execute(this);
    }

    @Override
    public void download(int issueId,
                         IssueDownloadCallback callback) {
        // Reuses the forceRefresh value from the previous call; it is false until one has been
        // made.
        download(issueId, callback, forceRefresh);
    }

    /**
     * Returns to the first page strategy so the next run starts again from the first page; the
     * accumulated article list is kept until clear().
     */
    @Override
    public void reset() {
        strategy = firstPageStrategy;
    }

    public String getNextPage() {
        return nextPage;
    }

    private void switchToNextPage(String nextPage) {
        this.nextPage = nextPage;
        this.strategy = nextPageStrategy;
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
    void notifyLoaded(ArticleList articleList) {
        this.articleList = articleList;
        this.postExecutionThread.post(this::dispatchLoaded);
        // The next page URL is stored for the next page strategy, which then handles every
        // following run.
        switchToNextPage(articleList.getNextPage());
    }

    private void dispatchLoaded() {
        if (this.callback != null) {
            this.callback.onLoaded(this.articleList);
        }
    }

    /**
     * Requires a prior notifyLoaded: this.articleList must be non-null for pages to be appended.
     */
    void notifyUpdated(ArticleList page) {
        this.articleList.addAllArticles(page);
        this.postExecutionThread.post(this::dispatchUpdated);
        // Compares the page timestamp with the merged list's and, when they differ, asks the callback
        // to refresh.
        if(!page.getTimestamp().equals(getCurrentTimestamp())){
            refresh();
        }
        switchToNextPage(page.getNextPage());
    }

    private void dispatchUpdated() {
        if(this.callback != null) {
            this.callback.onUpdated(this.articleList);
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
    public String getCurrentTimestamp() {
        // "0" stands for no loaded article list, for example after clear().
        return this.articleList == null ? "0" : this.articleList.getTimestamp();
    }

    @Override
    public void clear() {
        this.articleList = null;
    }

    @Override
    public void start() {
        updater.start();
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
