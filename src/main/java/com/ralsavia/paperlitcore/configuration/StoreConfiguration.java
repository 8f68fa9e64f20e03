/*
 * Holds the store settings: parsing stores the JSON, then builds a sub-configuration for each
 * section that is present (device, in-app purchase, app account, coupons, server-side processing,
 * freepass), and the getters delegate to those objects. Sections whose key is absent stay null.
 * Only the server-side processing and freepass getters check for that, so the other delegating
 * getters throw NullPointerException when their section was not configured or parse has not run.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.List;

public class StoreConfiguration extends JsonDataObject {

    private AccountConfiguration appAccount;
    private PurchaseConfig inAppPurchase;
    private AccountConfig device;
    private RedeemConfig coupons;

    private EnabledRedeemConfig freepass;
    private ServerProcessingConfiguration serverSideProcessing;

    @Override
    public JsonDataObject setData(String data) {
        // The same parse runs for both entry points, so the sub-configurations are built either
        // way.
        return parse(data);
    }

    public StoreConfiguration parse(String data) {
        StoreConfiguration tempStoreConfiguration = (StoreConfiguration) super.setData(data);

        if (hasKey("device")) {
            device = new AccountConfig().setData(getStringForKey("device"));
        }

        if (hasKey("inappPurchase")) {
            inAppPurchase = new PurchaseConfig().setData(getStringForKey("inappPurchase"));
        }

        if (hasKey("appAccountLogin")) {
            // Calls parse directly, which is also what AccountConfiguration's setData does, so the
            // account forms get loaded.
            appAccount = new AccountConfiguration().parse(getStringForKey("appAccountLogin"));
        }

        // Fall back to "dpmPromoCodes" when no enabled coupons are configured
        if (hasKey("coupons")) {
            coupons = new RedeemConfig().setData(getStringForKey("coupons"));
        }
        // For example, a coupons section that reports disabled, together with a dpmPromoCodes
        // section, ends with the dpmPromoCodes config. An enabled coupons section is kept, and
        // with neither key coupons stays null.
        if ((coupons == null || !coupons.isEnabled()) && hasKey("dpmPromoCodes")) {
            coupons = new RedeemConfig().setData(getStringForKey("dpmPromoCodes"));
        }

        if (hasKey("serverSideProcessing")) {
            serverSideProcessing = new ServerProcessingConfiguration().setData(getStringForKey("serverSideProcessing"));
        }

        if (hasKey("freepass")) {
            freepass = new EnabledRedeemConfig().setData(getStringForKey("freepass"));
        }

        return tempStoreConfiguration;
    }

    // Platform store configuration

    public String getInAppPurchaseUrl() {
        return inAppPurchase.getVerifyReceiptUrl();
    }

    public boolean isInAppPurchaseEnabled() {
        return inAppPurchase.isEnabled();
    }

    public boolean isAppAccountEnabled() {
        return appAccount.isEnabled();
    }

    public String getRegisterTransactionUrl() {
        return getStringForKey("registerTransactionUrl");
    }

    public String getRestoreTransactionUrl() {
        return getStringForKey("restoreTransactionUrl");
    }

    public String getInAppPurchaseIdentifier() {
        return inAppPurchase.getSubscriptionsUrl();
    }

    public String getAppAccountLoginUrl() {
        return appAccount.getLoginUrl();
    }

    public String getAppAccountLogoutUrl() {
        return appAccount.getLogoutUrl();
    }

    public LoginConfig getAppAccountForm(String type) {
        return appAccount.getForm(type);
    }

    public String getAppAccountSyncUrl() {
        return appAccount.getSyncUrl();
    }

    public String getDeviceUrl() {
        return device.getAppAccountUrl();
    }

    public String getDeviceLogoutUrl() {
        return device.getTransactionsUrl();
    }

    public String getAppAccountTransactionsUrl() {
        return appAccount.getTransactionsUrl();
    }

    public String getCouponsUrl() {
        return coupons.getRedeemUrl();
    }

    public boolean isCouponsEnabled() {
        return coupons.isEnabled();
    }

    public boolean isCouponsAvailable() {
        return coupons.getOnlyForLoggedUser();
    }

    public List<String> getEnabledAccountTypes() {
        return appAccount.getEnabledTypes();
    }

    public String getAppAccountFormUrl(String type) {
        return appAccount.getFormValue(type);
    }

    public String getInAppPurchaseType() {
        return inAppPurchase.getRegisterConsumptionsUrl();
    }

    public String getServerSideProcessingUrl() {
        return serverSideProcessing.getUrl();
    }

    public boolean isServerSideProcessingEnabled() {
        // False both when the section is absent and when it reports disabled.
        return serverSideProcessing != null && serverSideProcessing.isEnabled();
    }

    public String getProcessUrl() {
        // Returns an empty string, not null, when processing is off or unconfigured, or when it
        // has no processUrl.
        return isServerSideProcessingEnabled() && serverSideProcessing.hasKey("processUrl") ? serverSideProcessing.getStringForKey("processUrl"): "";
    }

    public boolean isFreepassEnabled() {
        return freepass != null && freepass.isEnabled();
    }

    public String getFreepassUrl() {
        // Null when no freepass section was parsed.
        return freepass != null ? freepass.getRedeemUrl(): null;
    }

    public BillingItem getItem(String id) {
        // The id is used as a top-level key; an id with no entry gives null rather than an empty
        // item.
        return hasKey(id) ? new BillingItem().setData(getStringForKey(id)) : null;
    }

    public boolean isRestoreEnabled() {
        return getBooleanForKey("restoreEnabled");
    }

    public String getBulkAccessUrl() {
        return getStringForKey("bulkAccessUrl");
    }
}
