package com.ralsavia.paperlitsp.domain;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueType;

import java.util.List;

/**
 * Brings the issues' states in line with the purchases: archived issues that no purchase matched
 * lose their state, then every issue a transaction grants is owned.
 */
public class IssueRefreshPurchasesUseCase {

    private final PurchasedTransactionList transactions;

    public IssueRefreshPurchasesUseCase(SPConfiguration configuration, PurchasedTransactionList transactions) {
        this.transactions = transactions;
    }

    public void execute(List<IssueModel> issues, List<IssueModel> unpurchased) {
        // Cleared before the update, so an issue in both lists that a transaction still grants
        // ends up owned.
        for (IssueModel issue : unpurchased) {
            issue.setType(IssueType.NULL);
        }
        IssueStatusUpdater.getInstance().updateStatus(issues, transactions.getTransactions());
    }
}
