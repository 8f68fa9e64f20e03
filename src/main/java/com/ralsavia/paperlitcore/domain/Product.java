/*
 * Reads a purchasable product from its JSON, mainly from the "storeProducts.googleplay" and
 * "validOn" sub-objects. Missing parts give neutral defaults: -1, 0, empty strings or null.
 * isPurchasable combines the product type, publication list and backward window to decide whether
 * a given issue falls under this product. Equality and hashing use only the product id.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.UrlUtils;
import com.ralsavia.reader.util.debug.Assert;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product extends JsonDataObject {

    @Override
    public JsonDataObject setData(String jsonString) {
        return parseProduct(jsonString);
    }

    public Product parseProduct(String jsonString) {
        return (Product) super.setData(jsonString);
    }

    public int getProductId() {
        int productId = -1;
        try {
            // A missing or non-integer value is logged and gives -1.
            productId = (Integer) getObjectForKey("productId");
        } catch (Exception ex) {
            Logger.error("Exception parsing the product id: " + ex.getMessage());
        }
        return productId;
    }

    public String getGooglePlayId() {
        String productIdentifier = "";
        final JSONObject storeProducts = getStoreProducts();
        // Gives "" unless storeProducts.googleplay.storeProductId is present at every level.
        if (storeProducts != null && storeProducts.has("googleplay")) {
            final JSONObject googlePlay = storeProducts.optJSONObject("googleplay");
            if (googlePlay != null) {
                try {
                    productIdentifier = googlePlay.getString("storeProductId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return productIdentifier;
    }

    public String getPrice() {
        final JSONObject storeProducts = getStoreProducts();
        final JSONObject googlePlay = storeProducts == null ? null : storeProducts.optJSONObject("googleplay");
        // optString yields "" when price is absent, so every missing level gives "".
        return googlePlay == null ? "" : googlePlay.optString("price");
    }

    private JSONObject getStoreProducts() {
        final Object storeProducts = getObjectForKey("storeProducts");
        // JSON null is detected by its text form; any other non-null value must be a JSONObject
        // for the cast.
        if (storeProducts == null || StringUtils.isEqual("null", storeProducts.toString())) {
            return null;
        }

        return (JSONObject) storeProducts;
    }

    public String getTitle() {
        // Defaults to "" rather than null.
        return getStringForKey("title", "");
    }

    public String getDescription() {
        return getStringForKey("description");
    }

    public int getDurationInDays() {
        int duration = 0;
        final JSONObject validOn = getValidOn();
        if (validOn != null && validOn.has("durationInDays")) {
            // Durations default to 0 when validOn or the key is missing.
            duration = validOn.optInt("durationInDays");
        }
        return duration;
    }

    public int getBackwardDurationInDays() {
        int duration = 0;
        final JSONObject validOn = getValidOn();
        if (validOn != null && validOn.has("backwardDurationInDays")) {
            duration = validOn.optInt("backwardDurationInDays");
        }
        return duration;
    }

    private JSONObject getValidOn() {
        final Object validOn = getObjectForKey("validOn");
        // validOn must be a JSON object or null.
        if (validOn == null || StringUtils.isEqual("null", validOn.toString())) {
            return null;
        }

        return (JSONObject) validOn;
    }

    public boolean isOfferEnabled() {
        boolean isEnabled = false;
        final RibbonTitle bestOffer = getBestOffer();
        if (bestOffer != null) {
            isEnabled = bestOffer.isEnabled();
        }
        return isEnabled;
    }

    public RibbonTitle getBestOffer() {
        RibbonTitle ribbonTitle = null;
        final JSONObject validOn = getValidOn();
        if (validOn != null && validOn.has("bestOffer")) {
            final JSONObject bestOffer = validOn.optJSONObject("bestOffer");
            if (bestOffer != null) {
                String ribbonData = bestOffer.toString();
                // The RibbonTitle is built from the bestOffer object's JSON text.
                ribbonTitle = new RibbonTitle().setData(ribbonData);
            }
        }
        return ribbonTitle;
    }

    public int getNumberOfIssues() {
        int numberOfIssues = 0;
        final JSONObject validOn = getValidOn();
        if (validOn != null && validOn.has("numberOfIssues")) {
            numberOfIssues = validOn.optInt("numberOfIssues");
        }
        return numberOfIssues;
    }

    public List<String> getPublications() {
        final List<String> publications = new ArrayList<String>();
        final JSONObject validOn = getValidOn();
        if (validOn != null && validOn.has("publications")) {
            final JSONArray value = validOn.optJSONArray("publications");
            if (value != null) {
                for(int i = 0; i < value.length(); i++) {
                    try {
                        // Entries that are not strings fail the cast; they are logged and skipped.
                        publications.add((String) value.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return publications;
    }

    public String getType() {
        final String type = getStringForKey("type");
        // The type must be one of these five values.
        Assert.isTrue(type.equals("singleissue") || type.equals("digital") || type.equals("subscription") || type.equals("consumable") || type.equals("civil"));
        return type;
    }

    public boolean isRecurring() {
        // Every asserted type except "singleissue" counts as recurring; each getType call repeats
        // the assertion.
        return getType().equals("subscription") || getType().equals("digital") || getType().equals("consumable") || getType().equals("civil");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;

        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;
        Product val = (Product) obj;
        // Two products whose ids both fail to parse (-1) compare equal.
        return getProductId() == val.getProductId();
    }

    @Override
    public int hashCode() {
        return getProductId();
    }

    public boolean isPurchasable(String publicationDate, String publicationId) {

        // Short-circuits, so the publication list and the date window are checked only for
        // recurring products.
        return publicationDate != null && publicationId != null && isRecurring()
            && containsPublication(publicationId)
            && isWithinBackwardWindow(publicationDate);
    }

    private boolean containsPublication(String publicationId) {
        return getPublications().contains(publicationId);
    }

    private boolean isWithinBackwardWindow(String publicationDate) {
        // Starts true so that "digital" products skip the window.
        boolean isWithinBackwardWindow = true;
        // window doesn't apply to digital products
        if (!getType().equals("digital")) {
            final Date publicationDateTime = UrlUtils.parseDate(publicationDate);
            if (null != publicationDateTime) {
                final Calendar calendar = Calendar.getInstance();
                // The window starts backwardDurationInDays before now: with 30 days, an issue
                // published 20 days ago passes and one published 40 days ago fails; with 0, only
                // dates at or after the current moment pass.
                calendar.add(Calendar.DATE, -getBackwardDurationInDays());
                isWithinBackwardWindow = (calendar.getTimeInMillis() <= publicationDateTime.getTime());
            } else {
                // no valid publication date
                isWithinBackwardWindow = false;
            }
        }

        return isWithinBackwardWindow;
    }
}
