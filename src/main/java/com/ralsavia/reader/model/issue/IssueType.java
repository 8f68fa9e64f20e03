package com.ralsavia.reader.model.issue;

/**
 * The state of an issue for the current user.
 */
public enum IssueType {
    /** Not owned, or not known yet. */
    NULL,
    /** Owned and kept in the user's archive. */
    ARCHIVED,
    /** Owned and ready to download. */
    DOWNLOADABLE,
    /** Can be had by spending a consumable purchase. */
    CONSUMABLE;

    public boolean isOwned() {
        return this == ARCHIVED || this == DOWNLOADABLE;
    }

    public boolean isPurchased() {
        return isOwned();
    }

    public boolean isReadable() {
        return isOwned();
    }
}
