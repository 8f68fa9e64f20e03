package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.RalsaviaApiClient;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.AuthInfo;
import com.ralsavia.paperlitsp.StandIn;
import com.ralsavia.paperlitsp.data.manager.IssueManager;
import com.ralsavia.paperlitsp.interactors.SubscriptionsInteractor;
import com.ralsavia.paperlitsp.interactors.SubscriptionsInteractorImpl;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginPresenter;
import com.ralsavia.reader.ApplicationState;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.domain.executor.IssueRepository;
import com.ralsavia.reader.domain.executor.Scheduler;
import com.ralsavia.reader.navigation.CoverLoader;
import com.ralsavia.reader.util.storage.FileStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cache.BitmapCache;
import presenters.MenuAccountPresenter;
import presenters.TabBarMenuPresenter;
import providers.PPDialogProvider;
import subscriptions.SubscriptionsPresenter;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's account and purchase objects, made and registered with the injector as SPApplication
 * does, against the content-server stand-in started on a copy of its data plus the test's files.
 */
final class AccountTestApp {

    final StandIn server;
    final AppConfiguration2 configuration;
    final RalsaviaApiClient api;
    final BillingSPService billingService;
    AppAccountList accounts;

    /** @param files file name and content pairs added to the server's data */
    AccountTestApp(String... files) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new StandIn(files);
        configuration = new AppConfiguration2(context, DisplayType.DISPLAY_PHONE);
        restartAccounts();
        IssueRepository executor = new IssueRepository();
        Scheduler scheduler = new Scheduler();
        api = new RalsaviaApiClient(accounts, AuthInfo.getInstance(context), configuration, FileStore.getInstance(),
                ApplicationState.getInstance(), executor);
        IssueManager repository = new IssueManager(api);
        billingService = new BillingSPService(api);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Injector.register(AppConfiguration2.class, () -> configuration);
        Injector.register(IssueRepository.class, () -> executor);
        Injector.register(Scheduler.class, () -> scheduler);
        Injector.register(RalsaviaApi.class, () -> api);
        Injector.register(CoverLoader.class, () -> new CoverLoader(repository, configuration));
        Injector.register(BillingService.class, () -> billingService);
        Injector.register(BillingSPService.class, () -> billingService);
        Injector.register(LocalBroadcastManager.class, () -> localBroadcastManager);
        Injector.register(AppAccountList.class, () -> AppAccountList.getInstance(context));
        Injector.register(PPDialogProvider.class, PPDialogProvider::new);
        Injector.register(TabBarMenuPresenter.class, TabBarMenuPresenter::new);
        Injector.register(BitmapCache.class, BitmapCache::new);
        Injector.register(SubscriptionsInteractor.class, () -> new SubscriptionsInteractorImpl(executor, scheduler, repository));
        Injector.register(SubscriptionsPresenter.class, () -> new SubscriptionsPresenter(context, Injector.get(SubscriptionsInteractor.class), configuration));
        Injector.register(MenuAccountPresenter.class, () -> new MenuAccountPresenter(context, api, AppAccountList.getInstance(context),
                configuration, localBroadcastManager, executor, scheduler));
        Injector.register(SSOLoginPresenter.class, () -> new SSOLoginPresenter(api, localBroadcastManager, executor, scheduler));
    }

    /** What a new start of the app does: the account is read back from its stored copy. */
    void restartAccounts() throws Exception {
        Field instance = AppAccountList.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        accounts = AppAccountList.getInstance(RuntimeEnvironment.getApplication());
    }

    /** What the app's start does first: it loads the server's data, which opens a session. */
    void startSession() throws Exception {
        Thread thread = new Thread(() -> {
            try {
                api.loadPublication(0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        thread.start();
        thread.join();
    }

    /** Signs the stand-in's account in, off the main thread as the login dialog does. */
    void signIn() throws Exception {
        startSession();
        Thread thread = new Thread(this::syncAccount);
        thread.start();
        thread.join();
    }

    private void syncAccount() {
        try {
            api.syncDocument(RuntimeEnvironment.getApplication(),
                new JSONObject().put("email", "reader1@example.com").put("password", "harbour-reader"),
                new RalsaviaApi.ResultListener() {
                    @Override
                    public void onResult(AppAccountList appAccountList) {
                    }

                    @Override
                    public void onError(String error) {
                        throw new AssertionError(error);
                    }
                });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        return found;
    }
}
