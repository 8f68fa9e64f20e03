/*
 * Tests the repository that loads the user's issue list, with the API replaced by a dynamic proxy
 * whose handler answers every API method the same way. Each callback built by the helper records
 * its answer, either a list or an error response, in a shared list and counts down a latch. The
 * test thread waits on that latch before it reads the answers. JUnit makes a new instance for each
 * test method, so the answers list starts empty in every test and its indexes follow the order of
 * loads within that test.
 */
package com.ralsavia.paperlitsp.remote.myissues;

import static org.junit.Assert.assertEquals;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.model.IssueModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyIssuesRepositoryTest {

    /**
     * Written by the callbacks and read by the test thread, so a list that is safe to use from
     * several threads is used; entries keep arrival order.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();

    /** The list loaded less than ten seconds ago is answered from the cache, without asking the server. */
    @Test
    public void aFreshListIsNotLoadedAgain() throws Exception {
        AtomicInteger loads = new AtomicInteger();
        // Counts every call that reaches the API, for any method, and always returns an empty
        // issue list.
        RalsaviaApi api = (RalsaviaApi) Proxy.newProxyInstance(RalsaviaApi.class.getClassLoader(),
                new Class<?>[]{RalsaviaApi.class}, (proxy, method, args) -> {
                    loads.incrementAndGet();
                    return new IssueList(null, DisplayType.DISPLAY_PHONE).setData("{\"items\":[]}");
                });
        MyIssuesRepository repository = new MyIssuesRepository(api, () -> null);

        CountDownLatch first = new CountDownLatch(1);
        // The first load goes to the API, and the latch is awaited because the answer arrives
        // asynchronously.
        repository.loadMyIssues(callback(first));
        assertEquals(true, first.await(5, TimeUnit.SECONDS));
        Thread.sleep(200); // the cache is stored right after the list is delivered
        CountDownLatch second = new CountDownLatch(1);
        repository.loadMyIssues(callback(second));

        // Checked without awaiting: a count of 0 means the second answer arrived within the load
        // call itself, from the cache.
        assertEquals(0, second.getCount());
        // One call in total proves that the second load never reached the API.
        assertEquals(1, loads.get());
    }

    /** A load that returns no list answers with no issues; one that fails answers with its error. */
    @Test
    public void aLoadWithoutAListOrThatFailsStillAnswersTheCaller() throws Exception {
        CountDownLatch empty = new CountDownLatch(1);
        new MyIssuesRepository(api(() -> null), () -> null).loadMyIssues(callback(empty));
        assertEquals(true, empty.await(5, TimeUnit.SECONDS));
        // When the API returns null, the caller still gets onLoaded, with an empty list.
        assertEquals(List.of(), answers.get(0));

        CountDownLatch failed = new CountDownLatch(1);
        new MyIssuesRepository(api(() -> {
            throw new IOException("offline");
        }), () -> null).loadMyIssues(callback(failed));
        assertEquals(true, failed.await(5, TimeUnit.SECONDS));
        // Index 1 because index 0 still holds the empty-list answer from the first load above.
        assertEquals("offline", ((ContentResponse) answers.get(1)).getMessage());
    }

    /**
     * Builds a proxy whose every method returns, or throws, whatever the given Callable does.
     */
    private static RalsaviaApi api(Callable<IssueList> answer) {
        return (RalsaviaApi) Proxy.newProxyInstance(RalsaviaApi.class.getClassLoader(),
                new Class<?>[]{RalsaviaApi.class}, (proxy, method, args) -> answer.call());
    }

    /**
     * Both branches record the answer before counting down, so once a latch is released the answer
     * can already be read.
     */
    private ContentRepository.IssueListCallback callback(CountDownLatch latch) {
        return new ContentRepository.IssueListCallback() {
            @Override
            public void onLoaded(List<? extends IssueModel> content) {
                answers.add(content);
                latch.countDown();
            }

            @Override
            public void onError(ContentResponse response) {
                answers.add(response);
                latch.countDown();
            }
        };
    }
}
