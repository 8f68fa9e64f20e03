// Stand-in for the in-house billing library (com.ralsavia.billing), which can't be had here.
// It sells nothing: every check made through it answers "not paid". Prices come from the product data
// of the content server (storeProducts.googleplay.price of each subscription product).
package com.ralsavia.billing.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.callback.PriceCallback;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.SubscriptionList;
import com.ralsavia.paperlitsp.internal.utils.Injector;

import org.json.JSONObject;

/**
 * Billing service bound by the home screen; the stand-in runs no purchase flow.
 */
public class BillingSPService extends BillingService {

    private final RalsaviaApi api;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingSPService() {
        this(Injector.get(RalsaviaApi.class));
    }

    public BillingSPService(RalsaviaApi api) {
        this.api = api;
    }

    /**
     * No purchase flow is started by the stand-in, so no activity result belongs to it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Looks the store product up in the server's subscription products, off the main thread, and
     * answers on the main thread with its price; an unknown product or a product without price is
     * an error.
     */
    public void querySubscription(String storeProductId, String type, PriceCallback callback) {
        new Thread(() -> {
            Price price = null;
            try {
                price = findPrice(storeProductId);
            } catch (Exception e) {
                price = null;
            }
            Price answer = price;
            mainHandler.post(() -> {
                if (answer != null)
                    callback.onPriceLoaded(storeProductId, answer);
                else
                    callback.onPriceError();
            });
        }, "BillingSPService").start();
    }

    private Price findPrice(String storeProductId) throws Exception {
        if (api == null)
            return null;
        int start = 0;
        while (true) {
            SubscriptionList page = api.loadPublication(start);
            for (Product product : page.getSubscriptions()) {
                if (storeProductId.equals(product.getGooglePlayId())) {
                    JSONObject googlePlay = product.getDataAsJsonObject().getJSONObject("storeProducts").getJSONObject("googleplay");
                    return googlePlay.has("price") ? new Price(googlePlay.getString("price")) : null;
                }
            }
            int count = page.getSubscriptions().size();
            start += count;
            if (count == 0 || start >= page.getIntForKey("totalItems", 0))
                return null;
        }
    }

    /**
     * The stand-in sells nothing: a purchase attempt is refused and starts no purchase flow.
     */
    public boolean startPurchase(Activity activity, String storeProductId) {
        return false;
    }
}
