// Stand-in for the in-house billing library (com.ralsavia.billing), which can't be had here.
// It sells nothing: every check made through it answers "not paid".
package com.ralsavia.billing;

/**
 * The store's price of a product, as the store shows it.
 */
public class Price {

    private final String formattedPrice;

    public Price(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }
}
