package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount;

import static com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.AccountTestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.billing.Price;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitsp.presentation.pricing.PriceLoader;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.ralsavia.reader.ReaderApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import deeplink.DeepLinkRouter;
import deeplink.RedeemCouponAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class PurchasesTest {

    private AccountTestApp app;
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @After
    public void tearDown() {
        app.server.stop();
    }

    private String message() throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PPDialog") != null);
        return ((PPDialog) activity.getSupportFragmentManager().findFragmentByTag("PPDialog")).titleTextView.getText().toString();
    }

    @Test
    public void pricesComeFromTheProductDataAndAreReportedOnceAllAnswered() throws Exception {
        app = new AccountTestApp();
        List<Product> products = new ArrayList<>();
        Thread load = new Thread(() -> {
            try {
                products.addAll(app.api.loadPublication(0).getSubscriptions());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        load.start();
        load.join();
        List<LinkedHashMap<Product, Price>> reports = new ArrayList<>();
        new PriceLoader(app.billingService, products, new PriceLoader.PriceLoadListener() {
            @Override
            public void onPricesLoaded(LinkedHashMap<Product, Price> prices) {
                reports.add(prices);
            }

            @Override
            public void onFailure() {
                reports.add(null);
            }
        }).loadPrices();
        waitFor(() -> !reports.isEmpty() && reports.get(0).size() == 3);

        assertEquals(1, reports.size());
        assertEquals("€4.99", reports.get(0).get(products.get(0)).getFormattedPrice());
        assertEquals("€39.99", reports.get(0).get(products.get(2)).getFormattedPrice());
    }

    @Test
    public void subscriptionsLinkListsTheProductsWithPricesAndAPurchaseIsRefused() throws Exception {
        app = new AccountTestApp();
        DeepLinkRouter.Companion.fromUrl(activity, "ralsavia://opensubscriptions").resolveAction().execute();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ledger monthly - €4.99", list.getListView().getAdapter().getItem(0));

        list.getListView().performItemClick(null, 0, 0);
        assertEquals("This purchase is not available.", message());
        assertTrue(app.billingService.getPurchasedTransactions().isEmpty());
    }

    @Test
    public void unknownCouponIsRefusedWithTheServersMessage() throws Exception {
        app = new AccountTestApp();
        app.startSession();
        new RedeemCouponAction(activity).redeem("NO-SUCH-COUPON");
        assertEquals("Unknown or used coupon", message());
        assertTrue(app.billingService.getPurchasedTransactions().isEmpty());
    }

    @Test
    public void aCouponTheTestAddsOnTheServerIsRedeemedAndItsIssueTurnsReadable() throws Exception {
        app = new AccountTestApp("coupons.json", "{\"items\":[{\"couponCode\":\"TEST-102\",\"productId\":2,\"issues\":[\"102\"]}]}");
        app.startSession();
        new RedeemCouponAction(activity).redeem("TEST-102");
        assertEquals("Coupon redeemed", message());
        assertEquals(List.of("102"), app.billingService.getPurchasedTransactions().get(0).getIssueIds());
        List<Integer> pages = new ArrayList<>();
        Thread read = new Thread(() -> {
            try {
                pages.add(app.api.loadSection("102", 1021, false).size());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        read.start();
        read.join();
        assertEquals(List.of(1), pages);
    }
}
