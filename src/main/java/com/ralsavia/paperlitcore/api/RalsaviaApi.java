package com.ralsavia.paperlitcore.api;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.ArticleList;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.BillingInfo;
import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitcore.domain.FeedList;
import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitcore.domain.IssueAsset;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.ItemListHolder;
import com.ralsavia.paperlitcore.domain.JsonFieldRemover;
import com.ralsavia.paperlitcore.domain.ModalState;
import com.ralsavia.paperlitcore.domain.SearchHitList;
import com.ralsavia.paperlitcore.domain.SearchResultList;
import com.ralsavia.paperlitcore.domain.SubscriptionList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitcore.model.SearchFilter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * This is the interface for the API of the ralsavia page. Each API will return
 * an object representing a section of the page.
 * 
 */
public interface RalsaviaApi {

    public interface CredentialsProvider {

        String getCredentials() throws IOException;
    }

    public interface ResultListener {

        void onResult(AppAccountList appAccountList);

        void onError(String error);
    }

    public interface SessionListener {

        void onSessionUpdated(ContentResponse item);

        void onSessionExpired();

    }

    /**
     * Load Ralsavia configuration feeds.
     * 
     * @param apiHost String
     * @return RalsaviaFeeds
     */
    RalsaviaFeeds getFeeds(String apiHost);

    FeaturedArticleContentList getFeaturedArticles(String lastSync);

    void refreshFeatured();

    FeaturedArticleContentList getFeaturedContent(String lastSync);

    void refreshContent();

    FeedList loadHome(boolean isInWifi) throws IOException, ApiException;

    void addResultListener(Context context, ResultListener resultListener);

    void registerListener(Context context, ResultListener resultListener);

    void unregisterListener(Context context, ResultListener resultListener);

    ItemListHolder loadArticle(String articleId, boolean isInWifi) throws IOException, ApiException;

    IssueList loadUser(String deviceId, String region, boolean isInWifi) throws IOException, ApiException;

    List<IssueAsset> loadIssueAssets(String uniqueId, int variantId, boolean cached)
            throws IOException, ApiException;

    ArticleList loadEdition(int epr, boolean isInWifi) throws IOException, ApiException;

    CategoryList loadPublicationCategories(int startIndex) throws IOException, ApiException;

    SubscriptionList loadPublication(int region) throws IOException, ApiException;

    IssueList loadSubscription(String category) throws IOException, ApiException;

    IssueList loadSubscriptionCached(String category, boolean isInWifi) throws IOException, ApiException;

    IssueList loadProfile(String epr) throws IOException, ApiException;

    BillingInfo loadAccount() throws IOException, ApiException;

    IssueList loadMyIssues() throws IOException, ApiException;

    Publications loadPublications(int startIndex) throws IOException, ApiException;

    void setRegion(Context context, String region);

    public void reset();

    void storeCredentials(Context context, String deviceId, String token, String password, String region, String paytv);

    /**
     * Check if credentials are right or not.
     * 
     * @throws ApiException
     */
    boolean checkLogin(String deviceId, String region) throws IOException, ApiException;

    void clearCache(String key);

    void subscribe(String store, String productId, String transactionId, SessionListener sessionListener);

    void addSessionListener(SessionListener sessionListener);

    void sendFeedback(String from, String userName, String subject, String body, boolean withAttachments)
            throws IOException, ApiException;

    boolean isSubscribed(Context context, String credentialsId);

    PurchasedTransactionList fetchPurchasesForContext(Context context, int publicationId)
            throws IOException, ApiException;

    PurchasedTransactionList fetchPurchases(Activity activity, int publicationId)
            throws IOException, ApiException;

    PurchasedTransactionList fetchPurchasesByCredentials(Context context, String deviceId, String r)
            throws IOException, ApiException;

    void updateSettings(Context context, Map<String, String> settings) throws IOException;

    ModalState getCurrentSession() throws IOException, ApiException;

    void syncDocument(Context context, JSONObject jsonObject, ResultListener resultListener)
            throws IOException, ApiException;

    PurchasedTransactionList fetchPurchasesFromJson(JSONObject jsonObject, int publicationId)
            throws IOException, ApiException;

    PurchasedTransactionList restorePurchases(Context context, String deviceId) throws IOException, ApiException;

    boolean isValidResponse(JSONObject response);

    boolean hasPurchase(String productId);

    ItemListHolder loadArticleByUrl(String articleUrl, boolean isInWifi) throws IOException, ApiException;

    ArticleList loadEditionByName(String category, boolean isInWifi)
            throws IOException, ApiException;

    ArticleList loadEditionById(int edition) throws IOException, ApiException;

    SearchResultList search(SearchFilter filter, String query, String assetType, String articleName)
            throws IOException, ApiException;

    SearchHitList loadIssue(int rid, String assetType)
            throws IOException, ApiException;


    JsonFieldRemover loadProjectConfiguration(String projectId);

    JsonFieldRemover loadCurrentProjectConfiguration();


}
