/*
 * Parses one asset's JSON into typed fields, which the getters then return without further
 * lookups. IssueAssetList creates these from its "items" array.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class IssueAsset extends JsonDataObject {
    public static final String[] TYPES = {"part", "stack", "html", "hpub"};

    private int variantId;
    private int assetIndex;
    private String assetType;
    private int assetNumber;
    private int assetSizeInBytes;
    private String assetName;
    private String assetUrl;
    private int numberOfPages;
    private String uploadedOn;
    private int encryptionKey;

    @Override
    public JsonDataObject setData(String jsonString) {
        return parseAsset(jsonString);
    }

    public IssueAsset parseAsset(String jsonString) {
        // The data is parsed before the fields are read. Missing ids, index and number default to
        // -1; missing size, page count and key default to 0.
        final IssueAsset result = (IssueAsset) super.setData(jsonString);
        variantId = getIntForKey("variantId", -1);
        assetIndex = getIntForKey("assetIndex", -1);
        assetType = getStringForKey("assetType");
        assetNumber = getIntForKey("assetNumber", -1);
        assetSizeInBytes = getIntForKey("assetSizeInBytes", 0);
        assetName = getStringForKey("assetName");
        assetUrl = getStringForKey("assetUrl");
        numberOfPages = getIntForKey("numberOfPages", 0);
        uploadedOn = getStringForKey("uploadedOn");
        encryptionKey = getIntForKey("encryptionKey", 0);

        return result;
    }

    public String getType() {
        return assetType;
    }

    public int getAssetNumber() {
        return assetNumber;
    }

    public int getSizeInBytes() {
        return assetSizeInBytes;
    }

    public String getUrl() {
        return assetUrl;
    }

    public int getPageCount() {
        return numberOfPages;
    }

    public int getEncryptionKey() {
        return encryptionKey;
    }
}
