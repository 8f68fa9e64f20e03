/*
 * Holds the app's whole configuration as one JSON object and exposes it through typed section
 * objects. The constructor loads the bundled settings asset for the display type. It then overlays
 * the copy saved in SharedPreferences if that copy was saved under the installed version code,
 * builds the sections with initSections, and hands a derived JSON to AppSettings.
 * applyDomainConfiguration and applyRemoteConfiguration later merge more JSON into the same object
 * and rebuild the sections; only the domain path saves the result for the next start. Most getters
 * delegate to one section and need that section to have been built.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.configuration.UiConfiguration.MenuType;
import com.ralsavia.paperlitcore.domain.JsonFieldRemover;
import com.ralsavia.paperlitcore.domain.LayoutSpec;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.model.AppSettings;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.UrlUtils;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends JsonDataObject, whose setData, mergeAll, hasKey and getStringForKey hold the merged JSON
 * that every section below is cut from.
 */
public class SPConfiguration extends JsonDataObject<SPConfiguration> {

    private String appViewerListEndpoint;
    private String appViewerFilterEndpoint;
    /**
     * Starts false and changes only through markLoaded and markUnloaded; nothing in the loading
     * path of this class sets it.
     */
    private boolean loaded = false;
    /**
     * Written only through the package-private setConfigChanged and read back by isConfigChanged.
     */
    private boolean configChanged;
    /**
     * Null until setLocalFlag stores a value; isRemoteConfigured reports whether one is set.
     */
    private String localBundleId;
    //preference config instance
    private SharedPreferences preferences;
    /**
     * Each section object stays null until initSections sees its key. Getters that call into a
     * section without a null check throw NullPointerException while it is null.
     */
    private LaunchConfiguration behavioursConfig;
    private PublicationConfiguration newsstandConfig;
    private ChannelsConfig feedConfig;
    private ReaderConfiguration readerConfig;
    private WebContentsConfiguration webContentsConfig;
    private StoreConfiguration billingConfig;
    private PlatformConfiguration platformConfig;
    private AdvConfiguration advertisingConfig;
    private AnalyticsConfiguration analyticsConfig;
    private PrivacyPolicyConfiguration supportConfig;
    private WhitelistConfiguration whitelistConfig;
    private UiConfiguration uiConfig;
    private StartupConfiguration startupConfig;
    private UserDataConfiguration newsstandLayout;
    private MenuConfiguration menuConfig;
    private ReportsConfiguration reportsConfig;
    private PushConfiguration pushConfig;
    private PaywallConfiguration paywallConfig;
    private CustomBehavioursConfiguration customBehavioursConfig;
    private HeadersConfiguration headersConfig;
    private ArticlesConfig featuredArticlesConfig;
    private FeedConfiguration ralsaviaFeedsConfig;
    private GalleryConfiguration galleryConfig;
    /**
     * Kept for later use by loadSavedConfiguration, by the newsstand layout section and by the
     * bottom toolbar commands.
     */
    private Context context;

    /**
     * The steps depend on their order. The context must be stored before loadSavedConfiguration
     * reads the package info, and the bundled JSON must be set before the saved copy is merged
     * over it. initSections must run before loadLegacyConfiguration, which reads the billing and
     * advertising sections.
     */
    public SPConfiguration(Context context, DisplayType type) {
        this.context = context;
        setData(readSettingsFile(context.getAssets(), type));
        appViewerListEndpoint = context.getString(R.string.appviewer_list_endpoint);
        appViewerFilterEndpoint = context.getString(R.string.appviewer_list_filter_endpoint);
        // The preference file "Ralsavia" also holds the saved app version and the onboarding flag.
        preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        String savedConfig = loadSavedConfiguration();
        applySavedConfiguration(savedConfig);
        initSections();
        loadLegacyConfiguration(context);
    }

    /**
     * Returns the saved configuration only when it was stored under the installed versionCode.
     * Worked case: with 41 saved and 42 installed, it stores 42, deletes the saved JSON and
     * returns "". The next start with 42 then matches and returns whatever has been saved since.
     * The -1 default on a fresh install differs from any installed version, so that case clears as
     * well. If the package lookup fails, appVersion stays 0 and 0 is what gets saved.
     */
    private String loadSavedConfiguration() {
        int savedAppVersion;
        int appVersion;
        String savedConfig = preferences.getString("SPConfiguration.savedConfiguration", "");
        savedAppVersion = getSavedAppVersion();
        appVersion = 0;
        try {
            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appVersion == savedAppVersion) {
            return savedConfig;
        }
        saveAppVersion(appVersion);
        preferences.edit().remove("SPConfiguration.savedConfiguration").apply();
        return "";
    }

    /**
     * Only an IllegalArgumentException from mergeAll is handled. The saved string is then deleted,
     * so the same copy is not merged again on the next start. An empty string skips mergeAll
     * entirely.
     */
    private void applySavedConfiguration(String savedConfig) {
        try {
            if (!StringUtils.isEmpty(savedConfig)) {
                mergeAll(savedConfig);
            }
        } catch (IllegalArgumentException e) {
            Logger.error("Exception applying the saved configuration. Removing it for safety");

            preferences.edit().remove("SPConfiguration.savedConfiguration").apply();
        }
    }

    /**
     * Builds the JSON that AppSettings reads from the bundled merged.json. It adds the billing
     * transaction URLs, and adds the banner and interstitial entries only when the matching
     * advertising flags are on. Any exception is logged and setConfiguration is then not called.
     * That includes a missing asset, JSON that does not parse, or a billing or advertising section
     * that was never built.
     */
    private void loadLegacyConfiguration(Context context) {
        AssetManager assets = context.getAssets();
        try {
            JSONObject json;
            String filename;
            String s;
            boolean enabled;
            filename = "UTF-8";
            InputStream inputStream = assets.open("merged.json");
            s = UrlUtils.readStream(inputStream, filename);
            json = new JSONObject(s);
            json.put("billing-inapp-transactions-url", billingConfig.getRegisterTransactionUrl());
            json.put("billing-restore-transactions-url", billingConfig.getRestoreTransactionUrl());


            enabled = isBannerEnabled();
            filename = "advertising-banner-url";
            putIfEnabled(json, enabled, filename, getBannerCustomerUrl());


            enabled = isInterstitialEnabled();
            filename = "advertising-interstitial-url";
            putIfEnabled(json, enabled, filename, getBannerUrl());

            enabled = isInterstitialEnabled();
            filename = "advertising-interstitial-refresh";
            String interstitialRefresh = getInterstitialRefresh();
            putIfEnabled(json, enabled, filename, interstitialRefresh);

            // AppSettings is a shared singleton, so the configuration set here is the one other
            // readers of AppSettings see.
            AppSettings settings = AppSettings.getInstance();
            settings.setConfiguration(json.toString());
        } catch (Exception e) {
            Logger.error("Failed to load the legacy configuration file: " + e.getMessage());
        }
    }

    /**
     * When enabled is false the key is left as merged.json had it, whether present or absent.
     */
    private void putIfEnabled(JSONObject json, boolean enabled, String filename, String value) throws JSONException {
        if (enabled) {
            json.put(filename, value);
        }
    }

    /**
     * Every display type other than DISPLAY_PHONE uses the tablet file. On IOException the empty
     * string is returned and becomes the base data passed to setData.
     */
    private String readSettingsFile(AssetManager assetManager, DisplayType displayType) {
        String filename;
        String json;
        InputStream inputStream;
        if (displayType == DisplayType.DISPLAY_PHONE) {
            filename = "settings.phone";
        } else {
            filename = "settings.tablet";
        }
        json = "";
        try {
            inputStream = assetManager.open(filename);
            json = UrlUtils.readStream(inputStream, "UTF-8");
        } catch (IOException e) {
            Logger.warn("Failed to load settings from assets");
        }
        return json;
    }

    /**
     * Stores the full merged JSON as text, bundled settings included. On the next start with the
     * same version code, the constructor merges it back over the bundled settings.
     */
    private void saveConfiguration() {
        preferences.edit().putString("SPConfiguration.savedConfiguration", toString()).apply();
    }

    /**
     * The steps run in order: the billing field is dropped for an app previewer so the incoming
     * billing values are not merged, then the sections are rebuilt, and only then is the result
     * saved. A NullPointerException or IllegalArgumentException in any step is logged and skips
     * the later steps. So a failure inside initSections leaves the merge in memory but unsaved.
     */
    void applyDomainConfiguration(JsonFieldRemover remover) {
        try {
            addBillingFlag(remover);
            mergeAll(remover.toString());
            initSections();
            saveConfiguration();
        } catch (NullPointerException | IllegalArgumentException e) {
            Logger.warn("Error parsing configuration data: " + e.getMessage());
        }

    }

    /**
     * Text that is not valid JSON is only printed and skips the merge, but initSections still runs
     * over the current data. The text merged is taken from jsonObject after ConfigMerger.merge has
     * run on it. Nothing is written to the preferences here; the merged values are saved only if
     * applyDomainConfiguration later calls saveConfiguration.
     */
    void applyRemoteConfiguration(String jsonConfig) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            ConfigMerger merger = new ConfigMerger();
            merger.merge(jsonObject);
            mergeAll(jsonObject.toString());
        }
        initSections();
    }

    private void addBillingFlag(JsonFieldRemover remover) {
        // isAppPreviewer reads platformConfig, which the constructor's initSections has already
        // built.
        if (isAppPreviewer()) {

            remover.removeField("billing");
        }
    }

    /**
     * Sections guarded by hasKey are rebuilt on every call when their key is present and keep
     * their previous object when it is absent. The platform, reports, paywall and customBehaviours
     * sections are built only while still null, whatever keys exist, so later merges do not
     * refresh them. newsstandLayout is created anew whenever a "newsstand" key exists.
     */
    private void initSections() {
        if (hasKey("newsstand")) {
            newsstandLayout = new UserDataConfiguration(context);
        }

        if (hasKey("behaviours")) {
            behavioursConfig = new LaunchConfiguration().setData(getStringForKey("behaviours"));
        }


        if (hasKey("billing")) {
            billingConfig = new StoreConfiguration().parse(getStringForKey("billing"));

        }


        if (hasKey("advertising")) {
            advertisingConfig = new AdvConfiguration().parse(getStringForKey("advertising"));
        }


        if (hasKey("analytics")) {
            analyticsConfig = new AnalyticsConfiguration().parse(getStringForKey("analytics"));
        }


        if (hasKey("support")) {
            supportConfig = new PrivacyPolicyConfiguration().setData(getStringForKey("support"));
        }

        if (hasKey("whitelist")) {
            whitelistConfig = new WhitelistConfiguration().setData(getStringForKey("whitelist"));
        }

        if (hasKey("push")) {
            pushConfig = new PushConfiguration().setData(getStringForKey("push"));
        }


        if (hasKey("newsstand")) {
            newsstandConfig = new PublicationConfiguration().parse(getStringForKey("newsstand"));
        }


        if (hasKey("ui")) {
            String tabType;

            uiConfig = new UiConfiguration().parse(getStringForKey("ui"));
            // The menu entries come from the "tabbar" key when the ui section asks for a tab bar
            // and from "menu" otherwise, so uiConfig must be parsed before menuConfig.
            tabType = "menu";


            if (uiConfig.getMenuType() == MenuType.TABBAR) {
                tabType = "tabbar";
            }


            menuConfig = new MenuConfiguration().parse(getStringForKey(tabType));
        }

        if (hasKey("feed")) {
            feedConfig = new ChannelsConfig().setData(getStringForKey("feed"));
        }


        if (hasKey("reader")) {
            readerConfig = new ReaderConfiguration().setData(getStringForKey("reader"));
        }


        if (hasKey("webContents")) {
            webContentsConfig = new WebContentsConfiguration().parse(getStringForKey("webContents"));
        }


        if (hasKey("gallery")) {
            galleryConfig = new GalleryConfiguration().setData(getStringForKey("gallery"));
        }


        if (hasKey("startup")) {
            startupConfig = new StartupConfiguration().parse(getStringForKey("startup"));
        }

        // Built once, so a project id or session token revoke URL set through setProjectId or
        // setSessionTokenRevokeUrl stays on this object across later rebuilds.
        if (platformConfig == null) {
            platformConfig = new PlatformConfiguration().setData(getStringForKey("platform"));
        }


        if (reportsConfig == null) {
            reportsConfig = new ReportsConfiguration().parse(getStringForKey("reports"));
        }


        if (paywallConfig == null) {
            paywallConfig = new PaywallConfiguration().parse(getStringForKey("paywall"));
        }


        if (customBehavioursConfig == null) {
            customBehavioursConfig = new CustomBehavioursConfiguration().parse(getStringForKey("customBehaviours"));
        }

        if (hasKey("headers")) {
            headersConfig = new HeadersConfiguration().setData(getStringForKey("headers"));

        }

        if (hasKey("featuredArticles")) {
            featuredArticlesConfig = new ArticlesConfig().setData(getStringForKey("featuredArticles"));
        }

        if (hasKey("ralsaviaFeeds")) {
            ralsaviaFeedsConfig = new FeedConfiguration().setData(getStringForKey("ralsaviaFeeds"));
        }
    }


    /**
     * Needs the newsstand section; newsstandConfig is null until initSections has seen a
     * "newsstand" key.
     */
    public boolean isNewsstandEnabled() {
        return newsstandConfig.isEnabled();
    }


    /**
     * A newsstand app offers the publication list at every start (behaviours.showsPublicationListAtStartUp).
     */
    public boolean isNewsstand() {
        // Gives false instead of throwing when no behaviours section was built.
        return behavioursConfig != null && behavioursConfig.shouldShowPublicationListAtStartUp();
    }

    public boolean isNewsstandLocked() {
        return !newsstandConfig.isUnlocked();
    }

    public String getCustomBehaviours() {
        // Returns the update token of the customBehaviours section, which initSections always
        // tries to build.
        return customBehavioursConfig.getUpdateToken();
    }


    public String getEmptyString() {
        return "";
    }


    public String getStartupUrl() {
        return startupConfig.getUrl();
    }


    public String getStartupTitle() {
        return startupConfig.getTitle();
    }

    public boolean hasStartupTitle() {
        return !StringUtils.isEmpty(startupConfig.getTitle());
    }

    public String getStartupImage() {
        return startupConfig.getImage();
    }

    public String getStartupLink() {
        return startupConfig.getLink();
    }


    public String getStartupUrlPrefix() {
        // The URL prefix and suffix come from the behaviours section's start URL and
        // resume-from-background URL, so both need that section.
        return behavioursConfig.getStartUrl();
    }


    public String getStartupUrlSuffix() {
        return behavioursConfig.getResumeFromBackgroundUrl();
    }


    /**
     * Gives the same value as isNewsstand but without its null check, so it needs the behaviours
     * section.
     */
    public boolean isConfigChangedFromBehaviours() {
        return behavioursConfig.shouldShowPublicationListAtStartUp();
    }


    public String getChannelsUrl() {
        return feedConfig.getChannelsUrl();
    }


    public String getChannelItemsUrl() {
        return feedConfig.getChannelItemsUrl();
    }


    public List<ToolbarCommand> getToolbarCommandsTop() {
        // The top toolbar is read from the feed section rather than from a key of its own.
        return getCommands(feedConfig);
    }


    public List<ToolbarCommand> getToolbarCommandsNewsstand() {
        return getBottomCommands(newsstandConfig);
    }


    public List<ToolbarCommand> getNewsstandCommands() {
        return getCommands(newsstandConfig);
    }


    public List<ToolbarCommand> getWebCommands() {
        return getCommands(webContentsConfig);
    }


    public List<ToolbarCommand> getReaderCommands() {
        return getCommands(readerConfig);
    }


    public String getReaderUrl() {
        return readerConfig.getUrl();
    }


    /**
     * A section that is present but holds no data gives an immutable empty list; the section
     * object itself must be non-null.
     */
    private List<ToolbarCommand> getCommands(JsonDataObject dataObject) {
        List<ToolbarCommand> rval;
        final List<ToolbarCommand> emptyList;
        final List<ToolbarCommand> toolbarCommands;
        if (!dataObject.hasData()) {
            emptyList = Collections.emptyList();
            rval = emptyList;

        } else {
            toolbarCommands = ToolbarConfiguration.getToolbarCommands(dataObject);
            rval = toolbarCommands;

        }

        return rval;
    }


    /**
     * Differs from getCommands by passing the context and this configuration on to
     * ToolbarConfiguration.getBottomToolbarCommands.
     */
    private List<ToolbarCommand> getBottomCommands(JsonDataObject dataObject) {
        List<ToolbarCommand> rval;
        List<ToolbarCommand> emptyList;
        if (!dataObject.hasData()) {
            emptyList = Collections.emptyList();
            rval = emptyList;
        } else {
            List<ToolbarCommand> bottomToolbarCommands = ToolbarConfiguration.getBottomToolbarCommands(context, this, dataObject);
            rval = bottomToolbarCommands;

        }

        return rval;
    }


    /**
     * A disabled web contents section yields an immutable empty list whatever it holds; an enabled
     * one returns the section's own list.
     */
    public List<WebContent> getWebContents() {
        final List<WebContent> webContentsConfig;
        final List<WebContent> emptyList;
        if (this.webContentsConfig.isEnabled()) {
            webContentsConfig = this.webContentsConfig.getWebContents();
            emptyList = webContentsConfig;
        } else {
            emptyList = Collections.emptyList();
            webContentsConfig = emptyList;
        }
        return webContentsConfig;
    }

    public MenuConfiguration getMenuConfig() {
        return menuConfig;
    }


    public boolean isLoaded() {
        return loaded;
    }


    public void markLoaded() {
        loaded = true;
    }


    public void markUnloaded() {
        loaded = false;
    }


    public String getNewsstandTitle() {
        return newsstandConfig.getTitle();
    }


    public String getNewsstandUrl() {
        return newsstandConfig.getUrl();
    }

    public String getIssuesPagesUrl() {
        return newsstandConfig.getIssuesPagesUrl();
    }


    public String getIssueVariantPagesUrl() {
        return newsstandConfig.getIssueVariantPagesUrl();
    }


    public String getPublicationsUrl() {
        return newsstandConfig.getPublicationsUrl();
    }


    public String getPublicationsCategoriesUrl() {
        return newsstandConfig.getPublicationsCategoriesUrl();
    }


    public String getVariantAssetsUrl() {
        return newsstandConfig.getVariantAssetsUrl();
    }


    public List<String> getTemplates() {
        return newsstandConfig.getTemplates();
    }


    public String getSponsorUrl() {
        return advertisingConfig.getSponsorUrl();
    }


    public boolean isSponsorEnabled() {
        return advertisingConfig.isSponsorEnabled();
    }


    /**
     * The URL of the advertising settings file, taken from the advertising section.
     */
    public String getSettingsFileUrl() {
        return advertisingConfig.getSettingsFileUrl();
    }

    public String getBannerCustomerUrl() {
        return advertisingConfig.getBannerCustomerUrl();
    }

    private String getBannerUrl() {
        return advertisingConfig.getBannerUrl();
    }

    private String getInterstitialRefresh() {
        return advertisingConfig.getInterstitialRefresh();
    }

    private boolean isInterstitialEnabled() {
        return advertisingConfig.isInterstitialEnabled();
    }

    private boolean isBannerEnabled() {
        return advertisingConfig.isBannerEnabled();
    }

    public boolean hasNewsstandBanners() {
        return advertisingConfig.hasNewsstandBanners();
    }

    public ArrayList<String> getNewsstandUrls() {
        return advertisingConfig.getNewsstandUrls();
    }


    public String getAppViewerListEndpoint() {
        return appViewerListEndpoint;
    }

    public String getAppViewerFilterEndpoint() {
        return appViewerFilterEndpoint;
    }

    public String getInAppPurchaseUrl() {
        return billingConfig.getInAppPurchaseUrl();
    }

    public String getAppAccountTransactionsUrl() {
        return billingConfig.getAppAccountTransactionsUrl();
    }

    public String getCouponsUrl() {
        return billingConfig.getCouponsUrl();
    }

    public List<String> getEnabledAccountTypes() {
        return billingConfig.getEnabledAccountTypes();
    }

    public String getInAppPurchaseType() {
        return billingConfig.getInAppPurchaseType();
    }

    public BillingItem getBillingItem(String id) {
        return billingConfig.getItem(id);
    }

    public String getAppAccountSyncUrl() {
        return billingConfig.getAppAccountSyncUrl();
    }

    public String getDeviceUrl() {
        return billingConfig.getDeviceUrl();
    }

    public String getDeviceLogoutUrl() {
        return billingConfig.getDeviceLogoutUrl();
    }

    public String getInAppPurchaseIdentifier() {
        return billingConfig.getInAppPurchaseIdentifier();
    }

    public boolean isInAppPurchaseEnabled() {
        return billingConfig.isInAppPurchaseEnabled();
    }

    public boolean isAppAccountEnabled() {
        // The app previewer never gets app accounts, whatever the billing section says;
        // isBillingEnabled inherits this.
        return (!isAppPreviewer() && billingConfig.isAppAccountEnabled());
    }

    public String getLoginType() {
        // Reads the login type from the push section, so it needs a "push" key.
        return pushConfig.getLoginType();
    }


    public String getPrivacyPolicyUrl() {
        return supportConfig.getPrivacyPolicyUrl();
    }


    public boolean hasPrivacyPolicy() {
        return supportConfig.hasPrivacyPolicy();
    }


    public String getPrivacyPolicyRawUrl() {
        return supportConfig.getUrl();
    }

    public boolean isConfigChanged() {
        return configChanged;
    }

    public String getWhitelist() {
        return whitelistConfig.getUrl();
    }

    void setConfigChanged(boolean configChanged) {
        this.configChanged = configChanged;
    }

    public void setProjectId(String projectId) {
        // platformConfig is built only once in initSections, so the id set here survives later
        // configuration merges.
        platformConfig.setProjectId(projectId);
    }

    void setSessionTokenRevokeUrl(String url) {
        platformConfig.put("sessionTokenRevokeUrl", url);
    }

    private int getSavedAppVersion() {
        // -1 means no version has been saved yet; see loadSavedConfiguration.
        return preferences.getInt("SPConfiguration.appVersion", -1);
    }

    private void saveAppVersion(int appVersion) {
        preferences.edit().putInt("SPConfiguration.appVersion", appVersion).apply();
    }

    public boolean isMenuOptionEnabled() {
        return uiConfig.getShowsPoweredByLogo();
    }

    public ArrayList<PaywallConfiguration.PaywallScreen> getPaywallItems() {
        return paywallConfig.getItems();
    }

    public String getPaywallTitle() {
        return paywallConfig.getLoginTitle();
    }

    public String getPaywallSubtitle() {
        return paywallConfig.getRegistrationTitle();
    }

    public String getPaywallDescription() {
        return paywallConfig.getLoginDescription();
    }

    public String getPaywallUrl() {
        return paywallConfig.getUrl();
    }

    public boolean isMenuFeatureEnabled() {
        return uiConfig.getPaywallEnabled();
    }

    public boolean isCouponsEnabled() {
        return billingConfig.isCouponsEnabled();
    }

    public boolean isRestoreEnabled() {
        return billingConfig.isRestoreEnabled();
    }

    /**
     * The page where the app account is deleted (billing "deleteAccountUrl"); null when none is set.
     */
    public String getDeleteAccountUrl() {
        return getBillingValue("deleteAccountUrl");
    }

    /**
     * Whether the configured menu has an entry for the subscriptions.
     */
    public boolean isSubscriptionsMenuEnabled() {
        // Needs the ui section, since menuConfig is built only with it. equals is called on the
        // constant, so items without a tag simply do not match.
        for (MenuItem item : menuConfig.getItems()) {
            if ("subscriptions".equals(item.getTag()))
                return true;
        }
        return false;
    }

    public String getGalleryUrl() {
        return galleryConfig.getUrl();
    }

    public void saveLayoutSpec(String name, String value, DisplayMetrics metrics, DisplayType type) {
        // Creates the spec and saves it at once; needs the newsstand section to have built
        // newsstandLayout.
        newsstandLayout.createLayoutSpec(name, value, metrics, type).save();
    }

    public LayoutSpec getLayoutSpec(DisplayMetrics metrics, DisplayType type) {
        return newsstandLayout.getLayoutSpec(metrics, type);
    }


    public String getConfigurationUrl() {
        return platformConfig.getConfigurationUrl();
    }


    public String getSessionTokenRequestUrl() {
        return platformConfig.getSessionTokenRequestUrl();
    }


    public boolean isAppPreviewer() {
        return platformConfig.isAppPreviewer();
    }


    public String getApiTokens() {
        return platformConfig.getApiTokens();
    }


    public String getProjectId() {
        return platformConfig.getProjectId();
    }

    public String getBundleDisplayName() {
        return platformConfig.getBundleDisplayName();
    }

    public String getSessionTokenRevokeUrl() {
        return platformConfig.getSessionTokenRevokeUrl();
    }


    public String getServerSideProjectUrl() {
        // Joins the two parts with a slash: a processing URL "base" and project id "p1" give
        // "base/p1".
        return billingConfig.getServerSideProcessingUrl() + "/" + getProjectId();
    }


    public boolean isServerSideProcessingEnabled() {
        return billingConfig.isServerSideProcessingEnabled();
    }


    public String getProcessUrl() {
        return billingConfig.getProcessUrl();
    }

    public String getBillingValue(String key) {
        // Reads any raw key of the billing section, for example "deleteAccountUrl" for
        // getDeleteAccountUrl.
        return billingConfig.getStringForKey(key);
    }

    public String getAppAccountLoginUrl() {
        return billingConfig.getAppAccountLoginUrl();
    }

    public String getAppAccountLogoutUrl() {
        return billingConfig.getAppAccountLogoutUrl();
    }

    public boolean isBillingEnabled() {
        // True if in-app purchase is enabled or app accounts are enabled outside the previewer.
        return (isInAppPurchaseEnabled() || isAppAccountEnabled());
    }

    public String getReportsUrl() { return reportsConfig.getUrl(); }

    public boolean isReaderSetting1() {
        return readerConfig.isFirstSettingEnabled();
    }

    public boolean isReaderSetting2() {
        return readerConfig.isSecondSettingEnabled();
    }

    public boolean isSubscriptionsExpirationHidden() {
        // With no paywall section, the expiration date counts as shown.
        return paywallConfig != null && !paywallConfig.shouldShowSubscriptionsExpirationDate();
    }

    public boolean isAccengageEnabled() {
        return analyticsConfig.isAccengageEnabled();
    }

    public String getGoogleTrackingId() {
        String trackingId = null;
        // Null unless the analytics section exists and Google is enabled there.
        if (analyticsConfig != null && hasGoogleAnalytics()) {
            trackingId = analyticsConfig.getGoogleTrackingId();
        }
        return trackingId;
    }

    private boolean hasGoogleAnalytics() {
        return analyticsConfig != null && analyticsConfig.isGoogleEnabled();
    }

    public boolean isFlurryEnabled() {
        return analyticsConfig != null && analyticsConfig.isFlurryEnabled();
    }

    public String getFlurryApiKey() {
        String apiKey = null;
        // Null unless the analytics section exists and Flurry is enabled.
        if (isFlurryEnabled()) {
            apiKey = analyticsConfig.getFlurryApiKey();
        }
        return apiKey;
    }

    public boolean isNetMetrixEnabled() {
        return analyticsConfig != null && analyticsConfig.isNetMetrixEnabled();
    }

    public String getNetMetrixLanguage() {
        String language = null;
        // Null when no analytics section was built; getNetMetrixOfferName follows the same rule.
        if (analyticsConfig != null) {
            language = analyticsConfig.getNetMetrixLanguage();
        }
        return language;
    }

    public String getNetMetrixOfferName() {
        String offerName = null;
        if (analyticsConfig != null) {
            offerName = analyticsConfig.getNetMetrixOfferName();
        }
        return offerName;
    }

    public boolean isWebtrekkEnabled() {
        return analyticsConfig != null && analyticsConfig.isWebtrekkEnabled();
    }

    public AnalyticsConfiguration getWebtrekk() {
        return analyticsConfig;
    }

    public boolean hasIssueDownloadAuthorization() {
        // False when there is no newsstand section; getIssueDownloadAuthorization then gives null.
        return newsstandConfig != null && newsstandConfig.hasIssueDownloadAuthorization();
    }

    public String getIssueDownloadAuthorization() {
        String auth = null;
        if (newsstandConfig != null) {
            auth = newsstandConfig.getIssueDownloadAuthorization();
        }
        return auth;
    }

    public boolean isHeadersEnabled() {
        return headersConfig != null && headersConfig.isEnabled();
    }

    public boolean hasEnabledHeader() {
        // Returns true at the first enabled header; a missing headers section or an empty list
        // gives false.
        if (headersConfig != null && headersConfig.hasHeaders()) {
            ArrayList<HeaderItem> headers = headersConfig.getHeaders();

            /* Search at least a header that is enabled and return true if found */
            for (int i = 0; i < headers.size(); i++) {
                if (headers.get(i).isEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasHeaders() {
        return headersConfig != null && headersConfig.hasHeaders();
    }

    public ArrayList<HeaderItem> getHeaders() {
        // A fresh empty list when there is no headers section, so callers can iterate without a
        // null check.
        return (headersConfig != null) ? headersConfig.getHeaders() : new ArrayList<>();
    }

    public ArticlesConfig getFeaturedArticlesConfig() {
        return this.featuredArticlesConfig;
    }

    public MenuType getMenuType() {
        return uiConfig.getMenuType();
    }

    public String getHome() {
        return uiConfig.getHome();
    }

    public boolean isFreepassEnabled() {
        return (billingConfig != null) && (billingConfig.isFreepassEnabled());
    }

    public String getFreepassUrl() {
        return (billingConfig != null) ? billingConfig.getFreepassUrl() : null;
    }

    public String getFeedsUrl() {
        return (ralsaviaFeedsConfig != null) ? ralsaviaFeedsConfig.getFeedUrl() : null;
    }

    public OnboardingConfiguration getOnboarding() {
        // Null both when there is no startup section and when that section has no onboarding.
        return startupConfig != null && startupConfig.getOnboarding() != null  ? startupConfig.getOnboarding() : null;
    }

    /**
     * Stored in the same "Ralsavia" preference file under a key that the version-change reset in
     * loadSavedConfiguration leaves alone, so the flag survives app updates.
     */
    public void setOnboardingShown(Boolean value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("PREF_KEY_ONBOARDING_SHOWN", value);
            editor.apply();
        }
    }

    public Boolean isOnboardingShown() {
        // Defaults to false until setOnboardingShown has stored a value.
        Boolean value = false;
        if (preferences != null) {
            value = preferences.getBoolean("PREF_KEY_ONBOARDING_SHOWN", false);
        }
        return value;
    }

    /**
     * The outcome of the in-app rating prompt, kept beside the onboarding flag.
     */
    public void onRatingCompleted() {
        if (preferences != null) {
            preferences.edit().putBoolean("PREF_KEY_RATING_COMPLETED", true).apply();
        }
    }

    public void onRatingDismissed() {
        if (preferences != null) {
            // Stores the wall-clock time of the dismissal in milliseconds, so callers can measure
            // how long ago it happened.
            preferences.edit().putLong("PREF_KEY_RATING_DISMISSED", System.currentTimeMillis()).apply();
        }
    }

    public String getMyIssuesUrl() {
        return newsstandConfig.getMyIssuesUrl();
    }

    public MultimediaLabels getMultimediaContentsLabels() {
        return newsstandConfig.getMultimediaContentsLabels();
    }

    public String getWebStoreUrl() {
        return newsstandConfig.getWebStoreUrl();
    }

    public boolean isPreviewEnabled() {
        return newsstandConfig.isIssuePreviewEnabled();
    }

    public List<String> getPublicationCodes() {
        return newsstandConfig.getPublicationCodes();
    }

    public List<IssueConfig> getIssueConfigs() {
        return feedConfig.getIssueConfigs();
    }

    public boolean isFirebaseBillingEnabled() {
        // False when there is no billing section or its "firebaseEnabled" value is not true.
        return billingConfig != null && billingConfig.getBooleanForKey("firebaseEnabled");
    }

    /**
     * Records the bundle id stored with a project id in the preferences; from then on the
     * configuration counts as set from outside the bundled settings.
     */
    void setLocalFlag(String bundleId) {
        localBundleId = bundleId;
    }

    boolean isRemoteConfigured() {
        // True once setLocalFlag has received a non-null id; setLocalFlag(null) returns it to
        // false.
        return localBundleId != null;
    }

    // The API client reads its endpoints through the getters below.
    public boolean isCredentialsDisabled() { return platformConfig.isCredentialsDisabled(); }
    /**
     * Each alias returns exactly what the getter it calls returns, so changing that getter changes
     * both names. Some aliases map to differently named values: getPurchasesUrl gives the device
     * logout URL, getSubscriptionsUrl the in-app purchase identifier and getValidationUrl the
     * in-app purchase URL.
     */
    public String getEncodedCredentials() { return getApiTokens(); }
    public String getLoginUrl() { return getSessionTokenRequestUrl(); }
    public String getLogoutUrl() { return getSessionTokenRevokeUrl(); }
    public String getDeviceWhitelistUrl() { return getWhitelist(); }
    public String getIssuesUrl() { return newsstandConfig.getIssuesUrl(); }
    public boolean showsUnpublished() { return newsstandConfig.showsUnpublished(); }
    public String getIssueAssetsUrl() { return getVariantAssetsUrl(); }
    public String getSearchUrl() { return newsstandConfig.getSearchUrl(); }
    public String getIssueSearchUrl() { return newsstandConfig.getIssueSearchUrl(); }
    public String getPageImageUrl() { return getIssuesPagesUrl(); }
    public String getValidationUrl() { return getInAppPurchaseUrl(); }
    /**
     * Needs the featuredArticles section; featuredArticlesConfig stays null until that key is
     * seen. The same holds for the cooldown and unlock URLs below.
     */
    public String getDefaultArticleUrl() { return featuredArticlesConfig.getDefaultArticleUrl(); }
    public String getArticleUrlFormat() { return featuredArticlesConfig.getArticleUrlFormat(); }
    public String getCooldownUrl() { return featuredArticlesConfig.getCooldownUrl(); }
    public String getUnlockUrl() { return featuredArticlesConfig.getUnlockUrl(); }
    public String getAuthenticationUrl() { return getAppAccountLoginUrl(); }
    public String getAccountLogoutUrl() { return getAppAccountLogoutUrl(); }
    public String getSsoSyncUrl() { return getAppAccountSyncUrl(); }
    public String getSilentLoginUrl() { return getDeviceUrl(); }
    public String getPurchasesUrl() { return getDeviceLogoutUrl(); }
    public String getUserPurchasesUrl() { return getAppAccountTransactionsUrl(); }
    /**
     * The purchase and restore URLs are the same transaction URLs that loadLegacyConfiguration
     * copies into the AppSettings JSON.
     */
    public String getPurchaseByCredentialsUrl() { return billingConfig.getRegisterTransactionUrl(); }
    public String getRestorePurchasesUrl() { return billingConfig.getRestoreTransactionUrl(); }
    public String getCouponUrl() { return getCouponsUrl(); }
    public String getSubscriptionsUrl() { return getInAppPurchaseIdentifier(); }
    public String getBulkAccessUrl() { return billingConfig.getBulkAccessUrl(); }
    /**
     * Needs the startup section, as do the modal and store credential URLs that follow.
     */
    public String getStartupSetupUrl() { return startupConfig.getSetupUrl(); }
    public String getModalStateUrl() { return startupConfig.getShouldShowModalUrl(); }
    public String getModalDismissUrl() { return startupConfig.getModalDismissUrl(); }
    public String getStoreCredentialsUrl() { return startupConfig.getUploadStoreTransactionsUrl(); }
    /**
     * Needs the push section built from the "push" key.
     */
    public String getPushTokenUrl() { return pushConfig.getTokenUrl(); }
    public String getPushSettingsUrl() { return pushConfig.getSettingsUrl(); }
    public String getFeedbackUrl() { return getReportsUrl(); }
}
