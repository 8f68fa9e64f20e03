package com.ralsavia.reader.model.issue;

/**
 * The issue open in the reader.
 */
public class PPIssue {

    private final String uniqueId;
    private final boolean preview;

    public PPIssue(String uniqueId, boolean preview) {
        this.uniqueId = uniqueId;
        this.preview = preview;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * A preview shows some pages of an issue the user does not own; its annotations don't open.
     */
    public boolean isPreview() {
        return preview;
    }
}
