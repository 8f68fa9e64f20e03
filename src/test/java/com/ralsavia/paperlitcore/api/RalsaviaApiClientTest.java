/*
 * Tests RalsaviaApiClient end to end over HTTP against the ContentServer run by StandIn. It covers
 * session token reuse and renewal, project configuration lookup, parsing of publications, issues,
 * assets and search results, and coupon redemption. Each test gets a new server through start,
 * which also builds a new client from the settings saved at that moment, and tearDown stops the
 * server. The server counts logins and session-expired answers, which lets a test tell a token
 * that was fetched again from one that was reused.
 */
package com.ralsavia.paperlitcore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.AuthInfo;
import com.ralsavia.paperlitcore.domain.IssueAsset;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.SearchResultList;
import com.ralsavia.paperlitcore.model.SearchFilter;
import com.ralsavia.paperlitsp.StandIn;
import com.ralsavia.reader.ApplicationState;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.util.storage.FileStore;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * RalsaviaApiClient against the content-server stand-in (stubs/server), started on a free port on a copy of its
 * data plus a coupon of this test's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class RalsaviaApiClientTest {

    private StandIn standIn;
    private RalsaviaApiClient client;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Tokens last 3600 seconds here, so within a test only the expiry tests see a renewal.
        start(3600);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** The server on a data copy, and a client whose bundled settings are saved with this server's port. */
    private void start(int tokenSeconds) throws Exception {
        // A test that calls start with another token lifetime replaces the server that setUp
        // started, so only one server runs at a time.
        if (standIn != null) {
            standIn.stop();
        }
        // The extra coupons.json entry adds coupon TEST-102, for product 2 and covering issue 102,
        // which the coupon test redeems.
        standIn = new StandIn(tokenSeconds, "coupons.json", "{\"items\":[{\"couponCode\":\"TEST-102\",\"productId\":2,\"issues\":[\"102\"]}]}");
        newClient();
    }

    /** A client on the settings saved now. */
    private void newClient() {
        // The client is rebuilt after the saved settings change, because it takes them from the
        // SPConfiguration built here.
        SPConfiguration configuration = new SPConfiguration(context, DisplayType.DISPLAY_PHONE);
        client = new RalsaviaApiClient(AppAccountList.getInstance(context), AuthInfo.getInstance(context), configuration,
                FileStore.getInstance(), ApplicationState.getInstance(), new ThreadExecutor());
    }

    @Test
    public void sessionTokenIsFetchedAgainAfterExpiry() throws Exception {
        // With a two-second token and a 2.5-second wait, the client must log in again on its own,
        // without first receiving a session-expired answer from the server.
        start(2);
        client.loadPublications(0);
        int logins = standIn.server().getLoginCount();
        int expired = standIn.server().getExpiredAnswerCount();

        Thread.sleep(2500);
        client.loadPublications(0);
        assertEquals(logins + 1, standIn.server().getLoginCount());
        assertEquals(expired, standIn.server().getExpiredAnswerCount());
    }

    @Test
    public void sessionTokenIsSentAndFetchedAgainAfterSessionExpiredAnswer() throws Exception {
        client.loadPublications(0);
        int logins = standIn.server().getLoginCount();
        int expired = standIn.server().getExpiredAnswerCount();
        client.loadPublications(0);
        assertEquals(logins, standIn.server().getLoginCount());

        // After the server expires its sessions, the client must receive exactly one expired
        // answer, log in once more and retry, and still return the two publications.
        standIn.server().expireSessions();
        assertEquals(2, client.loadPublications(0).size());
        assertEquals(expired + 1, standIn.server().getExpiredAnswerCount());
        assertEquals(logins + 1, standIn.server().getLoginCount());
    }

    @Test
    public void projectConfigurationIsLookedUpByTheGivenId() throws Exception {
        // a configuration URL that names its project
        SharedPreferences preferences = context.getSharedPreferences("Ralsavia", 0);
        // Rewrites the saved configuration so that its configuration URL carries a {projectId}
        // placeholder, which the client must fill with the id passed to loadProjectConfiguration.
        preferences.edit().putString("SPConfiguration.savedConfiguration", preferences.getString("SPConfiguration.savedConfiguration", "")
                .replace("/configuration\"", "/configuration?projectId={projectId}\"")).commit();
        newClient();

        assertEquals("trottoturf", client.loadProjectConfiguration("trottoturf").getStringForKey("projectId"));
    }

    @Test
    public void publicationsAreParsed() throws Exception {
        assertEquals("The Morning Ledger", client.loadPublications(0).getPublicationAtIndex(0).getName());
    }

    @Test
    public void issuesComePageByPage() throws Exception {
        // Issues come in descending id order, three on the first page starting at 106. The
        // next-page URL leads to the remaining two, ending at 101, and the last page has no next
        // page.
        IssueList first = client.loadIssues("pub1");
        assertEquals(3, first.getCount());
        assertEquals("106", first.getIssue(0).getUniqueId());

        IssueList second = client.loadIssuesByUrl(first.getNextPage(), false);
        assertEquals(2, second.getCount());
        assertEquals("101", second.getIssue(1).getUniqueId());
        assertNull(second.getNextPage());
    }

    @Test
    public void issueAssetsAreParsed() throws Exception {
        List<IssueAsset> assets = client.loadIssueAssets("101", 1011, false);
        assertEquals(2, assets.size());
        assertEquals(2, assets.get(0).getPageCount());
        assertEquals(1, assets.get(1).getPageCount());

        // one asset a page: the last page's asset is fetched too
        standIn.put("server.json", "{\"maxItemsPerPage\": 1}");
        standIn.restart();
        assertEquals(2, client.loadIssueAssets("101", 1011, false).size());
    }

    @Test
    public void searchFindsTheIssueWhoseNameHoldsTheQuery() throws Exception {
        SearchResultList results = client.search(SearchFilter.TITLE, null, null, "storm");
        assertEquals(1, results.getResults().size());
        assertEquals("102", results.getResults().get(0).getUniqueId());

        // with categories too, only the chosen publication's issues
        results = client.search(SearchFilter.CONTENT, "pub2", "1,2", "harbour");
        assertEquals(2, results.getResults().size());
        assertEquals("pub2", results.getResults().get(0).getPublicationId());
        assertEquals("pub2", results.getResults().get(1).getPublicationId());
    }

    @Test
    public void addedCouponIsRedeemedForThisDeviceAndUnknownOneRefused() throws Exception {
        // The coupon PUT goes out with the session token as it is, so a first call opens the session.
        client.loadPublications(0);
        // Redeeming the coupon added in start yields a transaction for issue 102. After that, the
        // device's purchases and the issue's assets both include it.
        PurchasedTransactionList redeemed = client.restorePurchases(context, "TEST-102");
        assertEquals(List.of("102"), redeemed.getTransactions().get(0).getIssueIds());
        // The {deviceId} placeholders of the device transactions and assets URLs name this device.
        assertEquals(1, client.fetchPurchasesForContext(context, 0).getCount());
        assertEquals(1, client.loadIssueAssets("102", 1021, false).size());

        // An unknown coupon must raise ApiException carrying the INVALID_COUPON code. Reaching
        // fail means no exception was thrown.
        try {
            client.restorePurchases(context, "NO-SUCH-COUPON");
            fail();
        } catch (ApiException e) {
            assertEquals("INVALID_COUPON", e.getErrorCode());
        }
    }
}
