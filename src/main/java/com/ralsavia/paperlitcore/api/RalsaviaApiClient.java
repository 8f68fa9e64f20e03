/*
 * Wraps the reader's remote content, account, purchase and session HTTP calls behind the
 * RalsaviaApi and ModelDataSource interfaces. Most loaders follow one path: build a URL from an
 * SPConfiguration template by filling placeholders and appending query values, wrap an empty
 * domain object in a DataRequest or JsonRequest, and run it through executeRequest, which
 * refreshes the session first and retries once after a session-expired error. Account and purchase
 * calls instead post JSON bodies built by createBaseJson or addPayload through a new
 * ConnectivityChecker. All requests use authenticatedConnector, which adds a Bearer token taken
 * from the shared AuthInfo store. The credentials provider, the login calls and setToken write to
 * that store.
 */
package com.ralsavia.paperlitcore.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.settings.AppSettings;
import com.ralsavia.paperlitcore.ResponseValidation;
import com.ralsavia.paperlitcore.SimpleResult;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.ArticleList;
import com.ralsavia.paperlitcore.domain.AuthInfo;
import com.ralsavia.paperlitcore.domain.BillingInfo;
import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitcore.domain.DeviceBundleWhitelist;
import com.ralsavia.paperlitcore.domain.FeedList;
import com.ralsavia.paperlitcore.domain.Gallery;
import com.ralsavia.paperlitcore.domain.GalleryList;
import com.ralsavia.paperlitcore.domain.IssueAsset;
import com.ralsavia.paperlitcore.domain.IssueAssetList;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitcore.domain.ItemListHolder;
import com.ralsavia.paperlitcore.domain.JsonFieldRemover;
import com.ralsavia.paperlitcore.domain.ListItem;
import com.ralsavia.paperlitcore.domain.ModalState;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.PushTokenResult;
import com.ralsavia.paperlitcore.domain.SearchHitList;
import com.ralsavia.paperlitcore.domain.SearchResultList;
import com.ralsavia.paperlitcore.domain.SsoUser;
import com.ralsavia.paperlitcore.domain.SubscriptionList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitcore.model.SearchFilter;
import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.ApplicationState;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.model.ModelDataSource;
import com.ralsavia.reader.util.ConnectionFactory;
import com.ralsavia.reader.util.ConnectivityChecker;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.ParamsReplacerHelper;
import com.ralsavia.reader.util.UrlUtils;
import com.ralsavia.reader.util.http.ConnectionInterceptor;
import com.ralsavia.reader.util.storage.FileStore;
import com.ralsavia.reader.util.http.ImageDownloader;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.obf.ObfUtility;
import com.ralsavia.paperlitcore.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the session token in the AuthInfo passed in and the signed-in account in appAccountList,
 * so callers should share one instance rather than create one per request.
 */
public class RalsaviaApiClient implements RalsaviaApi, ModelDataSource {

	/**
	 * Current account list; not final because appAccountLogin, silentLogin and syncSso replace it
	 * with the parsed server response.
	 */
	private AppAccountList appAccountList;
	private final SPConfiguration apiConfiguration;
	private final ReportHelper reportHelper;
	private final FileStore fileStore;
	private final ConnectionFactory connectionFactory = new ConnectionFactory();
	private final ThreadExecutor threadExecutor;
	/**
	 * Holds the bearer token and its expiry; read by authenticatedConnector and the session
	 * checks, written by tryCredentials (through ResponseParser), setToken and resetToken.
	 */
	private final AuthInfo tokenStore;
	private final AppSettings appSettings = AppSettings.getInstance();	

	/**
	 * Supplies the login body used by refreshSessionIfNeeded; login replaces it with the user's
	 * own credentials once they are accepted.
	 */
	private CredentialsProvider credentialsProvider = new CredentialsProvider() {

		@Override
		public String getCredentials() throws IOException {
			// When credentials are disabled in the configuration, the literal string "NULL" is
			// posted as the login body instead.
			if (!apiConfiguration.isCredentialsDisabled()) {
				// The configured value is Base64-decoded, split into two streams and passed
				// through ObfUtility.decode, then read as a UTF-8 string; the method does no other
				// parsing.
				final byte[] credentials = Base64.decode(
								apiConfiguration.getEncodedCredentials(),
								Base64.DEFAULT);

				InputStream [] streams = UrlUtils.splitStream(new ByteArrayInputStream(credentials));
						
				final byte[] decodedData = new ObfUtility().decode(streams[0], streams[1]);
				return UrlUtils.decodeString(decodedData, "UTF-8");
			} else {
				return "NULL";	
			}			
		}
	};

	/**
	 * Opens every connection through the shared ConnectionFactory and adds the Authorization
	 * header only when a token is present, so requests made before any login go out without it.
	 */
	private ConnectionInterceptor authenticatedConnector = new ConnectionInterceptor() {

		@Override
		public HttpURLConnection getHttpUrlConnection(String url) throws IOException {
						
			HttpURLConnection urlConnection = connectionFactory.open(url);

			if (!StringUtils.isEmpty(tokenStore.getAuthToken())) {
				Logger.debug("Api request: " + url);
						
				urlConnection.setRequestProperty("Authorization", "Bearer " + tokenStore.getAuthToken());
			}

			return urlConnection;
		}

	};
	
	private String appendQueryParameters(String url, Object... objects) {
        String result = url;
        if (objects != null && objects.length != 0) {
        	String separator = "?";
        	if (url.contains("?")) {
                separator = "&";
            }
            StringBuilder builder = new StringBuilder(url + separator + objects[0]);
            for (int i = 1; i < objects.length; i++) {
                builder.append("&");
                builder.append(objects[i]);
            }
            result = builder.toString();
        }
        return result;
    }
	
	/**
	 * Rebuilds the URI with every query parameter except the named one. Each remaining name keeps
	 * only its first value, because getQueryParameter returns the first occurrence and the name
	 * set holds each name once.
	 */
	private String removeQueryParameter(String uri, String key) {
	    final Uri originalUri = Uri.parse(uri);
	    final Set<String> keys = originalUri.getQueryParameterNames();
	    final Uri.Builder uriBuilder = originalUri.buildUpon();
	    uriBuilder.clearQuery();
	    for (String paramKey : keys) {
	        if (!paramKey.equals(key))
	            uriBuilder.appendQueryParameter(paramKey, originalUri.getQueryParameter(paramKey));
	    }
	    return uriBuilder.build().toString();
	}
	
	/**
	 * Stores the collaborators; the ApplicationState is used only to build the ReportHelper that
	 * supplies feedback details.
	 */
	public RalsaviaApiClient(AppAccountList appAccountList, AuthInfo tokenStore, SPConfiguration apiConfiguration, FileStore fileStore, ApplicationState state, ThreadExecutor threadExecutor) {
		this.appAccountList = appAccountList;
		this.tokenStore = tokenStore;
		this.apiConfiguration = apiConfiguration;
		this.fileStore = fileStore;		
		this.threadExecutor = threadExecutor;
		this.reportHelper = new ReportHelper(state);
	}

	@Override
	public JsonFieldRemover loadCurrentProjectConfiguration() {
		return loadProjectConfiguration(apiConfiguration.getProjectId());
	}
	
	/**
	 * Fills {projectId} into the configuration URL and fetches it through the file store. Any
	 * exception is printed and swallowed, so callers get the empty JsonFieldRemover on failure
	 * rather than an error.
	 */
	@Override
	public JsonFieldRemover loadProjectConfiguration(String projectId) {
		
		// Makes sure a token exists before the URL is built; executeRequest runs the same check
		// again before sending.
		refreshSessionIfNeeded();
	
		final String url = ParamsReplacerHelper.replaceParams(apiConfiguration.getConfigurationUrl(), "{projectId}", projectId, true);
		
		JsonFieldRemover result = new JsonFieldRemover();
		
		try {
			result = (JsonFieldRemover)executeRequest(new DataRequest(
					result,
					url,
					fileStore,
					true,
					authenticatedConnector,
					true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return result;
	}
		
	@Override
	public SearchHitList searchIssue(int issueId, String filter) throws IOException, ApiException {
		// The filter is appended as the raw "query=" value before {uniqueId} is filled in; the
		// whole URL is encoded later by request.encodeUrl in executeRequest.
		final String urlTemplate = appendQueryParameters(apiConfiguration.getIssueSearchUrl(), "query=" + filter); 
		final String url = ParamsReplacerHelper.replaceParams(
				urlTemplate, 
				"{uniqueId}", 
				String.valueOf(issueId), 
				true);
		SearchHitList result = new SearchHitList();

		
		return (SearchHitList)executeRequest(new DataRequest(result, url, null, false, authenticatedConnector));
	}
	
	@Override
	public SearchResultList search(SearchFilter filter, String pubId, String categories, String query) throws IOException, ApiException {
		
		final String urlTemplate = apiConfiguration.getSearchUrl();
		// Variant of the template with the publication placeholder set to "0"; it is the input for
		// the branches that then drop the publicationIds parameter entirely.
		final String urlRemovedCategory=ParamsReplacerHelper.replaceParams(urlTemplate, "{publicationIds}",
				"0", true);
		
		String urlWithCategories;
		String urlWithCategoriesAndPublication;
		String urlWithCategoriesAndPublicationAndQuery ;
	
		// Four cases. Categories and pubId both set: fill {publicationIds} and append categories.
		// Categories only: drop publicationIds and append categories. PubId only: fill
		// {publicationIds}. Neither: drop publicationIds and send no publication or category
		// filter.
		if (!StringUtils.isEmpty(categories)) {
			if (!StringUtils.isEmpty(pubId)) {
				urlWithCategories = ParamsReplacerHelper.replaceParams(urlTemplate, "{publicationIds}", pubId, true);
				
				urlWithCategoriesAndPublication = appendQueryParameters(
						urlWithCategories,
						"categories=" + categories);
			} else {
				urlWithCategories = removeQueryParameter(urlRemovedCategory,"publicationIds");
				urlWithCategoriesAndPublication = appendQueryParameters(
						urlWithCategories,
						"categories=" + categories);
			}
		} else {
			if (!StringUtils.isEmpty(pubId)) {
				urlWithCategoriesAndPublication = ParamsReplacerHelper.replaceParams(
						urlTemplate, 
						"{publicationIds}", 
						pubId, 
						true);
			} else {
				urlWithCategories = removeQueryParameter(urlRemovedCategory,"publicationIds");
				urlWithCategoriesAndPublication = urlWithCategories;
			}
		}		
		// The trimmed query replaces {search} after the publication and category handling, so the
		// removeQueryParameter rebuild never sees the user's text.
		final String urlWithCategoriesAndPublicationAndSearch = ParamsReplacerHelper.replaceParams(
				urlWithCategoriesAndPublication, 
				"{search}", 
				query.trim(),
				true);
		
		// '+' signs are sent as '%20'
		urlWithCategoriesAndPublicationAndQuery = urlWithCategoriesAndPublicationAndSearch.replaceAll("\\+", "%20");
		
		final String url;
		// Only the TITLE filter narrows results with onlyIssueNames=true; any other filter value
		// sends the plain query.
		if(filter == SearchFilter.TITLE) {
			url = appendQueryParameters(urlWithCategoriesAndPublicationAndQuery, "onlyIssueNames=true");
		}else {
			url = urlWithCategoriesAndPublicationAndQuery;
		}

		SearchResultList result = new SearchResultList();
		
		result = (SearchResultList) executeRequest(new DataRequest(
				result, url, null, false, authenticatedConnector));
		
		return result;
	}
	
	@Override
	public Publications loadPublications(int startIndex) throws IOException, ApiException {
		// Publication pages are requested by start index and go through the file store with the
		// last flag set to true.
		final String urlTemplate = apiConfiguration.getPublicationsUrl();
		final String url = appendQueryParameters(urlTemplate,"startIndex=" + startIndex);
		Publications result = new Publications();

			return (Publications) executeRequest(new DataRequest(
					result, url, fileStore, true, authenticatedConnector, true));
		
	}	
	
	@Override
	public CategoryList loadPublicationCategories(int startIndex) throws IOException, ApiException {
		final String urlTemplate = apiConfiguration.getPublicationsCategoriesUrl();
		final String url = appendQueryParameters(urlTemplate, "startIndex=" + startIndex);
		CategoryList result = new CategoryList();
	
		return (CategoryList) executeRequest(new DataRequest(
					result, url, fileStore, true, authenticatedConnector, true));
		
	}
	@Override
	public boolean isWhitelisted(String model, String market) throws IOException, ApiException {
		// The whole whitelist is downloaded and the model and market are then checked locally by
		// DeviceBundleWhitelist.
		final String url = apiConfiguration.getDeviceWhitelistUrl();
		DeviceBundleWhitelist result = new DeviceBundleWhitelist();

		result = (DeviceBundleWhitelist) executeRequest(new DataRequest(
				result, url, fileStore, true, authenticatedConnector, true));
		
		
		return result.isWhitelisted(model,market);
	}
	
	@Override
	public IssueList loadAndStoreIssues(String pubId) throws IOException, ApiException {
		return fetchIssues(pubId,true);
	}
	
	@Override
	public IssueList loadIssues(String pubId) throws IOException, ApiException {
		
		return fetchIssues(pubId,false);
	}

	/**
	 * Shared by loadIssues and loadAndStoreIssues; storeInCache decides whether a FileStore is
	 * handed to the request at all. IssueList is built with the current display metrics and device
	 * type taken from ActivityHelper.
	 */
	private IssueList fetchIssues(String pubId, boolean storeInCache)
			throws IOException, ApiException {
		

		final DisplayMetrics displayMetrics = ActivityHelper.getInstance().getDisplayMetrics();
		final DisplayType displayType = ActivityHelper.getDeviceType();
		IssueList result = new IssueList(displayMetrics, displayType);
		
		DataRequest request;

		final String urlTemplate = apiConfiguration.getIssuesUrl();

		final String urlWithPublicationId = ParamsReplacerHelper.replaceParams(urlTemplate,
				"{publicationId}", pubId, true);

		// Example: template ".../{publicationId}/issues", pubId "7", unpublished hidden:
		// ".../7/issues?itemsPerPage=20&status=published". The page size of 20 is fixed here.
		final String url = addStatusFilter(appendQueryParameters(urlWithPublicationId, "itemsPerPage=" + 20));

		request = new DataRequest(result,
					url,
					storeInCache ? fileStore : null,
					storeInCache,
					authenticatedConnector);
		
		result = (IssueList)executeRequest(request);
				
			
		return result;
	}
	
	@Override
	public IssueList loadIssuesByUrl(String url, boolean storeInCache) throws IOException, ApiException {
		
		// Caller-supplied URLs get the same status filter as fetchIssues, but no page size is
		// added.
		final String completeUrl = addStatusFilter(url);
		DataRequest request;			

		final DisplayMetrics displayMetrics = ActivityHelper.getInstance().getDisplayMetrics();
		final DisplayType displayType = ActivityHelper.getDeviceType();
		IssueList result = new IssueList(displayMetrics, displayType);
		
			request = new DataRequest(result,
					completeUrl,
					storeInCache ? fileStore : null,
					storeInCache,
					authenticatedConnector,
					true);

			result = (IssueList)executeRequest(request);
		
		return result;
	}

	/**
	 * Appends status=published unless the configuration allows unpublished issues; the URL is
	 * returned untouched otherwise.
	 */
	private String addStatusFilter(final String url) {
		
		String completeUrl = url;
		
		if (!apiConfiguration.showsUnpublished()) {
			completeUrl = appendQueryParameters(url, "status=published");
		}

		return completeUrl;
	}
	
	
	@Override
	public IssueList loadUser(String publicationId, String username, boolean cached) throws IOException, ApiException {

		
		final DisplayMetrics displayMetrics = ActivityHelper.getInstance().getDisplayMetrics();
		final DisplayType displayType = ActivityHelper.getDeviceType();
		IssueList result = new IssueList(displayMetrics, displayType);
		
		final String urlTemplate = apiConfiguration.getIssuesUrl();
		
		// The username is added as an extra path segment before {publicationId} is filled in;
		// Uri.Builder.appendPath encodes the segment.
		Uri.Builder uriBuilder = Uri.parse(urlTemplate).buildUpon();
		uriBuilder.appendPath(username);

		final String urlWithUsername = ParamsReplacerHelper.replaceParams(uriBuilder.build().toString(), "{publicationId}", publicationId,
				true);

		return (IssueList) executeRequest(new DataRequest(result,
				urlWithUsername, fileStore, true, authenticatedConnector, cached));
		
	}

	@Override
	public IssueList loadMyIssues() throws IOException, ApiException {
		return fetchMyIssues(false);
	}
	
	/**
	 * Always called with storeInCache false from loadMyIssues, so no FileStore reaches this
	 * request.
	 */
	private IssueList fetchMyIssues(boolean storeInCache) throws IOException, ApiException {
		
	
		final DisplayMetrics displayMetrics = ActivityHelper.getInstance().getDisplayMetrics();
		final DisplayType displayType = ActivityHelper.getDeviceType();
		IssueList result = new IssueList(displayMetrics, displayType);
	
		DataRequest request;			
			
		request = new DataRequest(result,
					apiConfiguration.getMyIssuesUrl(),
					storeInCache ? fileStore : null,
					storeInCache,
					authenticatedConnector);
			
		result = (IssueList)executeRequest(request);

		
		return result;
	}

	@Override
	public List<IssueAsset> loadIssueAssets(String uniqueId, int versionId, boolean cached) throws IOException, ApiException {

		final List<IssueAsset> result = new ArrayList<IssueAsset>();
		final String urlTemplate = apiConfiguration.getIssueAssetsUrl();
		// Placeholders here are filled with the replace flag false, unlike most other templates in
		// this class which pass true.
		final String urlWithIssueUniqueId = ParamsReplacerHelper.replaceParams(
				urlTemplate, "{uniqueId}", uniqueId, false);

		final String urlWithVersionId = ParamsReplacerHelper.replaceParams(
				urlWithIssueUniqueId, "{variantId}",
				String.valueOf(versionId), false);

		
		final String completeUrl = ParamsReplacerHelper.replaceParams(
				urlWithVersionId, 
				"{numberOfKeys}",
				String.valueOf(new ObfUtility().getStorageBufferIndex()), false);
		
		// expectedItems stays -1 until the first page reports its total; i is the start index of
		// the next page.
		int expectedItems = -1;
		int i = 0;
		int addedItemsInPage = 0;
		do {
			int startIndex = i;
			String paginatedUrl = appendQueryParameters(completeUrl, "startIndex="
					+ startIndex);
			
			IssueAssetList iAssetList = new IssueAssetList();
			IssueAssetList response = (IssueAssetList) executeRequest(new DataRequest(
					iAssetList,
					paginatedUrl,
					fileStore,
					true,
					authenticatedConnector,
					cached));
			
			List<IssueAsset> newAssetsList = response.getAssets(); 
			result.addAll(newAssetsList);
			
			addedItemsInPage = newAssetsList.size();
			
			// The total is read only from the first page; if the response lacks totalItems, the
			// first page's size is used as the total, which ends the loop after one page.
			if (expectedItems == -1) {
				expectedItems = response.getIntForKey("totalItems", addedItemsInPage);
			}
			
			// Advances by the server's itemsCount, or by the number of assets actually received.
			// Example: totalItems 45 and pages of 20, 20 and 5 give i = 20, 40, 45, and the loop
			// stops because 45 is not below 45. An empty page also stops the loop.
			i += response.getIntForKey("itemsCount", addedItemsInPage);
			
		} while(i < expectedItems && addedItemsInPage > 0);
		
		
		return result;
	}

	/**
	 * Changes the caller's JSONObject by adding platform, ralsaviaId, deviceId and bundleId, then
	 * posts it to the validation URL. On a JSON or IO error, validity is read from a
	 * ResponseValidation that never received a response.
	 */
	@Override
	public boolean isValidResponse(JSONObject data) {
		
		ResponseValidation result = new ResponseValidation();
		
		try {
			addDefaultFields(data);
			
			final String URL = apiConfiguration.getValidationUrl();
			final ConnectivityChecker connectivityChecker = new ConnectivityChecker();
			final String response = connectivityChecker.post(URL, data.toString(), authenticatedConnector);
			result.setResponse(response);
		} catch (JSONException |IOException e) {
			e.printStackTrace();
		} 
		
		return result.isValid();
	}

	
	private void addDefaultFields(JSONObject data) throws JSONException {
		
		data.put("platform", "android");
		addRalsaviaId(data);
		addDeviceInfo(data);
		
	}

	/**
	 * Reads the id from the current app account; the account must be present when this runs.
	 */
	private void addRalsaviaId(JSONObject data) throws JSONException {
		final SsoUser user  = appAccountList.getAppAccount();
		data.put("ralsaviaId", user.getRalsaviaId());
	}

	@Override
	public ItemListHolder loadArticleByUrl(String url, boolean cached) throws IOException, ApiException {
		// Turns an article path into a full URL, or uses the configured default article when the
		// path is empty.
		final String urlTemplate = resolveIssueUrl(url);
		ItemListHolder result = new ItemListHolder();

		result = (ItemListHolder) executeRequest(new DataRequest(result, urlTemplate, null, false, authenticatedConnector));

			// After the article list is parsed, the media for each item is downloaded; see
			// downloadItems.
			downloadItems(result);

		return result;
	}
	
	@Override
	public ItemListHolder loadArticle(String url, boolean cached) throws IOException, ApiException {
		ItemListHolder result = new ItemListHolder();

			result = (ItemListHolder) executeRequest(new DataRequest(result, url, null, false, authenticatedConnector));
			
			downloadItems(result);

		return result;
	}

	/**
	 * A non-empty path has its spaces turned into %20 and is then formatted into the article
	 * template. Example: "my article" becomes "my%20article" before String.format inserts it.
	 */
	private String resolveIssueUrl(String url) {
		
		String result;
		
		if(StringUtils.isEmpty(url)) {
			result = apiConfiguration.getDefaultArticleUrl();
		} else {
			final String urlTemplate = apiConfiguration.getArticleUrlFormat();
			url =  url.replace(" ", "%20");
			result = String.format(urlTemplate, url);
		}
		
		return result;
	}

	/**
	 * Single entry point for DataRequest and JsonRequest objects: encodes the URL in place, runs
	 * the request once, and retries once only for the session-expired error code. A second
	 * failure, or any other ApiException or IOException, goes to the caller.
	 */
	private JsonDataObject executeRequest(Request request) throws IOException, ApiException {
		
		JsonDataObject response;
		request.encodeUrl();

		final String url = request.getUrl();
		
		try {
			
			Logger.debug("Executing API request: "+url);
			
			response = executeOnce(request);
			Logger.debug("API request success. Result: "+response.toString());
			
		} catch (ApiException e) {

			if (e.getErrorCode().equals(ResponseParser.ERROR_SESSION_EXPIRED)) {
				
				// Marking the token expired makes refreshSessionIfNeeded in the retry log in again
				// before the request is repeated.
				resetToken();

				Logger.warn("Error executing API request: "+url+". Retrying");
				
				response = executeOnce(request);
			} else {
				throw e;
			}
		}
		
		return response;
	}

	/**
	 * Sets the token's lifetime to -1 seconds but leaves the token text in place.
	 */
	private void resetToken() {
		// Invalidate token
		tokenStore.setExpiresInSeconds(-1L);
	}

	/**
	 * Checks the session before each attempt, so the first call and the retry can each trigger a
	 * fresh login.
	 */
	private JsonDataObject executeOnce(Request request) throws ApiException, IOException {
		refreshSessionIfNeeded();

		return request.execute();
	}


	/**
	 * Tries the given credentials right away. On success the provider is kept, so later automatic
	 * refreshes reuse these credentials, and onSessionExpired is called. On failure,
	 * onSessionUpdated gets a response whose message is "Invalid Credentials".
	 */
	@Override
	public void login(String email, String password, String company, SessionListener sessionListener) {
		
		CredentialsProvider newCredentialsProvider = new CredentialsProvider() {
			
			@Override
			public String getCredentials() throws IOException {

				return buildCredentialsJson(company, email, password);

			}
		};
		
		if (tryCredentials(newCredentialsProvider)) {
			this.credentialsProvider = newCredentialsProvider;
			sessionListener.onSessionExpired();
		}
		else {
			sessionListener.onSessionUpdated(new ContentResponse() {
				
				@Override
				public String getMessage() {
					return "Invalid Credentials";
				}
			});
		}
		
	}

	/**
	 * JSONObject.quote escapes each value, so quotes or backslashes in the password cannot break
	 * the JSON body.
	 */
	private static String buildCredentialsJson(String company, String email, String password) throws IOException {
		return "{ \"company\":"+JSONObject.quote(company)+", \"email\":"+JSONObject.quote(email)+", \"password\":"+JSONObject.quote(password)+"}";
	}

	/**
	 * Adds the device payload to the caller's JSON, posts it to the authentication URL and
	 * replaces appAccountList with the parsed reply before passing it to the listener.
	 */
	@Override
	public void appAccountLogin(Context context, JSONObject dataRequest, ResultListener resultListener) {
		try {
			addPayload(dataRequest);
			
			final String URL = resolveUrl(apiConfiguration.getAuthenticationUrl());
			final ConnectivityChecker connectivityChecker = new ConnectivityChecker();
			final String response = connectivityChecker.post(URL, dataRequest.toString(), authenticatedConnector);
			appAccountList = (AppAccountList) ResponseParser.parse(appAccountList, response);
			resultListener.onResult(appAccountList);
			
		} catch (Exception e) {
			// Only the text after the last colon of the exception message is reported. Example:
			// "java.io.IOException: Bad request" gives " Bad request", with its leading space. A
			// null message gives "".
			String [] splitError = e.getMessage() != null ? e.getMessage().split(":") : null;
			String errorMessage = splitError != null ? splitError[splitError.length-1] : "";
			Logger.error("Exception trying to authenticate user: " + errorMessage);
			resultListener.onError(errorMessage);
		}
	}
	private String resolveUrl(final String url) {
		return ParamsReplacerHelper.replaceDefaultParams(url);
	}
	/**
	 * A session counts as valid only while the current time is before the expiry and a token
	 * exists. Valid sessions are reported through onSessionExpired. Otherwise onSessionUpdated
	 * gets a message that is null when there is no token and "Session Expired" when a token has
	 * timed out.
	 */
	@Override
	public void checkSession(SessionListener sessionListener) {

		Logger.debug("Checking session");
		
		boolean isValid = System.currentTimeMillis() < tokenStore.getExpirationTime() &&
				!StringUtils.isEmpty(tokenStore.getAuthToken());
		
		if (isValid) {
			sessionListener.onSessionExpired();
		} else {
			sessionListener.onSessionUpdated(new ContentResponse() {
				
				@Override
				public String getMessage() {
					return StringUtils.isEmpty(tokenStore.getAuthToken()) ? 
							null : "Session Expired";
				}
			});
		}
	}

	@Override
	public void logout() {
		
		Logger.debug("Closing session");
		
		//first call api with token to logout and after that reset everything
		
		try {
			
			// The logout call goes out while the token is still set, so authenticatedConnector can
			// still attach it; a send failure is only logged.
			final String URL = apiConfiguration.getLogoutUrl();
			final ConnectivityChecker connectivityChecker = new ConnectivityChecker();
			connectivityChecker.send(URL, authenticatedConnector);
			
		} catch (IOException e) {
			
			Logger.error("Exception trying to send logout info to server: " + e.getMessage());
		}
		
		// Cleared only after the server call; clearing first would send the logout request without
		// an Authorization header.
		setToken("", 0);
	}

	/**
	 * Posts the base device JSON to the account logout URL. A missing account is reported as "Null
	 * account" and stops the call before any request is made.
	 */
	@Override
	public void appAccountLogout(Context context, ResultListener ssoLogoutResultListener) {
		 
		try {
			JSONObject dataRequest = createBaseJson();
	
			if (appAccountList.getAppAccount() == null) {
				Logger.debug("appAccountLogout - Problems trying to logout: " + "Null account");
				if (ssoLogoutResultListener != null) {
					ssoLogoutResultListener.onError("Null account");
				}
				return;
			}
	
			final String URL = resolveUrl(apiConfiguration.getAccountLogoutUrl());
			final ConnectivityChecker connectivityChecker = new ConnectivityChecker();
			final String ssoLogoutResult = connectivityChecker.post(URL, dataRequest.toString(), authenticatedConnector);
			
			// An empty server reply produces no callback at all, and neither does a JSON or IO
			// error, which is only logged.
			if (ssoLogoutResultListener != null && !StringUtils.isEmpty(ssoLogoutResult)) {
				
				handleLogoutResult(ssoLogoutResultListener, ssoLogoutResult);
			}
			
		} catch (JSONException | IOException e) {
			
			Logger.debug("appAccountLogout - Problems trying to logout: " + e.getMessage());
			
			e.printStackTrace();
		}
	
	}

	/**
	 * Success needs a boolean "result" field set to true; a reply without that field counts as an
	 * error.
	 */
	private void handleLogoutResult(ResultListener ssoLogoutResultListener, final String ssoLogoutResult) throws JSONException {
		Logger.debug("appAccountLogout - ssoLogoutResult " + ssoLogoutResult);
		
		boolean isSuccess = false;
		JSONObject ssoLogoutResultJSON = new JSONObject(ssoLogoutResult );
		
		if (ssoLogoutResultJSON.has("result")) {
			isSuccess = ssoLogoutResultJSON.getBoolean("result");
		}
		
		if (isSuccess) {
			ssoLogoutResultListener.onResult(appAccountList);
		} else {
			ssoLogoutResultListener.onError("Error");
		}
	}

	/**
	 * Sets the expiry first and then the token text.
	 */
	private void setToken(String token, int timeoutSeconds) {
		tokenStore.setExpiresInSeconds(timeoutSeconds);
		tokenStore.setAuthToken(token);
	}

	@Override
	public boolean registerPushToken(Context context, String token) {

		boolean result = false;
		
		try {
			final String URL = resolveUrl(apiConfiguration.getPushTokenUrl());
			
			PushTokenResult pushTokenResult = new PushTokenResult();
			
			// The pushTokenResult instance receives the parsed reply; the request body gets
			// deviceId, bundleId and pushToken.
			JsonRequest request = new JsonRequest(
						pushTokenResult,
				URL,
						authenticatedConnector);
			addDeviceInfo(request.getDataAsJsonObject());
			request.put("pushToken", token);
			
			try {
				// An ApiException is printed and swallowed, so registration is then read from the
				// unfilled PushTokenResult.
				pushTokenResult = (PushTokenResult)executeRequest(request);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			
			result = pushTokenResult.isRegistered();
		} catch (IOException | JSONException e) {
			Logger.debug("RegisterPushToken - Problems registering: " + e.getMessage());

			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Each settings entry is added as a top-level key next to the base fields and sent with PUT. A
	 * key named "payload" or "deviceId" would overwrite the base value, since JSONObject.put
	 * replaces entries. If the base JSON cannot be built, nothing is sent.
	 */
	@Override
	public void updateSettings(Context context, Map<String, String> pushNotificationsSettings)throws IOException {

		JSONObject languageJson = null;
		try {
			languageJson = createBaseJson();
			for (String key : pushNotificationsSettings.keySet()) {
				languageJson.put(key, pushNotificationsSettings.get(key));
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String url = resolveUrl(apiConfiguration.getPushSettingsUrl());
		
		if (languageJson != null) {
			new ConnectivityChecker().put(url, languageJson.toString(), authenticatedConnector);
		}
	}

	/**
	 * Fetches the account list from the silent-login URL and replaces appAccountList with it. When
	 * no URL is configured nothing happens and the listener is not called.
	 */
	@Override
	public void silentLogin(Context context, ResultListener listener) {
		try {
			final String serverUrl = apiConfiguration.getSilentLoginUrl();
			
			if (serverUrl != null) {
				DataRequest request = new DataRequest(appAccountList, serverUrl, null, false, authenticatedConnector);
				
				AppAccountList newData = (AppAccountList) executeRequest(request); 
				appAccountList = newData;
				
				if (listener != null) {
					listener.onResult(newData);
				}
			}
		} catch (ApiException | IOException e) {
			final String errorMessage = e.getMessage();
			Logger.debug("silentLogin - Problem: " + errorMessage);
			e.printStackTrace();
			if (listener != null) {
				listener.onError(errorMessage);
			}
		}	
	}

	/**
	 * Posts the base JSON and replaces the account list only when a reply arrives. The listener
	 * still gets the current list when no sync URL is configured.
	 */
	@Override
	public void syncSso(Context context, ResultListener listener) {

		try {
			final JSONObject payload = createBaseJson();
			final String apiPath = apiConfiguration.getSsoSyncUrl();
			
			if (apiPath != null) {
				final String serverUrl = resolveUrl(apiPath);
				final ConnectivityChecker connectivityChecker = new ConnectivityChecker();
				final String response = connectivityChecker.post(serverUrl, payload.toString(), authenticatedConnector);
				
				if (response != null) {
					appAccountList = (AppAccountList) ResponseParser.parse(appAccountList, response);
				}
			}
			
			if (listener != null) {
				listener.onResult(appAccountList);
			}

		} catch (JSONException|ApiException|IOException|IllegalStateException e) {
			final String errorMessage = e.getMessage();
			Logger.debug("SyncSSo - Problems syncing: " + errorMessage);
			e.printStackTrace();
			if (listener != null) {
				listener.onError(errorMessage);
			}
		}
	}
	
	/**
	 * Fills {storeTransactionId} and sends the issue id in a base JSON body. If the JSON cannot be
	 * built, the empty list is returned without a request.
	 */
	@Override
	public PurchasedTransactionList fetchPurchasesByCredentials(Context context, String issueStoreId, String issueUniqueId) throws IOException, ApiException {
		
		final PurchasedTransactionList result = new PurchasedTransactionList();
		
		JSONObject payload = null;
		try {
			payload = createBaseJson();
			payload.put("issueUniqueId", issueUniqueId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String URL = resolveUrl(ParamsReplacerHelper.replaceParams(apiConfiguration.getPurchaseByCredentialsUrl(), "{storeTransactionId}", issueStoreId, true));

		if (payload != null) {
			final String plTransactionResult = new ConnectivityChecker().post(URL, payload.toString(), authenticatedConnector);

			// The value returned by parse is not used, so the caller gets the same
			// PurchasedTransactionList object that was passed to parse.
			ResponseParser.parse(result, plTransactionResult);
		}

		
		return result;
	}

	/**
	 * Sends the coupon and the current account's ralsaviaId with PUT; the app account must exist.
	 */
	@Override
	public PurchasedTransactionList restorePurchases(Context context, String couponCode) throws IOException, ApiException {
		
		final PurchasedTransactionList result = new PurchasedTransactionList();
		final SsoUser ssoUser = appAccountList.getAppAccount();
		
		JSONObject payload = null;
		try {
			payload = createBaseJson();
			payload.put("couponCode", couponCode);
			payload.put("ralsaviaId", ssoUser.getRalsaviaId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String url = resolveUrl(apiConfiguration.getCouponUrl());

		if (payload != null) {
			final String plTransactionResult = new ConnectivityChecker().put(url, payload.toString(), authenticatedConnector);

			ResponseParser.parse(result, plTransactionResult);
		}
		return result;
	}
	
	/**
	 * API errors are printed and the empty list is returned; IO errors still reach the caller.
	 */
	@Override
	public PurchasedTransactionList fetchPurchasesForContext(Context context, int startIndex) throws IOException {
		
		PurchasedTransactionList result = new PurchasedTransactionList();
		final String urlTemplate = apiConfiguration.getPurchasesUrl();
		String url = appendQueryParameters(urlTemplate, "startIndex=" + startIndex);
		
		try {
			result = (PurchasedTransactionList) executeRequest(new DataRequest(
					result, url, fileStore, true, authenticatedConnector, true));
		} catch (ApiException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public PurchasedTransactionList fetchPurchases(Activity context, int startIndex) throws IOException, ApiException {
		
		PurchasedTransactionList result = new PurchasedTransactionList();
		final String urlTemplate = apiConfiguration.getUserPurchasesUrl();
		String url = appendQueryParameters(urlTemplate, "startIndex=" + startIndex);
		
		try {
			result = (PurchasedTransactionList) executeRequest(new DataRequest(
					result, url, fileStore, true, authenticatedConnector, true));
		
		} catch (ApiException e) {
			// An invalid ralsaviaId resets the account list to its default and returns an empty
			// list; any other API error is rethrown.
			if (e.getErrorCode().equals(ResponseParser.ERROR_INVALID_RALSAVIA_ID)) {
				Logger.warn("Error executing API request: "+url+". The ralsaviaId is not valid");
				appAccountList.resetToDefault();
			}
			else {
				throw e;
			}
		}
		return result;
	}
	
	/**
	 * Adds deviceId, bundleId and ralsaviaId to the caller's payload before posting it, so the
	 * caller's object is changed.
	 */
	@Override
	public PurchasedTransactionList fetchPurchasesFromJson(JSONObject payload, int startIndex) throws IOException, ApiException {
		
		final PurchasedTransactionList result = new PurchasedTransactionList();
		final SsoUser ssoUser = appAccountList.getAppAccount();
		
		
		try {
			addDeviceInfo(payload);
			payload.put("ralsaviaId", ssoUser.getRalsaviaId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String urlWithQueryParams = appendQueryParameters(apiConfiguration.getRestorePurchasesUrl(), "startIndex=" + startIndex);
		
		final String url = resolveUrl(urlWithQueryParams);
		
		final String plTransactionResult = new ConnectivityChecker().post(url, payload.toString(), authenticatedConnector);
		ResponseParser.parse(result, plTransactionResult);
		
		return result;
	}
	
	/**
	 * Result shape: {"payload":{"deviceId":d,"bundleId":b},"deviceId":d}, with deviceId appearing
	 * both nested and at the top level.
	 */
	private JSONObject createBaseJson() throws JSONException {
		JSONObject result = new JSONObject();
		addPayload(result);
		
		return result;
	}

	private void addPayload(final JSONObject dataPayload) throws JSONException {
		
		final JSONObject payload = new JSONObject();
		addDeviceInfo(payload);
		
		dataPayload.put("payload", payload);
		final String deviceId = appSettings.getDeviceId();
		dataPayload.put("deviceId", deviceId);
	}

	/**
	 * Device fields come from AppSettings and UrlUtils; any existing values under these keys are
	 * overwritten.
	 */
	private void addDeviceInfo(final JSONObject data) throws JSONException {
		data.put("deviceId", appSettings.getDeviceId());
		data.put("bundleId", 
				UrlUtils.getBundleId());
	}

	/**
	 * Runs loadGallery on the ThreadExecutor's background thread, so the callback is also invoked
	 * from that thread.
	 */
	@Override
	public void loadGalleryAsync(final String galleryId, final GalleryCallback callback) {
		
		threadExecutor.runInBackground(new Runnable() {
			
			@Override
			public void run() {
				loadGallery(galleryId, callback);
			}
		});
	}
	
	private void loadGallery(String galleryId, GalleryCallback callback) {

		final String urlTemplate = apiConfiguration.getGalleryUrl();

		final String urlWithGallery =  ParamsReplacerHelper.replaceParams(
				urlTemplate, 
				"{galleryId}", 
				galleryId, 
				true);

		String galleryUrl = null;
		String galleryName = null; 
				
		try {
			GalleryList result = new GalleryList();
			result = (GalleryList) executeRequest(new DataRequest(
					result,
					urlWithGallery,
					fileStore,
					true,
					authenticatedConnector));
			
			// Only the first gallery is used. An empty list throws, which the catch below absorbs,
			// and the callback then gets nulls.
			Gallery gallery = result.getGalleries().get(0);
			
			if(gallery != null) {
				galleryName = gallery.getGalleryName();
				galleryUrl = gallery.getGalleryUrl();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached on success and on every exception, so callers always get exactly one callback,
		// possibly with null name and URL.
		callback.onGalleryLoaded(galleryName, galleryUrl);
	}

	@Override
	public SubscriptionList loadPublication(int startIndex) throws IOException, ApiException {
	
		final SubscriptionList result = new SubscriptionList();
		
		final String urlTemplate = apiConfiguration.getSubscriptionsUrl();
		String url = appendQueryParameters(urlTemplate, "startIndex=" + startIndex);

		// The flag after the FileStore is false here, unlike the other paged loaders, which pass
		// true.
		return (SubscriptionList) executeRequest(new DataRequest(result, url, fileStore, false, authenticatedConnector));
	}


	@Override
	public void forceAuthToken(String authToken) {
		Logger.debug("Forcing auth token");
		// Passes the largest int as the token lifetime in seconds.
		setToken(authToken, Integer.MAX_VALUE);
	}

	/**
	 * Posts the device payload to the startup setup URL. Only JSONException is caught, and only
	 * the text after its last colon is logged; IO and API errors go to the caller.
	 */
	@Override
	public BillingInfo loadAccount() throws IOException, ApiException {
		
		BillingInfo result = new BillingInfo();
		
		final JSONObject payload = new JSONObject();
		try {
			addPayload(payload);
			final String URL = resolveUrl(apiConfiguration.getStartupSetupUrl());
			final ConnectivityChecker connectivityChecker = new ConnectivityChecker();
			final String response = connectivityChecker.post(URL, payload.toString(), authenticatedConnector);
			result = (BillingInfo) ResponseParser.parse(result, response);
	
		}catch (JSONException e) {
			String [] splitError = e.getMessage() != null ? e.getMessage().split(":") : null;
			String errorMessage = splitError != null ? splitError[splitError.length-1] : "";
			Logger.error("Exception trying to get startup setup data: " + errorMessage);
		}

		
		return result;
	}

	@Override
	public ModalState loadModalState() throws IOException, ApiException {

		ModalState result = new ModalState();
		
		final String url = apiConfiguration.getModalStateUrl();
		
		return (ModalState) executeRequest(new DataRequest(
				result, url, fileStore, true, authenticatedConnector, true));

	}

	@Override
	public ChannelList loadChannels(boolean cached) throws IOException, ApiException {

		ChannelList result = new ChannelList();

		final String url = apiConfiguration.getChannelsUrl();

		return (ChannelList) executeRequest(new DataRequest(
				result, url, fileStore, true, authenticatedConnector, cached));
	}
	
	/**
	 * Fills {channelId} into the channel items template and passes the caller's cached flag
	 * through.
	 */
	@Override
	public ArticleList loadEdition(int channelId, boolean cached) throws IOException, ApiException {
		
		ArticleList result = new ArticleList();

			String urlTemplate = apiConfiguration.getChannelItemsUrl();
			String url = ParamsReplacerHelper.replaceParams(urlTemplate, "{channelId}",String.valueOf(channelId), true);

			result = (ArticleList) executeRequest(new DataRequest(
					result, url, fileStore, true, authenticatedConnector, cached));

		
		return result;
	}

	@Override
	public ArticleList loadEditionById(int channelId) throws IOException, ApiException {
		
		final ArticleList result = new ArticleList();

		// Same URL as loadEdition, but sent without a FileStore.
		final String urlTemplate = apiConfiguration.getChannelItemsUrl();
		final String url = ParamsReplacerHelper.replaceParams(urlTemplate, "{channelId}", String.valueOf(channelId), true);

		return (ArticleList) executeRequest(new DataRequest(
				result, url, null, false, authenticatedConnector));

	}

	@Override
	public ArticleList loadEditionByName(String url, boolean cached) throws IOException, ApiException {

		final ArticleList result = new ArticleList();

		return (ArticleList) executeRequest(new DataRequest(
				result, url, fileStore, true, authenticatedConnector, cached));
	}
	
	/**
	 * With no channels URL configured an empty FeedList is returned without a request;
	 * forceRefresh is sent inverted as the cached flag.
	 */
	@Override
	public FeedList loadHome(boolean forceRefresh) throws IOException, ApiException {

		FeedList result = new FeedList();

		final String url = apiConfiguration.getChannelsUrl();

		if (!StringUtils.isEmpty(url)) {
			result = (FeedList) executeRequest(new DataRequest(
					result, url, fileStore, true, authenticatedConnector, !forceRefresh));
		}

		return result;
	}

	/**
	 * Starts a download for every item with a non-empty media URL. No listener is attached and the
	 * result is not checked, so failures do not affect the returned article.
	 */
	private void downloadItems(ItemListHolder listHolder) {
		
		for (ListItem item : listHolder.getItemList().getItems()) {
			String mediaUrl = item.getMediaUrl();
			if(!StringUtils.isEmpty(mediaUrl)) {
				new ImageDownloader().download(mediaUrl, null);
			}	
		}
	}
	
	/**
	 * Uses the same validity test as checkSession. When the session is invalid it logs in with the
	 * current provider, and the outcome is ignored, so a failed login lets the request go out
	 * anyway.
	 */
	private void refreshSessionIfNeeded() {
		
		Logger.debug("Checking session");
		
		boolean isValid = System.currentTimeMillis() < tokenStore.getExpirationTime() &&
				!StringUtils.isEmpty(tokenStore.getAuthToken());
		
		CredentialsProvider newCredentialsProvider = credentialsProvider;
		
		if (!isValid) {
			tryCredentials(newCredentialsProvider);
		}

	}
	
	/**
	 * Posts the provider's credentials to the login URL and parses the reply into tokenStore.
	 * Returns false only on IOException or ApiException, so any other exception propagates to the
	 * caller.
	 */
	private boolean tryCredentials(CredentialsProvider newCredentialsProvider) {
		boolean result = true;
		
		try {
			final String credentials = newCredentialsProvider.getCredentials();
			
			final String serverUrl = resolveUrl(apiConfiguration.getLoginUrl());
			final ConnectivityChecker connectivityChecker = new ConnectivityChecker();
			// Sent through authenticatedConnector, so an existing token, even an expired one, is
			// attached to the login request.
			final String response = connectivityChecker.post(serverUrl, credentials, authenticatedConnector);
			ResponseParser.parse(tokenStore, response);

		} catch (IOException|ApiException e) {

			Logger.error("Exception trying to validate credentials: " + e.getMessage());

			// Invalid credentials
			result = false;
		} 	
		
		return result;
	}

	@Override
	public void storeCredentials(Context context, String publicationUniqueId,
			String issueUniqueId, String issueStoreTransactionId, String userEmail,
			String userName) {

		// Posts the publication, issue, transaction and user fields in a base JSON body; JSON and
		// IO errors are only printed.
		final String templateUrl = apiConfiguration.getStoreCredentialsUrl();
		
		String dataString;
		
		try {
			JSONObject dataJSON;
			
			dataJSON = createBaseJson();

			dataJSON.put("publicationId", publicationUniqueId);
			dataJSON.put("issueId", issueUniqueId);
			dataJSON.put("storeTransactionId", issueStoreTransactionId);
			dataJSON.put("userEmail", userEmail);
			dataJSON.put("username", userName);
			dataString = dataJSON.toString();
			final String serverUrl = resolveUrl(templateUrl);
			final ConnectivityChecker connectivityChecker = new ConnectivityChecker();
			connectivityChecker.post(serverUrl, dataString, authenticatedConnector);
			
		} catch (JSONException|IOException e) {
			e.printStackTrace();
		} 
		
	}

	@Override
	public void dismissModal(Context context, String modalId) {
		
		try {
			JSONObject modalJson = createBaseJson();
			modalJson.put("modalId", modalId);
			
			// The dismissal is sent with PUT, and errors are printed rather than returned.
			final String URL = resolveUrl(apiConfiguration.getModalDismissUrl());

			new ConnectivityChecker().put(URL, modalJson.toString(), authenticatedConnector);

		} catch (JSONException | IOException e) {
			e.printStackTrace();

		} 
	}
	
	@Override
	public void sendFeedback(String from, String userName, String subject, String body, boolean withAttachments) throws IOException, ApiException { 
		
		final String url = resolveUrl(apiConfiguration.getFeedbackUrl());
		
		// Fields, including the ReportHelper details and the withAttachments flag under "privacy",
		// are sent as one JSON request; the response is discarded.
		JsonRequest request = new JsonRequest(url, authenticatedConnector);
		request.put("from", from);
		request.put("userName", userName);
		request.put("subject", subject);
		request.put("body", body);
		request.put("details", reportHelper.getDetails());
		request.put("privacy", withAttachments);
		
		executeRequest(request);
	}
	
	/**
	 * Runs loadPageImage on the ThreadExecutor's background thread, so the callback is invoked off
	 * the caller's thread.
	 */
	@Override
	public void loadPageImageAsync(final String issueUniqueId, final String publicationUniqueId, final int pageNumber, final PageImageCallback callback) {

		threadExecutor.runInBackground(new Runnable() {
			
			@Override
			public void run() {
				loadPageImage(publicationUniqueId, issueUniqueId, pageNumber, callback);
			}
		});
	}
	
	private void loadPageImage(String publicationUniqueId, String issueUniqueId, int pageNumber, PageImageCallback callback) {

		final String urlTemplate = apiConfiguration.getPageImageUrl();
		
		// An empty page-image template fails right away without any network call.
		if (StringUtils.isEmpty(urlTemplate)) {
			callback.onPageFailed();
			// no url
			return;
					
		} else {
			final String urlWithPublication =  ParamsReplacerHelper.replaceParams(
					urlTemplate, 
					"{publicationId}", 
					publicationUniqueId, 
					true);
			
			final String urlWithIssue = ParamsReplacerHelper.replaceParams(
					urlWithPublication, 
					"{issueId}", 
					issueUniqueId, 
					true);		
			
			final String urlWithPage = ParamsReplacerHelper.replaceParams(
					urlWithIssue, 
					"{pageNumber}", 
					String.valueOf(pageNumber), 
					true);
			
			// Here the token travels as an accessToken value in the URL rather than in an
			// Authorization header.
			final String imageUrl = ParamsReplacerHelper.replaceParams(
					urlWithPage,
					"{size}", 
					"large", 
					false) + "&accessToken=" + tokenStore.getAuthToken();
			
			try {
				
				Bitmap image = new ImageDownloader()
						.downloadBitmap(imageUrl, true, true);
				
				// A null bitmap and an IOException both end in onPageFailed, so each path makes
				// exactly one callback.
				if (image != null) {
					callback.onPageLoaded(image);
				} else {
					callback.onPageFailed();
					
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				callback.onPageFailed();
			}
		}
	}

	/**
	 * Fills {uniqueId}, then the default parameters, and asks the bulk access URL whether access
	 * is granted.
	 */
	@Override
	public boolean hasPurchase(String uniqueId) {	
		
		final String urlTemplate = apiConfiguration.getBulkAccessUrl();
		
		final String urlWithIssue = ParamsReplacerHelper.replaceParams(
				urlTemplate, 
				"{uniqueId}", 
				uniqueId, 
				false);		
		
		final String bulkAccessUrl = ParamsReplacerHelper.replaceDefaultParams(
				urlWithIssue);

		// Starts as true, and an IO or API error leaves it true, so only a successful reply can
		// return false.
		boolean result = true;
		
		try {
			
			SimpleResult simpleResult = new SimpleResult();
			simpleResult = (SimpleResult) executeRequest(new DataRequest(
					simpleResult, 
					bulkAccessUrl, 
					fileStore, 
					false, 
					authenticatedConnector, 
					false));
			
			result = simpleResult.isSuccess();
		} catch (IOException|ApiException e) {
			e.printStackTrace();
		} 

		return result;
	}

	@Override
	public FeaturedArticleContentList getFeaturedArticles(String uniqueId) {
		final String articlesListUrl = apiConfiguration.getFeaturedArticlesConfig().getArticlesListUrl();

		FeaturedArticleContentList result = new FeaturedArticleContentList();
		
		try {
			
			String completeUrl = null; 
				
			// A null uniqueId fetches the unfiltered list URL; errors are printed and the empty
			// list is returned.
			if (uniqueId != null) {
				completeUrl = appendQueryParameters(articlesListUrl,
						"uniqueId=" + uniqueId);
			} else {
				completeUrl = articlesListUrl;
			}
			
			
			result = (FeaturedArticleContentList) executeRequest(new DataRequest(
					result, 
					completeUrl, 
					fileStore, 
					true, 
					authenticatedConnector, 
					false));

		} catch (IOException|ApiException e) {
			e.printStackTrace();
		} 

		return result;
	}

	/**
	 * Fills {articleId} into the featured article template; failures return the empty list.
	 */
	@Override
	public FeaturedArticleContentList getFeaturedContent(String articleId) {
		final String urlTemplate = apiConfiguration.getFeaturedArticlesConfig().getArticleUrl();
		
		FeaturedArticleContentList result = new FeaturedArticleContentList();
		
		try {
			
			final String completeUrl = ParamsReplacerHelper.replaceParams(
					urlTemplate, 
					"{articleId}", 
					articleId, 
					true);
			
			result = (FeaturedArticleContentList) executeRequest(new DataRequest(
					result, 
					completeUrl, 
					fileStore, 
					true, 
					authenticatedConnector, 
					false));
		} catch (IOException|ApiException e) {
			e.printStackTrace();
		} 

		return result;
	}

	/**
	 * Calls the cooldown URL after filling default parameters and discards the reply; nothing is
	 * sent when no URL is configured.
	 */
	@Override
	public void refreshFeatured() {
		final String urlCooldown = apiConfiguration.getCooldownUrl();
		
		if (!StringUtils.isEmpty(urlCooldown)) {
			
			final String urlWithIssue = 
					ParamsReplacerHelper.replaceDefaultParams(urlCooldown);

			SimpleResult simpleResult;
			
			try {
				simpleResult = new SimpleResult();
				executeRequest(new DataRequest(
						simpleResult, 
						urlWithIssue, 
						fileStore, 
						false, 
						authenticatedConnector, 
						false));
			} catch (IOException|ApiException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Sends an empty body to the unlock URL; IO errors are only printed.
	 */
	@Override
	public void refreshContent() {
		final String urlUnlock = apiConfiguration.getUnlockUrl();
		
		if (!StringUtils.isEmpty(urlUnlock)) {
			
			final String urlWithIssue = 
					ParamsReplacerHelper.replaceDefaultParams(urlUnlock);
			
			try {
				final ConnectivityChecker connectivityChecker = new ConnectivityChecker();
				connectivityChecker.sendWithBody(urlWithIssue, "", authenticatedConnector);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Fills default parameters and then {feedId}. With no template, or on any IO or API error, the
	 * empty RalsaviaFeeds is returned.
	 */
	@Override
	public RalsaviaFeeds getFeeds(String feedId) {

		RalsaviaFeeds result = new RalsaviaFeeds();
		
		final String urlTemplate = apiConfiguration.getFeedsUrl();

		if (!StringUtils.isEmpty(urlTemplate)) {
			
			final String urlWithType = 
					ParamsReplacerHelper.replaceDefaultParams(urlTemplate);
			
			final String url = ParamsReplacerHelper.replaceParams(urlWithType, 
					"{feedId}", 
					feedId, 
					false);
			
			try {
				result = (RalsaviaFeeds) executeRequest(new DataRequest(
						result, 
						url, 
						fileStore, 
						false, 
						authenticatedConnector, 
						false));
			} catch (IOException|ApiException e) {
				e.printStackTrace();
			}
		
		
		} 
		
		return result;
	}
	
}
