package com.ralsavia.reader.model;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitsp.model.TableOfContentsElement;
import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.IssueType;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An issue as the lists and the reader show it: the server's issue, the name of its publication and
 * the issue's state for the user.
 */
public class IssueModel implements Parcelable {
    private final Issue issue;
    private final String publicationName;
    private IssueType type = IssueType.NULL;
    private Uri coverUri;

    public IssueModel(Issue issue, String publicationName) {
        this.issue = issue;
        this.publicationName = publicationName;
    }

    /**
     * Broadcasts carry issues as their server data, their publication name and their state.
     */
    public static final Creator<IssueModel> CREATOR = new Creator<IssueModel>() {
        @Override
        public IssueModel createFromParcel(Parcel in) {
            Issue issue = new Issue(Resources.getSystem().getDisplayMetrics(), ActivityHelper.getDeviceType()).load(in.readString());
            IssueModel model = new IssueModel(issue, in.readString());
            model.setType(IssueType.valueOf(in.readString()));
            return model;
        }

        @Override
        public IssueModel[] newArray(int size) {
            return new IssueModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(issue.toString());
        out.writeString(publicationName);
        out.writeString(type.name());
    }

    @Override
    public int describeContents() {
        return 0;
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

    /**
     * The numbers of the pages the preview shows, those of the variant's previewPages.
     */
    public List<Integer> getPreviewPages() {
        return issue.getVariantIds();
    }

    public boolean isNotForSale() {
        return issue.isNotForSale();
    }

    /**
     * The entries of the issue's table of contents, empty when it has none.
     */
    public List<TableOfContentsElement> getTableOfContents() {
        List<TableOfContentsElement> elements = new ArrayList<>();
        Object entries = issue.hasKey("tableOfContents") ? issue.getObjectForKey("tableOfContents") : null;
        if (entries instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) entries).length(); i++) {
                elements.add(new TableOfContentsElement().setData(((JSONArray) entries).optString(i)));
            }
        }
        return elements;
    }

    public boolean hasTableOfContents() {
        return !getTableOfContents().isEmpty();
    }

    /**
     * The cover the my-issues screen shows for the issue.
     */
    public void setCoverUri(Uri coverUri) {
        this.coverUri = coverUri;
    }

    public IssueType getIssueType() {
        return type;
    }

    public void setType(IssueType type) {
        this.type = type;
    }

    /**
     * The issue's state for the user, as its row's action and preview read it.
     */
    public IssueType getProduct() {
        return type;
    }

    public boolean isAccessible() {
        return type.isReadable();
    }

    public boolean isDownloaded() {
        return type == IssueType.ARCHIVED;
    }

    public String getIssueLabel() {
        return issue.getIssueName();
    }

    public String getPublicationName() {
        return publicationName;
    }

    /**
     * The store price of the issue's product, empty when it has none.
     */
    public String getPrice() {
        return issue.getProduct() == null ? "" : issue.getProduct().getPrice();
    }

    public boolean matches(PPIssue issue) {
        return getUniqueId() != null && getUniqueId().equals(issue.getUniqueId());
    }

    public String getCategory() {
        return issue.getStringForKey("category", "");
    }

    public String getUrl() {
        return issue.getStringForKey("url", "");
    }

    public String getSource() {
        return issue.getStringForKey("source", "");
    }
}
