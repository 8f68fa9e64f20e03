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

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyIssuesRepositoryTest {

    /** The list loaded less than ten seconds ago is answered from the cache, without asking the server. */
    @Test
    public void aFreshListIsNotLoadedAgain() throws Exception {
        AtomicInteger loads = new AtomicInteger();
        RalsaviaApi api = (RalsaviaApi) Proxy.newProxyInstance(RalsaviaApi.class.getClassLoader(),
                new Class<?>[]{RalsaviaApi.class}, (proxy, method, args) -> {
                    loads.incrementAndGet();
                    return new IssueList(null, DisplayType.DISPLAY_PHONE).setData("{\"items\":[]}");
                });
        MyIssuesRepository repository = new MyIssuesRepository(api, () -> null);

        CountDownLatch first = new CountDownLatch(1);
        repository.loadMyIssues(callback(first));
        assertEquals(true, first.await(5, TimeUnit.SECONDS));
        Thread.sleep(200); // the cache is stored right after the list is delivered
        CountDownLatch second = new CountDownLatch(1);
        repository.loadMyIssues(callback(second));

        assertEquals(0, second.getCount());
        assertEquals(1, loads.get());
    }

    private static ContentRepository.IssueListCallback callback(CountDownLatch latch) {
        return new ContentRepository.IssueListCallback() {
            @Override
            public void onLoaded(List<? extends IssueModel> content) {
                latch.countDown();
            }

            @Override
            public void onError(ContentResponse response) {
            }
        };
    }
}
