/*
 * On each broadcast, passes the listener's issues and the billing service's purchased transactions
 * to the shared status updater, then hands the listener its issues to redraw. The intent's
 * contents are not read.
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
 * After an issue was downloaded, brings the listed issues' states up to date and redraws them.
 */
public class IssueDownloadedReceiver extends BroadcastReceiver {

    public interface IssueListUpdateListener extends IssueListProvider {

        void notifyIssuesChanged(List<IssueModel> issues);
    }

    private final IssueListUpdateListener listener;
    private final BillingService billingService;

    public IssueDownloadedReceiver(IssueListUpdateListener listener, SPConfiguration configuration, BillingService billingService) {
        this.listener = listener;
        this.billingService = billingService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IssueStatusUpdater.getInstance().updateStatus(listener.getIssues(), billingService.getPurchasedTransactions());
        // getIssues is called a second time, so the listener receives whatever list it returns
        // now; the updater worked on the list from the first call.
        listener.notifyIssuesChanged(listener.getIssues());
    }
}
