package com.ralsavia.reader.model;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.reader.model.issue.IssueType;

import java.util.Date;
import java.util.List;

/**
 * An issue as the lists and the reader show it: the server's issue, the name of its publication and
 * the issue's state for the user.
 */
public class IssueModel {
    private final Issue issue;
    private final String publicationName;
    private IssueType type = IssueType.NULL;

    public IssueModel(Issue issue, String publicationName) {
        this.issue = issue;
        this.publicationName = publicationName;
    }

    public String getIssueId() {
        return issue.getIssueId();
    }

    public String getUniqueId() {
        return issue.getUniqueId();
    }

    /**
     * The variant the user reads in the current state.
     */
    public int getVariantId() {
        return issue.getVariantInt(type, false, null);
    }

    public String getPublicationId() {
        return issue.getPublicationId();
    }

    public String getPublicationTitle() {
        return publicationName;
    }

    public String getTitle() {
        return issue.getIssueName();
    }

    public String getDescription() {
        return issue.getCaption();
    }

    public Date getDate() {
        return issue.getPublishedOn();
    }

    public int getProductId() {
        return issue.getProductId();
    }

    public String getMetadataUrl() {
        return issue.getMetadataUrl();
    }

    /**
     * The cover of the variant the user gets in the current state.
     */
    public String getCoverUrl() {
        return issue.getThumbnailsUrl(null, false, type);
    }

    public boolean hasPreview() {
        List<Integer> previewPages = issue.getVariantIds();
        return previewPages != null && !previewPages.isEmpty();
    }

    public IssueType getIssueType() {
        return type;
    }

    public void setType(IssueType type) {
        this.type = type;
    }
}
