/*
 * Tests that the subscriptions repository asks the API again only once its last list is stale. The
 * API is a proxy that releases one semaphore permit for each call and returns an empty list. The
 * semaphore works as a call counter: trying to take two permits succeeds only after two calls have
 * reached the API.
 */
package com.ralsavia.paperlitsp.remote.subscriptions;

import static org.junit.Assert.assertEquals;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callback.SubscriptionsCallback;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.SubscriptionList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubscriptionsRepositoryTest {

    /** Subscriptions loaded less than three seconds ago are not asked for again; older ones are. */
    @Test
    public void onlyAStaleListIsLoadedAgain() throws Exception {
        // Starts with no permits, and each API call adds one.
        Semaphore loads = new Semaphore(0);
        RalsaviaApi api = (RalsaviaApi) Proxy.newProxyInstance(RalsaviaApi.class.getClassLoader(),
                new Class<?>[]{RalsaviaApi.class}, (proxy, method, args) -> {
                    loads.release();
                    return new SubscriptionList().parse("{\"items\":[]}");
                });
        SubscriptionsRepository repository = new SubscriptionsRepository(api);
        CountDownLatch loaded = new CountDownLatch(1);
        SubscriptionsCallback callback = new SubscriptionsCallback() {
            @Override
            public void onSubscriptions(ArrayList<Product> subscriptions) {
                loaded.countDown();
            }

            @Override
            public void onError(ContentResponse response) {
            }
        };
        // The first load always reaches the API, which leaves one permit.
        repository.loadSubscriptions(callback);
        assertEquals(true, loaded.await(5, TimeUnit.SECONDS));
        Thread.sleep(200); // the load time is stored right after the list is delivered

        repository.loadSubscriptions(callback);
        // About 1.2 s after delivery, two permits are not there, so the second load was answered
        // without calling the API; a failed tryAcquire takes no permits and leaves the first one
        // in place.
        assertEquals(false, loads.tryAcquire(2, 1, TimeUnit.SECONDS));
        // Total since delivery is now about 200 + 1000 + 2500 = 3700 ms, past the three-second
        // limit.
        Thread.sleep(2500);
        repository.loadSubscriptions(callback);
        // The stale list makes this third load call the API, so two permits are now available.
        assertEquals(true, loads.tryAcquire(2, 5, TimeUnit.SECONDS));
    }
}
