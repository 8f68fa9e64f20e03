package com.ralsavia.paperlitsp.domain;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueType;

import java.util.List;

/**
 * Sets the state of issues from the purchases that grant them.
 */
public class IssueStatusUpdater {

    /**
     * Created eagerly and holds no state, so every caller can share it.
     */
    private static final IssueStatusUpdater instance = new IssueStatusUpdater();

    public static IssueStatusUpdater getInstance() {
        return instance;
    }

    /**
     * A free issue, or one that a transaction lists, becomes owned; other issues keep their state.
     */
    public void updateStatus(List<IssueModel> issues, List<PurchasedTransaction> transactions) {
        for (IssueModel issue : issues) {
            // Null entries are skipped, and an issue that is already owned is never changed.
            if (issue != null && !issue.getIssueType().isOwned() && issue.isNotForSale()) {
                issue.setType(IssueType.DOWNLOADABLE);
            }
            // Every transaction is checked for every issue, so the cost is issues times
            // transactions.
            for (PurchasedTransaction transaction : transactions) {
                if (issue != null && !issue.getIssueType().isOwned()
                        && transaction.getIssueIds().contains(issue.getUniqueId())) {
                    issue.setType(IssueType.DOWNLOADABLE);
                }
            }
        }
    }
}
