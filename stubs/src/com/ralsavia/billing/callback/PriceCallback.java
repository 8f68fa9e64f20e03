// Stand-in for the in-house billing library (com.ralsavia.billing), which can't be had here.
// It sells nothing: every check made through it answers "not paid".
package com.ralsavia.billing.callback;

import com.ralsavia.billing.Price;

/**
 * Answer to a price query: the store id with its price, or an error.
 */
public interface PriceCallback {

    void onPriceLoaded(String storeProductId, Price price);

    void onPriceError();
}
