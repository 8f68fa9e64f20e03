package com.ralsavia.paperlitsp.remote.subscriptions;

import com.ralsavia.paperlitcore.api.ApiLoader;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callback.SubscriptionsCallback;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.SubscriptionList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;

/**
 * Repository for all subscriptions retrieved from the server
 */
public final class SubscriptionsRepository implements SubscriptionsCallback {

    // region params

    private static long lastLoadTime = 0L;

    private SubscriptionsCallback callback;
    private final RalsaviaApi api;
    private ArrayList<Product> subscriptions;

    // endregion

    public SubscriptionsRepository(RalsaviaApi api) {
        this.api = api;
    }

    private boolean isCacheStale() {
        // True once more than three seconds (3,000 ms) have passed since the last load. The
        // timestamp is static and shared by all instances.
        return System.currentTimeMillis() - lastLoadTime > 1000 * 3;
    }

    /**
     * Loading of subscriptions
     * @param callback The callback notified with the subscriptions
     */
    public void loadSubscriptions(SubscriptionsCallback callback) {
        Logger.debug("SPDataRepository.getSubscriptionList() - Ask from server for subscription/products");

        this.callback = callback;

        boolean isLoaded = isSubscriptionLoaded();
        // Cached subscriptions are returned at once, even if a fresh load follows.
        if (isLoaded && callback != null) {
            callback.onSubscriptions(subscriptions);
        }

        // A load starts when nothing is cached, or when the cache is older than three seconds.
        if (!isLoaded || isCacheStale()) {
            SubscriptionsLoader loader = new SubscriptionsLoader(this, api);
            ApiLoader<SubscriptionList> apiLoader = new ApiLoader<>(loader);
            apiLoader.start();
        }
    }

    /**
     * Returns whether subscriptions were loaded from the server
     * @return boolean
     */
    private boolean isSubscriptionLoaded () {
        Logger.debug("SPDataRepository.isSubscriptionLoaded()");
        return subscriptions != null;
    }

    // region SubscriptionsCallback

    @Override
    public void onSubscriptions(ArrayList<Product> subscriptions) {
        // Forwards to the caller only on the first load. Later results refresh the cache silently,
        // because the caller already got cached data from loadSubscriptions.
        if (!isSubscriptionLoaded() && callback != null) {
            callback.onSubscriptions(subscriptions);
        }

        this.subscriptions = subscriptions;
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onError(ContentResponse contentResponse) {
        if (callback != null) {
            callback.onError(contentResponse);
        }
    }

    // endregion

    public void clearSubscriptions () {
        // Empties the cached list but keeps it non-null, so it still counts as loaded.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

}
