/*
 * Holds one issue's JSON and answers questions about it through a variant chosen for the current
 * device and user. load parses the data first, then builds the product from the "product" entry
 * and keeps only the variants that VariantSelector accepts for the device type, falling back to
 * "universal" ones. Most getters pass the issue status, subscription flag, for-sale flag and user
 * tags to the same selector, and use the issue's own fields when no variant is chosen. getParts
 * turns the "assets" array into PPPart objects with running start pages. Product and variants stay
 * empty until load has run.
 */
package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import com.google.common.base.Strings;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.IssueType;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.UrlUtils;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Issue extends JsonDataObject {
    /**
     * VariantSelector.pickPreferred tries formats in this order and stops at the first one that
     * has a variant, so hpub beats folio and folio beats pdf.
     */
    static final String[] FORMATS = new String[] { "hpub", "folio", "pdf" };

    private VariantSelector variantSelector;
    private Product product;
    /**
     * Starts as an empty list and is replaced only when the JSON holds a "variants" array, so
     * getters never see null here.
     */
    private ArrayList<IssueVariant> variants = new ArrayList<IssueVariant>();

    /**
     * The selector keeps these values for the life of the issue; it throws for a display type
     * other than phone or tablet.
     */
    public Issue(DisplayMetrics metricsInUse, DisplayType displayInUse) {
        variantSelector = new VariantSelector(metricsInUse, displayInUse);
    }

    /**
     * Routed through load so that generic callers also get product and variants filled.
     */
    @Override
    public JsonDataObject setData(String jsonString) {
        return load(jsonString);
    }

    public Issue load(String jsonString) {
        // The data must be parsed before updateProduct and loadVariants, because both read keys
        // from it.
        final Issue result = (Issue) super.setData(jsonString);
        updateProduct();
        loadVariants();

        return result;
    }

    private void loadVariants() {
        // A missing or non-array value leaves variants as it was.
        final Object variantsArray = getObjectForKey("variants");
        if (variantsArray instanceof JSONArray) {
            variants = variantSelector.selectVariants((JSONArray) variantsArray);
        }
    }

    private Product readProduct() {
        final Object productData = getObjectForKey("product");
        Product product = null;
        // JSON null is detected by its text form, so a missing or null entry leaves the product
        // null.
        if (productData != null && !StringUtils.isEqual("null", productData.toString())) {
            product = new Product().parseProduct(productData.toString());
        }
        return product;
    }

    public String getGalleryUrl(IssueType issueStatus, boolean isSubscribed, int[] currentUserTags) {
        // Uses the same selection rules as the other getters; with no chosen variant the issue's
        // own JSON is read instead.
        JsonDataObject variant = variantSelector.selectVariant(issueStatus, isSubscribed, isNotForSale(), variants, currentUserTags);
        if (variant == null) {
            variant = this;
        }
        Object valueObject = variant.getObjectForKey("tableOfContents");
        boolean isAvailable =  valueObject != null && !StringUtils.isEqual("null", valueObject.toString()) ? true : false;
        if (isAvailable) {
            // The cast fails if tableOfContents is not an object and getString fails if galleryUrl
            // is absent; both cases end in the empty string below.
            try {
                JSONObject galleryData = (JSONObject) valueObject;
                return galleryData.getString("galleryUrl");
            } catch (Exception ex) {
                // no gallery url available
            }
        }
        return "";
    }

    public String getVariantString(IssueType issueStatus, boolean isSubscribed,  int[] currentUserTags) {
        // Gives "none" when no variant is chosen or the chosen one has no type.
        return variantSelector.getVariantStringOr(issueStatus, isSubscribed, isNotForSale(), variants, currentUserTags, "none");
    }

    public int getVariantInt(IssueType issueStatus, boolean isSubscribed, int[] currentUserTags) {
        // Gives -1 when no variant is chosen.
        return variantSelector.getVariantNumber(issueStatus, isSubscribed, isNotForSale(), variants, currentUserTags);
    }

    public List<PPPart> getParts() {
        final List<PPPart> parts = new ArrayList<PPPart>();
        // Each part starts at the sum of the pages before it: parts of 4 and 6 pages start at 0
        // and 4, and a third would start at 10. A part that fails to parse is logged, skipped and
        // adds no pages.
        int pageIndex = 0;
        final JSONArray partsArray = getAssetsArray();
        if (partsArray != null) {
            for (int partIndex = 0; partIndex < partsArray.length();partIndex++) {
                int pageCount = 0;
                try {
                    final JSONObject partObject = partsArray.getJSONObject(partIndex);
                    final PPPart part = parsePart(partObject, pageIndex);
                    pageCount = part.getNumberOfPages();
                    parts.add(part);
                } catch (JSONException ex) {
                    Logger.error("Exception trying to parse the issue part " + partIndex + " of " + getIssueId() +  ": " + ex.getMessage());
                }
                pageIndex += pageCount;
            }
        }
        return parts;
    }

    private JSONArray getAssetsArray() {
        // "assets" must be a JSON array when present; callers check the result for null.
        return (JSONArray) getObjectForKey("assets");
    }

    private PPPart parsePart(JSONObject partObject, int startPage) throws JSONException {
        // All three keys are required; a missing one throws JSONException, which getParts logs.
        final String url = partObject.getString("url");
        final int numberOfPages = partObject.getInt("numberOfPages");
        final int sizeInBytes = partObject.getInt("sizeInBytes");

        return new PPPart(url, startPage, numberOfPages, sizeInBytes);
    }

    /**
     * IssueList drops issues for which this is false.
     */
    boolean hasContent() {
        return hasPurchasableVariant() || hasPartObjects();
    }

    private boolean hasPurchasableVariant() {
        boolean hasPurchasable = false;
        if (variants != null && variants.size() > 0) {
            for(IssueVariant variant : variants) {
                // A variant whose type is "none" does not count as purchasable.
                if (variant != null && !"none".equals(variant.getType())) {
                    hasPurchasable = true;
                    break;
                }
            }
        }
        return hasPurchasable;
    }

    private boolean hasPartObjects() {
        boolean isJsonObject = false;
        final JSONArray partsArray = getAssetsArray();
        if (partsArray != null) {
            try {
                // Only the first element is checked, and it must be a JSON object.
                isJsonObject = partsArray.length() > 0 && partsArray.get(0) instanceof JSONObject;
            } catch(JSONException ex) {
                isJsonObject = false;
            }
        }
        return isJsonObject;
    }

    public String getUniqueId() {
        return getStringForKey("uniqueId");
    }

    /**
     * Takes its arguments in a different order from the other variant getters. The value comes
     * from the chosen variant, or from this issue's own "metadataUrl" when none is chosen.
     */
    public String resolveMetadataUrl(int[] currentUserTags, boolean isSubscribed, IssueType issueStatus) {

        return variantSelector.getVariantValue(issueStatus, isSubscribed, isNotForSale(), "metadataUrl", variants, currentUserTags, this);
    }

    public String getMetadataUrl() {
        return getStringForKey("metadataUrl");
    }

    public String getIssueId() {
        return getStringForKey("issueId");
    }

    public String getCaption() {
        return getStringForKey("caption");
    }

    public Date getPublishedOn() {
        Date datetime = null;
        final Object field = getObjectForKey("publishedOn");
        // Both JSONObject.NULL and the literal string "null" mean no date; any other value is cast
        // to String and parsed.
        if (field != null && !field.equals(JSONObject.NULL) && !field.equals("null")) {
            datetime = UrlUtils.parseDate((String) field);
        }
        return datetime;
    }

    public String getIssueName() {
        return getStringForKey("issueName");
    }

    public int getProductId() {
        // -1 when no product was parsed.
        int productId = -1;
        if (product != null) {
            productId = product.getProductId();
        }
        return productId;
    }

    public Product getProduct() {
        return product;
    }

    public String getProductStoreId() {
        // Empty string when no product was parsed.
        String productStoreId = "";
        if (product != null) {
            productStoreId = product.getGooglePlayId();
        }
        return productStoreId;
    }

    public String getProductTitle() {
        String productTitle = "";
        if (product != null) {
            productTitle = product.getTitle();
        }
        return productTitle;
    }

    public String getPublicationId() {
        return getStringForKey("publicationId");
    }

    public boolean isNotForSale() {
        // isForSale must hold a Boolean for the cast and unboxing to succeed.
        return !(Boolean) getObjectForKey("isForSale");
    }

    private void updateProduct() {
        product = readProduct();
    }

    public String getThumbnailsUrl(int[] currentUserTags, boolean isSubscribed, IssueType issueStatus) {

        // getVariantValue already falls back to this issue when no variant is chosen; the check
        // below also covers a chosen variant that has no thumbnailsUrl or an empty one.
        String url = variantSelector.getVariantValue(issueStatus, isSubscribed, isNotForSale(), "thumbnailsUrl", variants, currentUserTags, this);

        if (Strings.isNullOrEmpty(url)) {
            url = getStringForKey("thumbnailsUrl");
        }

        return url;
    }

    public boolean isPublished() {
        boolean published = false;
        try {
            // A missing status or any exception counts as not published.
            published = getStringForKey("status").equals("published");
        } catch (Exception e) {
            published = false;
        }
        return published;
    }

    public String getMetadataModifiedOn(IssueType issueStatus, boolean isSubscribed,  int[] currentUserTags) {

        return variantSelector.getVariantValue(issueStatus, isSubscribed, isNotForSale(), "metadataModifiedOn", variants, currentUserTags, this);
    }

    public List<Integer> getVariantIds() {
        List<Integer> previewPages = null;
        // With IssueType.NULL and isSubscribed true, isFilterActive is false, so the default
        // preferred-format variant is chosen whatever the tags; the result is that variant's
        // preview pages, or null.
        IssueVariant variant = variantSelector.selectVariant(IssueType.NULL, true, isNotForSale(), variants, null);
        if (variant != null) {
            previewPages = variant.getPreviewPages();
        }
        return previewPages;
    }

    public String getVariantName(IssueType issueStatus, boolean isSubscribed,  int[] currentUserTags) {
        String variantName = null;
        IssueVariant variant = variantSelector.selectVariant(issueStatus, isSubscribed, isNotForSale(), variants, currentUserTags);
        if (variant != null) {
            variantName = variant.getUploadFilename();
        }
        return variantName;
    }

    public ArrayList<IssueVariant> getVariants() {
        // Returns the field itself, so changes made by callers affect this issue.
        return variants;
    }
}
