/*
 * Parses an advertising configuration and splits out five nested settings (sponsor, interstitial,
 * banner, newsstand banners and programmatic), then answers URL and enabled queries from them.
 * setData routes to parse. parse stores the whole JSON in the base class first, and then builds
 * each nested setting from the string under its key. The getters read those nested settings, so
 * they need parse to have run, because the fields stay null until then.
 */
package com.ralsavia.paperlitcore.configuration;

import android.util.Patterns;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Contains the configuration objects which store details about advertising.
 *
 */

public class AdvConfiguration extends JsonDataObject {
    /**
     * Each field wraps the sub-object stored under the key of the same name, and parse replaces
     * all five on every call.
     */
    private AdvSetting sponsor, interstitial, banner, newsstandBanners, programmaticAdv;

    @Override
    public JsonDataObject setData(String jsonData) {
        return parse(jsonData);
    }

    private AdvSetting createSetting(String jsonData) {
        return new AdvSetting().setData(jsonData);
    }

    public AdvConfiguration parse(String jsonData) {
        // The base data must be set before the createSetting calls, since getStringForKey reads
        // from it.
        AdvConfiguration configuration = (AdvConfiguration) super.setData(jsonData);
        sponsor = createSetting(getStringForKey("sponsor"));
        interstitial = createSetting(getStringForKey("interstitial"));
        banner = createSetting(getStringForKey("banner"));
        newsstandBanners = createSetting(getStringForKey("newsstandBanners"));
        programmaticAdv = createSetting(getStringForKey("programmaticAdv"));

        return configuration;
    }

    public String getSponsorUrl() {
        return sponsor.getStringForKey("customerUrl");
    }

    public boolean isSponsorEnabled() {
        return (!StringUtils.isEmpty(getSponsorUrl()) && (Boolean) sponsor.getObjectForKey("enabled"));
    }

    /**
     * This reads the interstitial setting's customerUrl, and isInterstitialEnabled tests it; the
     * banner setting's URL comes from getBannerCustomerUrl.
     */
    public String getBannerUrl() {
        return interstitial.getStringForKey("customerUrl");
    }

    public boolean isInterstitialEnabled() {
        return (!StringUtils.isEmpty(getBannerUrl()) && (Boolean) interstitial.getObjectForKey("enabled"));
    }

    public String getInterstitialRefresh() {
        return interstitial.getStringForKey("refresh");
    }

    public String getSettingsFileUrl() {
        return programmaticAdv.getStringForKey("settingsFileUrl");
    }

    public String getBannerCustomerUrl() {
        return banner.getStringForKey("customerUrl");
    }

    public boolean isBannerEnabled() {
        return (!StringUtils.isEmpty(getBannerCustomerUrl()) && (Boolean) banner.getObjectForKey("enabled"));
    }

    /**
     * The checks short-circuit in order (data present, "enabled" set, at least one usable URL), so
     * the URL list is built only when the first two pass.
     */
    public boolean hasNewsstandBanners() {
        return newsstandBanners.hasData() && (Boolean) newsstandBanners.getObjectForKey("enabled") && getNewsstandUrls().size() > 0;
    }

    /**
     * Builds a new list on every call. Only string entries that are non-blank and, once trimmed,
     * match Patterns.WEB_URL are kept; for example, [" ", 5] yields an empty list.
     */
    public ArrayList<String> getNewsstandUrls() {
        ArrayList<String> result = new ArrayList<String>();
        Object customerUrls = newsstandBanners.getObjectForKey("customerUrls");

        if (customerUrls != null && customerUrls instanceof JSONArray) {
            int len = ((JSONArray) customerUrls).length();
            String temp;

            for (int i = 0; i < len; i++) {
                try {
                    temp = (String) ((JSONArray) customerUrls).get(i);

                    // Removing spaces before the length test rejects entries made only of spaces;
                    // trim then strips the outer whitespace before the URL match.
                    if (!StringUtils.isEmpty(temp) && temp.replace(" ", "").length() > 0) {
                        temp = temp.trim();

                        if (Patterns.WEB_URL.matcher(temp).matches()) {
                            result.add( temp );
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * A plain JsonDataObject that holds one nested setting's JSON, read through the base getters.
     */
    private class AdvSetting extends JsonDataObject<AdvSetting> { }
}
