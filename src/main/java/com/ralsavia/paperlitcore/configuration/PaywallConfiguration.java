/*
 * Holds paywall settings: parsing stores the JSON and wraps its "strings" sub-object in a
 * PaywallStrings, whose values back the login and registration title and description getters.
 * getItems turns the configured screen names into PaywallScreen values in their given order. The
 * string getters dereference paywallStrings, so parse or setData must run first.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;

/**
 * Configuration data for paywall
 */
public class PaywallConfiguration extends JsonDataObject {

    /**
     * Null until parse runs.
     */
    private PaywallStrings paywallStrings;

    public enum PaywallScreen {
        LOGIN,
        REGISTRATION,
        SUBSCRIPTIONS,
        BUY;

        /**
         * Maps a screen name to its screen, e.g. "sp_paywall_buy" gives BUY; an unknown name gives
         * null, and a null name throws NullPointerException from the string switch.
         */
        public static PaywallScreen fromString(String screenName) {

            switch (screenName) {
                case "sp_paywall_login":
                    return LOGIN;
                case "sp_paywall_registration":
                    return REGISTRATION;
                case "sp_paywall_subscription":
                    return SUBSCRIPTIONS;
                case "sp_paywall_buy":
                    return BUY;
            }
            return null;
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public JsonDataObject setData(String data) {
        // Sends the inherited entry point through parse so paywallStrings is set whichever method
        // is called.
        return this.parse(data);
    }

    public PaywallConfiguration parse(String data) {
        PaywallConfiguration tempPaywallConfiguration = (PaywallConfiguration) super.setData(data);

        paywallStrings = new PaywallStrings().setData(tempPaywallConfiguration.getStringForKey("strings"));

        return tempPaywallConfiguration;
    }

    boolean shouldShowSubscriptionsExpirationDate() {
        // Defaults to true when the key is missing or its value isn't a Boolean.
        if (hasKey("showsSubscriptionsExpirationDate")) {
            Boolean bValue;
            try {
                bValue = (Boolean) getObjectForKey("showsSubscriptionsExpirationDate");
                return bValue;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public ArrayList<PaywallScreen> getItems() {
        String[] itemsString = getItemsStringsArray();

        // Returned as null, not as an empty list, when no items array is available.
        ArrayList<PaywallScreen> listScreens = null;
        if (itemsString != null) {
            listScreens = new ArrayList<>(itemsString.length);

            for (String screenString : itemsString) {
                PaywallScreen screen = PaywallScreen.fromString(screenString);
                // Unknown names are dropped, so ["sp_paywall_login", "other", "sp_paywall_buy"]
                // gives [LOGIN, BUY].
                if (screen != null) {
                    listScreens.add(screen);
                }
            }
        }

        return listScreens;
    }

    public String getUrl() {
        return getStringForKey("url");
    }

    public String getLoginTitle() {
        return paywallStrings.getLoginTitle();
    }

    public String getLoginDescription() {
        return paywallStrings.getLoginDescription();
    }

    public String getRegistrationTitle() {
        return paywallStrings.getRegistrationTitle();
    }

    public String getRegistrationDescription() {
        return paywallStrings.getRegistrationDescription();
    }

    private class PaywallStrings extends JsonDataObject<PaywallStrings> {

        private String loginTitleKey = "loginTitle";
        private String loginDescriptionKey = "loginDescription";
        private String registrationTitleKey = "registrationTitle";
        private String registrationDescriptionKey = "registrationDescription";

        public String getLoginTitle() {
            return paywallStrings.getStringForKey(loginTitleKey);
        }

        public String getLoginDescription() {
            return paywallStrings.getStringForKey(loginDescriptionKey);
        }

        public String getRegistrationTitle() {
            return paywallStrings.getStringForKey(registrationTitleKey);
        }

        public String getRegistrationDescription() {
            return paywallStrings.getStringForKey(registrationDescriptionKey);
        }
    }
}
