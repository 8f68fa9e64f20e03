/*
 * On each broadcast, applies any purchased-transaction list carried in the intent to the
 * callback's issues through the status updater, then tells the callback to redraw.
 */
package com.ralsavia.paperlitsp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.domain.IssueStatusUpdater;

/**
 * Applies the purchases a billing or archive update carries to the listed issues.
 */
public class IssueCallbackHandler extends BroadcastReceiver {

    private final IssueListCallback callback;
    private final IssueStatusUpdater statusUpdater;

    public IssueCallbackHandler(IssueListCallback callback, IssueStatusUpdater statusUpdater) {
        this.callback = callback;
        this.statusUpdater = statusUpdater;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PurchasedTransactionList transactions = intent.getParcelableExtra("BillingService.transactions");
        // A broadcast without the extra skips the status update but still triggers the redraw
        // below.
        if (transactions != null) {
            statusUpdater.updateStatus(callback.getIssues(), transactions.getTransactions());
        }
        callback.onIssuesUpdated();
    }
}
