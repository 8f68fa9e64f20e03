// Stand-in for the in-house billing library (com.ralsavia.billing), which can't be had here.
// It sells nothing: every check made through it answers "not paid"; it holds the purchases the server
// grants (restore, coupon) and, in tests, those a test adds.
package com.ralsavia.billing.services;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing service of the app; the stand-in holds no purchases until the server grants one or a test
 * adds one.
 */
public class BillingService {

    private final List<PurchasedTransaction> purchasedTransactions = new ArrayList<>();

    public List<PurchasedTransaction> getPurchasedTransactions() {
        return purchasedTransactions;
    }

    /**
     * Adds the transactions the server granted (restore, coupon) that are not held yet, and tells
     * the screens that the purchases changed.
     */
    public void addTransactions(Context context, List<PurchasedTransaction> transactions) {
        synchronized (purchasedTransactions) {
            for (PurchasedTransaction transaction : transactions) {
                if (!purchasedTransactions.contains(transaction))
                    purchasedTransactions.add(transaction);
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("BillingService.transactionsUpdated"));
    }
}
