/*
 * Fetches subscription lists page by page as an ApiLoaderCallback and keeps every page response.
 * On completion it flattens them into one product list for a SubscriptionsCallback. Errors are
 * wrapped in ErrorResponse before they reach the callback.
 */
package com.ralsavia.paperlitsp.remote.subscriptions;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.loader.ApiLoaderCallback;
import com.ralsavia.paperlitcore.callback.SubscriptionsCallback;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.SubscriptionList;
import com.ralsavia.paperlitcore.domain.error.ErrorResponse;
import com.ralsavia.reader.util.JsonDataObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SubscriptionsLoader implements ApiLoaderCallback {

    /**
     * Every page result in arrival order, null results included; nulls are filtered out only when
     * collecting.
     */
    private List<SubscriptionList> responses = new ArrayList<>();

    private final SubscriptionsCallback callback;
    private final RalsaviaApi api;

    /**
     * Package-private, so it can only be built from within this package.
     */
    SubscriptionsLoader(SubscriptionsCallback listener, RalsaviaApi api) {
        this.callback = listener;
        this.api = api;
    }

    @Override
    public JsonDataObject load(int page) throws IOException, ApiException {
        return fetchResponse(page);
    }

    public SubscriptionList fetchResponse(int page) throws IOException, ApiException {
        // Each page is requested with api.loadPublication, which returns a SubscriptionList.
        return api.loadPublication(page);
    }

    @Override
    public void onResult(JsonDataObject result, int page, int flags, int errors) {
        storeResponse((SubscriptionList) result, page, flags, errors);
    }

    public void storeResponse(final SubscriptionList subscriptionResponse, final int page, final int flags, int errors) {
        responses.add(subscriptionResponse);
    }

    @Override
    public void onComplete() {
        deliverSubscriptions(collectSubscriptions());
    }

    @Override
    public void onError(Exception exception) {
        if (callback != null) {
            callback.onError(new ErrorResponse(exception));
        }
    }

    private ArrayList<Product> collectSubscriptions() {
        ArrayList<Product> subscriptions = new ArrayList<>();
        // Example: responses of A with 2 products, then null, then B with 1 give a list of 3, with
        // A's products first. With no usable response the list is empty, never null.
        for (SubscriptionList subscriptionList : responses) {
            if (subscriptionList != null && subscriptionList.getSubscriptions() != null) {
                subscriptions.addAll(subscriptionList.getSubscriptions());
            }
        }
        return subscriptions;
    }

    private void deliverSubscriptions(ArrayList<Product> subscriptions) {
        if (callback != null) {
            callback.onSubscriptions(subscriptions);
        }
    }
}
