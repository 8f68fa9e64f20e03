/*
 * Declares the operations the reader app performs against the Ralsavia service. These cover
 * configuration feeds, featured content, home, articles, issues, publications, account and session
 * handling, purchases, search and project configuration. Methods that return data synchronously
 * throw IOException or ApiException on failure. Account and session operations instead report back
 * through the nested listener interfaces and return nothing. The `cached` and `storeInCache` flags
 * and the `startIndex` arguments let callers choose between cached and fresh data and page through
 * long lists.
 */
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

    /**
     * Supplies credentials on demand; `getCredentials` may perform I/O, so callers must handle
     * IOException.
     */
    public interface CredentialsProvider {

        String getCredentials() throws IOException;
    }

    /**
     * Callback for account operations (logout, SSO sync, silent login, login): exactly one of the
     * two methods is expected per outcome, with a parsed AppAccountList on success or a plain
     * error message otherwise.
     */
    public interface ResultListener {

        void onResult(AppAccountList appAccountList);

        void onError(String error);
    }

    /**
     * Callback used by `login` and `checkSession`; it receives the server's ContentResponse when
     * the session is refreshed, or a bare notification when it has expired.
     */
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
    RalsaviaFeeds getFeeds(String feedId);

    FeaturedArticleContentList getFeaturedArticles(String uniqueId);

    void refreshFeatured();

    FeaturedArticleContentList getFeaturedContent(String articleId);

    void refreshContent();

    /**
     * When `forceRefresh` is true the caller asks for fresh data rather than any previously loaded
     * home feed.
     */
    FeedList loadHome(boolean forceRefresh) throws IOException, ApiException;

    void appAccountLogout(Context context, ResultListener resultListener);

    void syncSso(Context context, ResultListener resultListener);

    void silentLogin(Context context, ResultListener resultListener);

    /**
     * `cached` selects whether a stored copy may satisfy the request.
     */
    ItemListHolder loadArticle(String url, boolean cached) throws IOException, ApiException;

    IssueList loadUser(String publicationId, String username, boolean cached) throws IOException, ApiException;

    List<IssueAsset> loadIssueAssets(String uniqueId, int variantId, boolean cached)
            throws IOException, ApiException;

    ArticleList loadEdition(int channelId, boolean cached) throws IOException, ApiException;

    /**
     * `startIndex` is the offset of the first entry to return, for paging through results.
     */
    CategoryList loadPublicationCategories(int startIndex) throws IOException, ApiException;

    SubscriptionList loadPublication(int startIndex) throws IOException, ApiException;

    IssueList loadIssues(String pubId) throws IOException, ApiException;

    /**
     * `storeInCache` controls whether the loaded list is kept for later cached reads.
     */
    IssueList loadIssuesByUrl(String url, boolean storeInCache) throws IOException, ApiException;

    IssueList loadAndStoreIssues(String pubId) throws IOException, ApiException;

    BillingInfo loadAccount() throws IOException, ApiException;

    IssueList loadMyIssues() throws IOException, ApiException;

    Publications loadPublications(int startIndex) throws IOException, ApiException;

    void dismissModal(Context context, String modalId);

    public void logout();

    /**
     * Records the identifiers tied to a purchase together with the user's email and name, keyed to
     * the given Context.
     */
    void storeCredentials(Context context, String publicationUniqueId, String issueUniqueId, String issueStoreTransactionId, String userEmail, String userName);

    /**
     * Checks the pair against the device bundle whitelist.
     * 
     * @throws ApiException
     */
    boolean isWhitelisted(String model, String market) throws IOException, ApiException;

    /**
     * Replaces the token used for authenticated calls with the one given.
     */
    void forceAuthToken(String authToken);

    void login(String email, String password, String company, SessionListener sessionListener);

    void checkSession(SessionListener sessionListener);

    void sendFeedback(String from, String userName, String subject, String body, boolean withAttachments)
            throws IOException, ApiException;

    boolean registerPushToken(Context context, String token);

    /**
     * Purchase lookup has four entry points that differ only in their source: an application
     * Context, an Activity, explicit store/issue credentials, or a raw JSON payload.
     */
    PurchasedTransactionList fetchPurchasesForContext(Context context, int startIndex)
            throws IOException, ApiException;

    PurchasedTransactionList fetchPurchases(Activity activity, int startIndex)
            throws IOException, ApiException;

    PurchasedTransactionList fetchPurchasesByCredentials(Context context, String issueStoreId, String issueUniqueId)
            throws IOException, ApiException;

    void updateSettings(Context context, Map<String, String> settings) throws IOException;

    ModalState loadModalState() throws IOException, ApiException;

    void appAccountLogin(Context context, JSONObject jsonObject, ResultListener resultListener)
            throws IOException, ApiException;

    PurchasedTransactionList fetchPurchasesFromJson(JSONObject payload, int startIndex)
            throws IOException, ApiException;

    PurchasedTransactionList restorePurchases(Context context, String couponCode) throws IOException, ApiException;

    /**
     * Returns whether a raw JSON response from the service is acceptable for further parsing.
     */
    boolean isValidResponse(JSONObject response);

    boolean hasPurchase(String uniqueId);

    ItemListHolder loadArticleByUrl(String url, boolean cached) throws IOException, ApiException;

    ArticleList loadEditionByName(String url, boolean cached)
            throws IOException, ApiException;

    ArticleList loadEditionById(int channelId) throws IOException, ApiException;

    SearchResultList search(SearchFilter filter, String pubId, String categories, String query)
            throws IOException, ApiException;

    SearchHitList searchIssue(int issueId, String filter)
            throws IOException, ApiException;


    /**
     * Loads the configuration for an explicit project id, while `loadCurrentProjectConfiguration`
     * uses whichever project is current.
     */
    JsonFieldRemover loadProjectConfiguration(String projectId);

    JsonFieldRemover loadCurrentProjectConfiguration();


}
