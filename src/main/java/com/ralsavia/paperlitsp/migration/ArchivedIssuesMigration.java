package com.ralsavia.paperlitsp.migration;

import com.ralsavia.reader.util.log.Logger;

/**
 * Migration of the issues archived by earlier versions of the app. This version keeps archived
 * issues where earlier ones did, so there is nothing to move.
 */
public class ArchivedIssuesMigration {

    /**
     * Only logs, and nothing is read or written, so it can run any number of times.
     */
    public void run() {
        Logger.log("ArchivedIssuesMigration - archived issues are up to date");
    }
}
