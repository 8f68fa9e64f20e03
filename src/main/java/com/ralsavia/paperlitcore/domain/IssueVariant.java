/*
 * Parses one issue variant from JSON. parse copies the id, platform, file type, dimensions,
 * status, metadata fields, preview pages and tags into fields once, while isDefault, hasPreview
 * and getUploadFilename read the stored JSON on each call. Callers use the parsed values to pick
 * among variants by platform, file type or tags, and to compare pixel size against the screen.
 * Parcelling writes only the JSON text, and CREATOR rebuilds every field by running parse on it
 * again.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.log.Logger;

/**
 * A variant of an issue for a given platform and file type, parsed from JSON.
 */
public class IssueVariant extends JsonDataObject implements Parcelable {

  /**
   * Index 0, "none", is the fallback type for a missing or unrecognised value.
   */
  public static final String[] FILE_TYPES = { "none", "hpub", "folio", "pdf" };

  public static final String[] PROCESSING_STATES = {"ready", "processing" };

  public static final String[] DEVICE_TYPES = {"tablet", "phone", "universal"};

  private int variantId;

  private int issueUniqueId;

  private String platform;

  /**
   * Starts as "none" so isType has a non-null value even before parse runs.
   */
  private String type = FILE_TYPES[0];

  private int[] tags;

  private String metadataUrl;

  private String metadataModifiedOn;

  private String uploadedOn;

  private int narrowDimension;

  private int wideDimension;

  private String status;

  private List<Integer> previewPages;

  @Override
  public JsonDataObject setData(final String jsonData) {
    return parse(jsonData);
  }

  public IssueVariant parse(final String jsonData) {
    IssueVariant variant = (IssueVariant) super.setData(jsonData);

    // Missing ids default to -1 and missing dimensions below default to 0, which makes getArea
    // return 0.
    variantId = getIntForKey("variantId", -1);
    issueUniqueId = getIntForKey("issueUniqueId", -1);
    platform = getStringForKey("platform");

    type = parseType();

    narrowDimension = getIntForKey("narrowDimension", 0);
    wideDimension = getIntForKey("wideDimension", 0);

    status = getStringForKey("status");

    metadataUrl = getStringForKey("metadataUrl");
    metadataModifiedOn = getStringForKey("metadataModifiedOn");
    uploadedOn = getStringForKey("uploadedOn");

    // hasPreview must already be readable here because it decides whether preview pages are
    // loaded; without it the list is empty, never null.
    previewPages = loadPreviewPages();

    tags = parseTags();

    return variant;
  }

  private List<Integer> loadPreviewPages() {
    List<Integer> pp = new ArrayList<>();

    if (hasPreview()) {
      JSONArray previewPagesJ = (JSONArray) getObjectForKey("previewPages");

      if (previewPagesJ != null) {
        for (int i = 0; i < previewPagesJ.length(); i++) {
          try {
            // An entry that is not an integer is logged and skipped, so the list can be shorter
            // than the JSON array.
            pp.add(previewPagesJ.getInt(i));
          } catch (JSONException e) {
            Logger.e(e.getMessage());
          }
        }
      }
    }

    return pp;
  }

  /**
   * Returns null when there is no "tags" array; an entry that is not an integer is logged and its
   * slot stays 0.
   */
  private int[] parseTags() {
    JSONArray tagsJ = (JSONArray) getObjectForKey("tags");

    int[] tags = null;

    if (tagsJ != null) {
      tags = new int[tagsJ.length()];

      for (int i = 0; i < tags.length; i++) {
        try {
          tags[i] = tagsJ.getInt(i);
        } catch (JSONException e) {
          Logger.e(e.getMessage());
        }
      }
    }

    return tags;
  }

  public int[] getTags() {
    return tags;
  }

  /**
   * @return
   *         <code>true</code> if this variant is marked as the default one
   */
  public boolean isDefault() {

    return getBooleanForKey("default");
  }

  boolean hasPreview() {

    return getBooleanForKey("hasPreview");
  }

  /**
   * @return The variant's file type, or "none" if it is missing or not one of {@link #FILE_TYPES}
   */
  private String parseType() {
    String type;

    type = getStringForKey("type");

    // Matching is exact and case-sensitive: "pdf" is kept, while "PDF" or an unlisted type becomes
    // "none".
    if (StringUtils.isEmpty(type) || !isKnownType(type)) {
      type = FILE_TYPES[0];
    }

    return type;
  }

  private boolean isKnownType(final String type) {
    boolean knownType = false;

    for (String fileType : FILE_TYPES) {
      if (type.equals(fileType)) {
        knownType = true;
        break;
      }
    }

    return knownType;
  }

  public int getVariantId() {
    return variantId;
  }

  public int getIssueUniqueId() {
    return issueUniqueId;
  }

  public String getPlatform() {
    return platform;
  }

  public boolean matchesPlatform(String platform) {
    return StringUtils.areEqual(getPlatform(), platform);
  }

  public String getType() {
    return type;
  }

  public boolean isType(String type) {
    return this.type.equals(type);
  }

  public String getStatus() {
    return status;
  }

  public String getMetadataUrl() {
    return metadataUrl;
  }

  public String getMetadataModifiedOn() {
    return metadataModifiedOn;
  }

  public String getUploadedOn() {
    return uploadedOn;
  }

  /** @return The area allocated to this variant */
  public int getArea() {
    // For example, a variant of 768 by 1024 gives 786432, and either dimension left at 0 gives 0.
    return (narrowDimension * wideDimension);
  }

  /**
   * @return <code>true</code> if any of this variant's dimension is bigger than the screen's
   *         corresponding dimension
   */
  public boolean exceedsScreen(DisplayMetrics metrics) {
    // The narrow side is compared with the smaller screen side and the wide side with the larger,
    // so orientation does not matter. On a 1080 by 1920 screen, a 1200 by 1800 variant returns
    // true because 1200 exceeds 1080.
    return (narrowDimension > Math.min(metrics.widthPixels, metrics.heightPixels))
        || (wideDimension > Math.max(metrics.widthPixels, metrics.heightPixels));
  }

  public List<Integer> getPreviewPages() {
    return previewPages;
  }

  public String getUploadFilename() {
    return getStringForKey("uploadFilename");
  }

  /**
   * True when any id in tagIds also appears in this variant's tags; a null or empty tagIds returns
   * false without looking at tags.
   */
  public boolean hasAnyTag(final int[] tagIds) {
    boolean found = false;

    if (tagIds != null && tagIds.length > 0) {
      for (int tagId: tags) {
        for (int tagId2 : tagIds) {
          if (tagId == tagId2) {
            found = true;
            break;
          }
        }
      }
    }

    return found;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the JSON text is written; createFromParcel rebuilds the parsed fields from it.
    dest.writeString(getDataAsJsonObject().toString());
  }

  public static final Creator<IssueVariant> CREATOR = new Creator<IssueVariant>() {

    @Override
    public IssueVariant createFromParcel(Parcel src) {
      IssueVariant variant = new IssueVariant();

      return variant.parse(src.readString());
    }

    @Override
    public IssueVariant[] newArray(int size) {
      return new IssueVariant[size];
    }
  };
}
