package com.ralsavia.paperlitsp.status;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueType;

import java.util.List;

/**
 * Gives each of the user's issues (the issues the server lists as theirs) its download state.
 */
public class IssueStatusUpdater {

    /**
     * Issues whose id the archived list holds are kept on the device (ARCHIVED); the others are
     * ready to download (DOWNLOADABLE).
     */
    public void updateStatus(List<IssueModel> issues, List<String> archivedIssueIds) {
        for (IssueModel issue : issues) {
            // Every issue is overwritten: one absent from the archived ids becomes DOWNLOADABLE
            // whatever its type was.
            issue.setType(archivedIssueIds.contains(issue.getIssueId()) ? IssueType.ARCHIVED : IssueType.DOWNLOADABLE);
        }
    }
}
