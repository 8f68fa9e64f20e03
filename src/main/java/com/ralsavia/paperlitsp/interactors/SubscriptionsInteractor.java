package com.ralsavia.paperlitsp.interactors;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

import java.util.List;

/**
 * Interactor that loads the subscriptions
 */

public interface SubscriptionsInteractor extends Interactor {

    /**
     * The context is stored by the implementation.
     */
    void execute(Callback callback, Context context);

    interface Callback {

        /**
         * Subscriptions have been loaded from the server
         * @param subscriptions The user subscriptions
         */
        void onSubscriptionsLoaded(List<Product> subscriptions);

        /**
         * Subscriptions could not be loaded
         * @param contentResponse Error indicating reason
         */
        void onError(ContentResponse contentResponse);
    }
}
