/*
 * Tests purchase flows in the home activity launched by HomeLauncher, with the billing service and
 * API taken from Injector. PriceLoader must report prices for every product in one callback. The
 * subscriptions deep link must list products with prices and refuse a purchase. Coupon redemption
 * must refuse an unknown code and accept one served by the server. message waits for the
 * "PPDialog" fragment and reads its title. offMain runs blocking API calls on a pool thread rather
 * than the test thread.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount;

import static com.ralsavia.paperlitsp.HomeLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitsp.HomeLauncher;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.presentation.pricing.PriceLoader;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ForkJoinPool;

import deeplink.DeepLinkRouter;
import deeplink.RedeemCouponAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    @Rule
    public final HomeLauncher launcher = new HomeLauncher();

    private static String message(PPNativeHomeActivity home) throws Exception {
        // Polls until the "PPDialog" fragment exists, then returns its title text.
        return waitFor(() -> (PPDialog) home.getSupportFragmentManager().findFragmentByTag("PPDialog")).titleTextView.getText().toString();
    }

    private static <T> T offMain(Callable<T> call) throws Exception {
        // Runs the call on a common-pool thread and blocks for its result; a failure is rethrown
        // wrapped in ExecutionException.
        return ForkJoinPool.commonPool().submit(call).get();
    }

    @Test
    public void pricesComeFromTheProductDataAndAreReportedOnceAllAnswered() throws Exception {
        launcher.launch();
        List<Product> products = offMain(() -> Injector.get(RalsaviaApi.class).loadPublication(0).getSubscriptions());
        List<LinkedHashMap<Product, Price>> reports = new ArrayList<>();
        // A failure adds null to reports, so it still shows up in the count of reports.
        new PriceLoader(Injector.get(BillingSPService.class), products, new PriceLoader.PriceLoadListener() {
            @Override
            public void onPricesLoaded(LinkedHashMap<Product, Price> prices) {
                reports.add(prices);
            }

            @Override
            public void onFailure() {
                reports.add(null);
            }
        }).loadPrices();
        // Polls until the first report arrives holding prices for all three products.
        waitFor(() -> !reports.isEmpty() && reports.get(0).size() == 3 ? true : null);

        // A single report is expected, not one per price as each answers.
        assertEquals(1, reports.size());
        assertEquals("€4.99", reports.get(0).get(products.get(0)).getFormattedPrice());
        assertEquals("€39.99", reports.get(0).get(products.get(2)).getFormattedPrice());
    }

    @Test
    public void subscriptionsLinkListsTheProductsWithPricesAndAPurchaseIsRefused() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        // The deep link resolves to an action that opens the subscription list.
        DeepLinkRouter.Companion.fromUrl(home, "ralsavia://opensubscriptions").resolveAction().execute();
        AlertDialog list = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // Polls until the latest dialog is an AlertDialog with a list, which is the
            // subscription picker.
            return latest instanceof AlertDialog && ((AlertDialog) latest).getListView() != null ? (AlertDialog) latest : null;
        });
        // Each row reads product title, " - ", then the formatted price.
        assertEquals("Ledger monthly - €4.99", list.getListView().getAdapter().getItem(0));

        // Choosing the first product is refused, and the next assertions check the message and
        // that no transaction was recorded.
        list.getListView().performItemClick(null, 0, 0);
        assertEquals("This purchase is not available.", message(home));
        assertTrue(Injector.get(BillingSPService.class).getPurchasedTransactions().isEmpty());
    }

    @Test
    public void unknownCouponIsRefusedWithTheServersMessage() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        new RedeemCouponAction(home).redeem("NO-SUCH-COUPON");
        assertEquals("Unknown or used coupon", message(home));
        assertTrue(Injector.get(BillingSPService.class).getPurchasedTransactions().isEmpty());
    }

    @Test
    public void aCouponTheTestAddsOnTheServerIsRedeemedAndItsIssueTurnsReadable() throws Exception {
        // The coupon file is served before the server starts and before launch, so the running app
        // sees it.
        HomeLauncher.serve("coupons.json", "{\"items\":[{\"couponCode\":\"TEST-102\",\"productId\":2,\"issues\":[\"102\"]}]}");
        HomeLauncher.startServer();
        PPNativeHomeActivity home = launcher.launch();
        new RedeemCouponAction(home).redeem("TEST-102");
        assertEquals("Coupon redeemed", message(home));
        // The redeemed coupon records a transaction for issue "102".
        assertEquals(List.of("102"), Injector.get(BillingSPService.class).getPurchasedTransactions().get(0).getIssueIds());
        // The issue's assets now load, returning exactly one entry; the call blocks, so it runs
        // off the test thread.
        assertEquals(1, (int) offMain(() -> Injector.get(RalsaviaApi.class).loadIssueAssets("102", 1021, false).size()));
    }
}
