/*
 * Queries the subscription price of each product through the billing service and reports once
 * every query has answered. loadPrices resets the counters and starts one query per product. Each
 * answer, price or error, increments completedCount; when it reaches pendingCount, the listener
 * gets the collected map, or onFailure if no price arrived. Entries keep the order in which prices
 * came back, and the map is not cleared between loads.
 */
package com.ralsavia.paperlitsp.presentation.pricing;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.callback.PriceCallback;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.Product;

import java.util.LinkedHashMap;
import java.util.List;

public class PriceLoader {

    private final BillingSPService billingService;
    private final List<Product> products;
    private final PriceLoadListener listener;

    private LinkedHashMap<Product, Price> prices;

    private int pendingCount = 0;
    private volatile int completedCount = 0;

    public PriceLoader(BillingSPService billingService, List<Product> products, PriceLoadListener listener) {
        this.billingService = billingService;
        this.products = products;
        this.listener = listener;

        prices = new LinkedHashMap<>();
    }

    private boolean hasNoProducts() {
        // A missing service counts the same as an empty product list: loadPrices reports failure
        // at once.
        return this.billingService == null || this.products == null || this.products.size() == 0;
    }

    public void loadPrices() {
        // Fail fast
        if (hasNoProducts()) {
            if (listener != null)
                listener.onFailure();

            return;
        }

        // Reset status
        completedCount = 0;
        // Example: three products with two prices and one error; the third answer brings
        // completedCount to 3, which equals pendingCount, so onPricesLoaded gets two entries.
        // Three errors give onFailure.
        pendingCount = this.products.size();

        // Load the price of each product
        for (int i = 0; i < pendingCount; i++)
            queryPrice(this.products.get(i));
    }

    private void queryPrice(final Product product) {
        // Each product is queried by its Google Play id with the type "subs".
        this.billingService.querySubscription(product.getGooglePlayId(), "subs", new PriceCallback() {

            @Override
            public void onPriceLoaded(String s, Price price) {
                // Put into an accessible map
                prices.put(product, price);
                countCompleted();
            }

            @Override
            public void onPriceError() {
                countCompleted();
            }

            private void countCompleted() {
                completedCount += 1;

                if (completedCount == pendingCount)
                    notifyListener();
            }
        });
    }

    private void notifyListener() {
        // Notify success or failure

        if (listener != null)
            if (prices != null && prices.size() > 0)
                listener.onPricesLoaded(prices);
            else
                listener.onFailure();
    }

    public interface PriceLoadListener {

        void onPricesLoaded(LinkedHashMap<Product, Price> prices);

        void onFailure();
    }
}
