/*
 * Tests PurchaseResolver with one product, id 1, valid for 30 days. bought() builds a transaction
 * for a product whose date lies a number of days before now. The resolver should report only a
 * transaction of a known product that is still inside its duration, and only the newest one of
 * them.
 */
package com.ralsavia.paperlitsp.presentation.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseResolverTest {

    private static final String MONTHLY = "{\"productId\":1,\"validOn\":{\"durationInDays\":30}}";

    private static PurchasedTransaction bought(String product, int daysAgo) {
        // The long literal keeps the product in long arithmetic: 31 days is 2,678,400,000 ms, past
        // Integer.MAX_VALUE (2,147,483,647).
        Date date = new Date(System.currentTimeMillis() - daysAgo * 86400000L);
        // Formatted in the default time zone to the second, the shape the transaction parser
        // reads.
        return new PurchasedTransaction().parse("{\"product\":" + product + ",\"date\":\""
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "\"}");
    }

    private static PurchaseResolver resolver(PurchasedTransaction... transactions) {
        return new PurchaseResolver(List.of(new Product().parseProduct(MONTHLY)), List.of(transactions));
    }

    @Test
    public void aTransactionWithinTheProductsDurationIsActive() {
        PurchasedTransaction older = bought(MONTHLY, 20);
        PurchasedTransaction newer = bought(MONTHLY, 3);

        assertTrue(resolver(older, newer).hasPurchases());
        // The transaction from 20 days ago is also within 30 days, yet only the newer one is
        // listed.
        assertEquals(List.of(newer), resolver(older, newer).getPurchasedTransactions());
    }

    @Test
    public void anExpiredTransactionOrAnotherProductsIsNot() {
        // 31 days is past the 30-day duration.
        assertFalse(resolver(bought(MONTHLY, 31)).hasPurchases());
        // Product 2 is not among the resolver's products, so even a recent purchase of it doesn't
        // count.
        assertFalse(resolver(bought("{\"productId\":2,\"validOn\":{\"durationInDays\":30}}", 3)).hasPurchases());
    }
}
