/*
 * Matches purchased transactions against products to tell whether an active purchase exists and
 * which transactions count. A transaction matches a product when its subscription has the same
 * product id and its date lies within the product's duration in days, as judged by
 * UrlUtils.isWithinPeriod. hasPurchases stops at the first match; getPurchasedTransactions keeps
 * the latest matching transaction for each product, without repeats. Null or empty products or
 * transactions give false or an empty list.
 */
package com.ralsavia.paperlitsp.presentation.pricing;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.reader.util.UrlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseResolver {

    private final List<Product> products;
    private final List<PurchasedTransaction> transactions;

    // region Cons

    public PurchaseResolver(List<Product> products, List<PurchasedTransaction> transactions) {
        this.products = products;
        this.transactions = transactions;
    }

    private boolean hasNoData() {
        return transactions == null || transactions.isEmpty() || products == null || products.isEmpty();
    }

    // endregion

    // region Business

    public boolean hasPurchases() {
        if (hasNoData())
            return false;

        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);

            // Null products and products without data are skipped rather than failing the check.
            if (product == null || !product.hasData())
                continue;

            if (matchesAnyTransaction(product))
                return true;
        }

        return false;
    }

    private boolean matchesAnyTransaction(Product product) {
        for (int j = 0; j < transactions.size(); j++) {
            PurchasedTransaction transaction = transactions.get(j);

            // Transactions without data are never matched.
            if (!transaction.hasData())
                continue;

            if (matchesTransaction(transaction, product))
                return true;
        }

        return false;
    }

    private boolean matchesTransaction(PurchasedTransaction transaction, Product product) {
        if (!isSameProduct(product, transaction))
            return false;

        // A transaction counts while its date is within the product's duration.
        return !isOutdated(product, transaction);
    }

    public List<PurchasedTransaction> getPurchasedTransactions() {
        if (hasNoData())
            return Collections.emptyList();

        List<PurchasedTransaction> rightTransactions = new ArrayList<>();

        for (int i = 0; i < products.size(); i++) {
            PurchasedTransaction target = findLatestTransaction(products.get(i));

            // Two products can resolve to the same transaction; the contains check, which uses
            // equals, keeps it once.
            if (target != null && !rightTransactions.contains(target))
                rightTransactions.add(target);
        }

        return rightTransactions;
    }

    private PurchasedTransaction findLatestTransaction(Product product) {
        PurchasedTransaction last = null;

        for (int j = 0; j < transactions.size(); j++) {
            PurchasedTransaction transaction = transactions.get(j);

            if (!matchesTransaction(transaction, product))
                continue;

            // store the latest date transaction for this product
            if (last == null || last.getDateTime().before(transaction.getDateTime()))
                last = transaction;
        }

        return last;
    }

    private boolean isSameProduct(Product product, PurchasedTransaction transaction) {
        Product transactionProduct = transaction.getSubscription();
        // A transaction with no subscription never matches.
        return transactionProduct != null && product.getProductId() == transactionProduct.getProductId();
    }

    private boolean isOutdated(Product product, PurchasedTransaction transaction) {
        // The product's duration in days sets the window, counted from the transaction date.
        return !UrlUtils.isWithinPeriod(transaction.getDateTime(), product.getDurationInDays());
    }

    // endregion
}
