package com.ralsavia.reader;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * What the reader has open, for the code that has no reader at hand.
 */
public final class ReaderState {

    private static final ReaderState instance = new ReaderState();

    /**
     * Null while no issue is open. Read and written under the instance lock, so other threads see
     * the latest issue.
     */
    private PPIssue currentIssue;

    private ReaderState() {
    }

    public static ReaderState getInstance() {
        return instance;
    }

    public synchronized PPIssue getCurrentIssue() {
        return currentIssue;
    }

    public synchronized void setCurrentIssue(PPIssue issue) {
        currentIssue = issue;
    }
}
