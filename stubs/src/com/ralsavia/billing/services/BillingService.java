// Stand-in for the in-house billing library (com.ralsavia.billing), which can't be had here.
// It sells nothing: every check made through it answers "not paid". The purchases work completes it.
package com.ralsavia.billing.services;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing service of the app; the stand-in holds no purchases until a test adds one.
 */
public class BillingService {

    private final List<PurchasedTransaction> purchasedTransactions = new ArrayList<>();

    public List<PurchasedTransaction> getPurchasedTransactions() {
        return purchasedTransactions;
    }
}
