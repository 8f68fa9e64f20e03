package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.BillingInfo;
import com.ralsavia.paperlitcore.domain.ModalState;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

/**
 * Interactor that loads the product information from the server
 */

public interface ProductInteractor extends Interactor {

    /**
     * load() does nothing here; execute() is the method that starts work.
     */
    void load();

    void execute(Callback callback);

    interface Callback {

        /**
         * The products have been loaded successfully
         * @param productList The loaded product list
         * @param productInfo The loaded product information
         */
        void onProductsLoaded(BillingInfo productList, ModalState productInfo);

        /**
         * Products could not be loaded
         * @param contentResponse Error indicating reason
         */
        void onError(ContentResponse contentResponse);
    }

}
