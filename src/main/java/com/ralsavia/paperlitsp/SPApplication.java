/*
 * Builds the app's shared objects once at startup and registers them with the Injector. The
 * configuration, executor and scheduler come first because the API client, the IssueManager
 * repository, the configuration manager and most presenters are built from them. A supplier that
 * returns a captured local hands back that same object each time it is called; one written as a
 * constructor reference or with new inside builds a fresh object on each call. The configuration
 * manager goes to the ConfigurationLoader singleton before any registration, so loads can start
 * once the app is up.
 */
package com.ralsavia.paperlitsp;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.RalsaviaApiClient;
import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitcore.configuration.ConfigurationManagerFactory;
import com.ralsavia.paperlitcore.configuration.ConfigurationObserver;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.AuthInfo;
import com.ralsavia.paperlitcore.util.config.ConfigurationLoader;
import com.ralsavia.paperlitsp.data.manager.IssueManager;
import com.ralsavia.paperlitsp.interactors.IssueSearchInteractor;
import com.ralsavia.paperlitsp.interactors.IssueSearchInteractorImpl_Factory;
import com.ralsavia.paperlitsp.interactors.SearchUseCase;
import com.ralsavia.paperlitsp.interactors.SearchUseCaseImpl;
import com.ralsavia.paperlitsp.interactors.PublicationsInteractor;
import com.ralsavia.paperlitsp.interactors.PublicationsInteractorImpl_Factory;
import com.ralsavia.paperlitsp.interactors.MyIssuesUseCase;
import com.ralsavia.paperlitsp.interactors.MyIssuesUseCaseImpl;
import com.ralsavia.paperlitsp.interactors.IssueListPagedUseCase;
import com.ralsavia.paperlitsp.interactors.IssueListPagedUseCaseFactory;
import com.ralsavia.paperlitsp.interactors.TableOfContentsUseCase;
import com.ralsavia.paperlitsp.interactors.TableOfContentsUseCaseImpl;
import com.ralsavia.paperlitsp.interactors.SubscriptionsInteractor;
import com.ralsavia.paperlitsp.interactors.SubscriptionsInteractorImpl;
import com.ralsavia.paperlitsp.internal.IntentRouter;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.internal.utils.ToolbarManager;
import com.ralsavia.paperlitsp.presentation.home.HomePresenter;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationMapper;
import com.ralsavia.paperlitsp.presentation.presenter.IssueNavigator;
import com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.MyIssuesPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.PublicationSelector;
import com.ralsavia.paperlitsp.presentation.presenter.StartupPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.StartupPresenterFactory;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.adapter.TOCAlternatingElementBinder;
import com.ralsavia.paperlitsp.presentation.view.adapter.TOCElementBinder;
import com.ralsavia.paperlitsp.presentation.view.adapter.TOCRightElementBinder;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.component.ActivityTaskQueue;
import com.ralsavia.paperlitsp.session.LifecycleTracker;
import com.ralsavia.paperlitsp.session.SessionStore;
import com.ralsavia.paperlitsp.status.IssueStatusUpdater;
import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.ApplicationState;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;
import com.ralsavia.reader.model.HomeModel;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.util.CoverUrlRetriever;
import com.ralsavia.reader.util.event.AssetImageLoader;
import com.ralsavia.reader.util.storage.FileStore;

import cache.BitmapCache;
import presenters.MenuAccountPresenter;
import presenters.TabBarMenuPresenter;
import providers.PPDialogProvider;
import subscriptions.SubscriptionsPresenter;
import presenter.InAppRatingBadPathPresenter;

/**
 * The application: creates the app's objects once (configuration, API client, content
 * repository, executors, presenters) and registers them with the injector.
 */
public class SPApplication extends ReaderApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // The configuration is built for the device type that ActivityHelper reports and is passed
        // to most of the objects below.
        SPConfiguration configuration = new SPConfiguration(this, ActivityHelper.getDeviceType());
        ThreadExecutor executor = new ThreadExecutor();
        Scheduler scheduler = new Scheduler();
        // The client shares the one executor and the one configuration with everything else built
        // here.
        RalsaviaApiClient api = new RalsaviaApiClient(AppAccountList.getInstance(this), AuthInfo.getInstance(this),
                configuration, FileStore.getInstance(), ApplicationState.getInstance(), executor);
        // The repository is an IssueManager; it is registered below both as ContentRepository and
        // as IssueManager, and the cast there holds only because of this line.
        ContentRepository repository = new IssueManager(api);
        ConfigurationObserver observer = new ConfigurationObserver(this, configuration);
        // The factory takes suppliers, each returning an object already built above, and get()
        // produces the manager at once.
        ConfigurationManager configurationManager = ConfigurationManagerFactory.create(() -> configuration, () -> api,
                () -> repository, () -> executor, () -> scheduler, () -> observer).get();
        // Handing the manager over here lets ConfigurationLoader.load call it; a load before this
        // point would find no manager.
        ConfigurationLoader.getInstance().setConfigurationManager(configurationManager);
        // Navigator and LayoutHelper read the same configuration instance, and the navigator also
        // gets the repository.
        Navigator navigator = new Navigator(repository, configuration);
        LayoutHelper layoutHelper = new LayoutHelper(configuration);
        // Built from suppliers the same way as the configuration manager, and shares the same
        // repository, executor and scheduler.
        PublicationsInteractor publicationsInteractor = PublicationsInteractorImpl_Factory.create(() -> repository, () -> executor, () -> scheduler).get();
        PublicationMapper mapper = new PublicationMapper();
        AssetImageLoader imageLoader = new AssetImageLoader(getResources(), getAssets());
        IntentRouter intentRouter = new IntentRouter();
        HomeModel homeModel = new HomeModel();
        SessionStore sessionStore = new SessionStore();

        // From here on each type is registered with a supplier; registering a captured instance
        // makes every lookup return that one object.
        Injector.register(SPConfiguration.class, () -> configuration);
        Injector.register(ThreadExecutor.class, () -> executor);
        Injector.register(Scheduler.class, () -> scheduler);
        Injector.register(RalsaviaApi.class, () -> api);
        Injector.register(ContentRepository.class, () -> repository);
        // Same object as the ContentRepository entry, so both lookups see one first-page cache and
        // one publication list.
        Injector.register(IssueManager.class, () -> (IssueManager) repository);
        Injector.register(ConfigurationObserver.class, () -> observer);
        Injector.register(ConfigurationManager.class, () -> configurationManager);
        Injector.register(Navigator.class, () -> navigator);
        Injector.register(LayoutHelper.class, () -> layoutHelper);
        Injector.register(PublicationsInteractor.class, () -> publicationsInteractor);
        Injector.register(PublicationMapper.class, () -> mapper);
        Injector.register(AssetImageLoader.class, () -> imageLoader);
        Injector.register(IntentRouter.class, () -> intentRouter);
        Injector.register(HomeModel.class, () -> homeModel);
        Injector.register(SessionStore.class, () -> sessionStore);
        // Returns HomePresenter's own singleton, cast to HomePresenter.
        Injector.register(HomePresenter.class, () -> (HomePresenter) HomePresenter.getInstance());
        // Builds a new selector on each call, each one bound to the HomePresenter singleton.
        Injector.register(PublicationSelector.class, () -> new PublicationSelector(HomePresenter.getInstance()));
        // These constructor references build a new ToolbarManager and a new LifecycleTracker on
        // each supplier call.
        Injector.register(ToolbarManager.class, ToolbarManager::new);
        Injector.register(LifecycleTracker.class, LifecycleTracker::new);
        // One IssueOpener is built and shared by the IssueNavigator and by the injector entry.
        com.ralsavia.reader.handler.IssueOpener issueOpener = new com.ralsavia.reader.handler.IssueOpener();
        IssueNavigator issueNavigator = new IssueNavigator(this, issueOpener);
        Injector.register(com.ralsavia.reader.handler.IssueOpener.class, () -> issueOpener);
        Injector.register(IssueNavigator.class, () -> issueNavigator);
        // Tables of contents: one entry a row on the right on phones, alternating sides on tablets.
        TOCElementBinder tocBinder = getResources().getBoolean(R.bool.is_phone) ? new TOCRightElementBinder() : new TOCAlternatingElementBinder();
        // The binder is picked once at startup from the is_phone resource, and the same one is
        // returned for every lookup.
        Injector.register(TOCElementBinder.class, () -> tocBinder);
        Injector.register(SPTableOfContentsDialogFragment.class, SPTableOfContentsDialogFragment::new);
        // FileStore.getInstance() is called each time the use case is built, not once here.
        Injector.register(TableOfContentsUseCase.class, () -> new TableOfContentsUseCaseImpl(executor, scheduler, FileStore.getInstance()));
        // These use-case suppliers build a new object on each call, all sharing the one api,
        // repository, executor and scheduler.
        Injector.register(MyIssuesUseCase.class, () -> new MyIssuesUseCaseImpl(api, repository, executor, scheduler));
        // One status updater is shared by every lookup.
        IssueStatusUpdater issueStatusUpdater = new IssueStatusUpdater();
        Injector.register(IssueStatusUpdater.class, () -> issueStatusUpdater);
        Injector.register(MyIssuesPresenter.class, MyIssuesPresenter::new);
        CoverUrlRetriever coverUrlRetriever = new CoverUrlRetriever(configuration);
        Injector.register(CoverUrlRetriever.class, () -> coverUrlRetriever);
        // IssueListPagedUseCaseFactory.create runs on each lookup, not at startup.
        Injector.register(IssueListPagedUseCase.class, () -> IssueListPagedUseCaseFactory.create(api, repository, executor, scheduler));
        Injector.register(SearchUseCase.class, () -> new SearchUseCaseImpl(executor, scheduler, api));
        // Unlike the configuration manager, this factory runs and calls get() inside the supplier,
        // so each lookup builds a new interactor.
        Injector.register(IssueSearchInteractor.class, () -> IssueSearchInteractorImpl_Factory.create(() -> executor, () -> scheduler, () -> api).get());
        Injector.register(IssuePresenter.class, IssuePresenter::new);
        // One billing service serves both the BillingService and the BillingSPService lookups.
        BillingSPService billingService = new BillingSPService(api);
        Injector.register(BillingService.class, () -> billingService);
        Injector.register(BillingSPService.class, () -> billingService);
        // The local broadcast manager is looked up once and shared by the presenters built below.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Injector.register(LocalBroadcastManager.class, () -> localBroadcastManager);
        // AppAccountList.getInstance(this) is called on each lookup; the API client above got its
        // instance from a separate call at startup.
        Injector.register(AppAccountList.class, () -> AppAccountList.getInstance(this));
        Injector.register(PPDialogProvider.class, PPDialogProvider::new);
        Injector.register(TabBarMenuPresenter.class, TabBarMenuPresenter::new);
        // One bitmap cache is kept for the whole app.
        BitmapCache bitmapCache = new BitmapCache();
        Injector.register(BitmapCache.class, () -> bitmapCache);
        Injector.register(SubscriptionsInteractor.class, () -> new SubscriptionsInteractorImpl(executor, scheduler, repository));
        // Injector.get runs only when this supplier runs, so SubscriptionsInteractor must be
        // registered by then; each presenter gets a new interactor from that entry.
        Injector.register(SubscriptionsPresenter.class, () -> new SubscriptionsPresenter(this, Injector.get(SubscriptionsInteractor.class), configuration));
        // Builds a new account presenter on each lookup, sharing the local broadcast manager
        // registered above.
        Injector.register(MenuAccountPresenter.class, () -> new MenuAccountPresenter(this, api, AppAccountList.getInstance(this),
                configuration, localBroadcastManager, executor, scheduler));
        // The login presenter is built once here, so every lookup returns the same presenter.
        SSOLoginPresenter loginPresenter = new SSOLoginPresenter(api, localBroadcastManager, executor, scheduler);
        Injector.register(SSOLoginPresenter.class, () -> loginPresenter);
        // The registered Context is the application itself.
        Injector.register(Context.class, () -> this);
        Injector.register(InAppRatingBadPathPresenter.class, () -> new InAppRatingBadPathPresenter(api, AppAccountList.getInstance(this), configuration, executor));
        Injector.register(ActivityTaskQueue.class, ActivityTaskQueue::new);
        // The factory's result is registered directly as the supplier; it is built from suppliers
        // of this application, the configuration and the navigator.
        Injector.register(StartupPresenter.class, StartupPresenterFactory.create(() -> this, () -> configuration, () -> navigator));
    }
}
