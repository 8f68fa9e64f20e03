package com.ralsavia.reader.model.issue;

/**
 * The issue open in the reader.
 */
public class PPIssue {

    private final boolean preview;

    public PPIssue(boolean preview) {
        this.preview = preview;
    }

    /**
     * A preview shows some pages of an issue the user does not own; its annotations don't open.
     */
    public boolean isPreview() {
        return preview;
    }
}
