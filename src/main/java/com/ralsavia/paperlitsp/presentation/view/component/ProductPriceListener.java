package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * Hears what a price view found out about an issue's price.
 */
public interface ProductPriceListener {

    /**
     * The callbacks that pass the price view let the listener show or hide it.
     */
    void onPriceAvailable();

    void onPriceDisplayed(ProductPriceTextView view);

    void onPriceUnavailable(ProductPriceTextView view);

    void onFreeIssue(ProductPriceTextView view);

    void onIssuePurchased(ProductPriceTextView view);

    void onSubscriptionActive(ProductPriceTextView view);

    void onPriceError();
}
