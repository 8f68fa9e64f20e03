/*
 * When a transactions broadcast arrives, feeds the listener's issues and the billing service's
 * purchased transactions to the shared status updater. It then passes the listener its issues to
 * refresh their download states. The intent itself is not read.
 */
package com.ralsavia.paperlitsp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitsp.domain.IssueStatusUpdater;
import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/**
 * When the billing service's transactions change, marks the issues they grant as owned.
 */
public class TransactionsReceiver extends BroadcastReceiver {

    public interface IssueStatusListener extends IssueListProvider {

        void updateDownloadStates(List<IssueModel> issues);
    }

    private final IssueStatusListener listener;
    private final BillingService billingService;

    public TransactionsReceiver(IssueStatusListener listener, SPConfiguration configuration, BillingService billingService) {
        this.listener = listener;
        this.billingService = billingService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IssueStatusUpdater.getInstance().updateStatus(listener.getIssues(), billingService.getPurchasedTransactions());
        // The listener gets the list from a fresh getIssues call, which is the updated list only
        // when the provider returns the same instance each time.
        listener.updateDownloadStates(listener.getIssues());
    }
}
