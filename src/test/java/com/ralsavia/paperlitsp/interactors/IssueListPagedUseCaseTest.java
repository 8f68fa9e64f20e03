/*
 * Tests IssueListPagedUseCase with a Proxy standing in for RalsaviaApi. loadIssues answers one
 * issue with a next page, and any other call answers an empty list with no next page and a
 * different timestamp. The use case runs on the synchronous NOW and DIRECT executors from
 * TableOfContentsUseCaseTest, so every callback has fired before loadIssueList returns. The
 * callback writes each event into pages, so any unexpected loading, update or error entry breaks
 * the final equality.
 */
package com.ralsavia.paperlitsp.interactors;

import static org.junit.Assert.assertEquals;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitsp.data.manager.IssueManager;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.model.PPArchivedIssue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IssueListPagedUseCaseTest {

    /**
     * Events in arrival order: an Integer for each delivered page's count, and a String for
     * loading, updated or an error message.
     */
    private final List<Object> pages = new ArrayList<>();

    /** The list changed between two pages and its next page comes back empty: that page is delivered, with no issues. */
    @Test
    public void anEmptyNextPageOfAChangedListIsDelivered() {
        // Every call on the proxy goes through this handler and is answered by its method name
        // alone; the arguments are ignored.
        RalsaviaApi api = (RalsaviaApi) Proxy.newProxyInstance(RalsaviaApi.class.getClassLoader(),
                new Class<?>[]{RalsaviaApi.class}, (proxy, method, args) -> new IssueList(null, DisplayType.DISPLAY_PHONE)
                        .parseIssues(method.getName().equals("loadIssues")
                                ? "{\"items\": [{\"uniqueId\": \"104\", \"issueId\": \"ledger-2024-04\", \"variants\": [{\"variantId\": 1041, \"platform\": \"universal\", \"type\": \"pdf\"}]}],"
                                        + " \"nextPage\": \"page2\", \"timestamp\": \"2024-04-05\"}"
                                : "{\"items\": [], \"nextPage\": null, \"timestamp\": \"0\"}"));
        // NOW runs the work inline and DIRECT runs the answers inline, so no waiting is needed.
        IssueListPagedUseCase useCase = IssueListPagedUseCaseFactory.create(api, new IssueManager(api), TableOfContentsUseCaseTest.NOW, TableOfContentsUseCaseTest.DIRECT);

        useCase.loadIssueList("pub1", callback());
        // The second call gets the other response: no issues, no next page and a changed
        // timestamp.
        useCase.loadIssueList("pub1", callback());

        // The first call delivered 1 issue and the second 0. No loading, updated or error entries
        // appear.
        assertEquals(List.of(1, 0), pages);
    }

    private IssueListPagedUseCase.IssueListPagedCallback callback() {
        return new IssueListPagedUseCase.IssueListPagedCallback() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onError(ContentResponse errorBundle) {
                // The message is a String, so an error can never equal the expected Integer
                // counts.
                pages.add(errorBundle.getMessage());
            }

            @Override
            public void onIssuesLoaded(String publicationId, IssueList issueList, List<PPArchivedIssue> issues) {
                pages.add(issueList.getCount());
            }

            @Override
            public void onLoading() {
                pages.add("loading");
            }

            @Override
            public void onIssuesUpdated(String publicationId, IssueList issueList, List<PPArchivedIssue> issues) {
                pages.add("updated");
            }
        };
    }
}
