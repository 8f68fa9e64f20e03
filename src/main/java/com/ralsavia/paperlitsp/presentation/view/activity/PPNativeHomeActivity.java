/*
 * Runs the native home screen. It binds the layout views and uses the injected collaborators. It
 * keeps the loading overlay up until three flags (themeReady, homeReady, contentLoaded) are set
 * and a hide has been requested; tryShowContent then applies a pending header feed or a pending
 * page selection before removing the overlay. Local broadcasts, registered in onResume and removed
 * in onPause, open web dialogs, show or hide progress, report loading errors and react to
 * publication updates. Whether the publication selection was shown, and the last selected
 * publication as JSON, are kept in a private SharedPreferences file, and the toolbar menu is
 * rebuilt on each supportInvalidateOptionsMenu call.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitcore.configuration.ConfigurationObserver;
import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.manager.IssueManager;
import com.ralsavia.paperlitsp.internal.IntentRouter;
import com.ralsavia.paperlitsp.internal.callback.HeaderLogoCallback;
import com.ralsavia.paperlitsp.internal.utils.DataLoader;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.internal.utils.ResourceLoader;
import com.ralsavia.paperlitsp.internal.utils.ToolbarManager;
import com.ralsavia.paperlitsp.loader.publication.PublicationsLoader;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.home.HomePresenter;
import com.ralsavia.paperlitsp.presentation.MessageController;
import com.ralsavia.paperlitsp.presentation.presenter.PublicationSelector;
import com.ralsavia.paperlitsp.presentation.presenter.PageSelection;
import com.ralsavia.paperlitsp.presentation.presenter.StartupPresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.adapter.HomePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.HomeViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.paperlitsp.session.LifecycleTracker;
import com.ralsavia.paperlitsp.session.SessionStore;
import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.ActivityResultDispatcher;
import com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver;
import com.ralsavia.reader.model.HomeModel;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.util.ConnectivityChecker;
import com.ralsavia.reader.util.IconUtils;
import com.ralsavia.reader.util.UrlUtils;
import com.ralsavia.reader.util.event.AssetImageLoader;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Its helpers call back into it through the implemented interfaces: publication selection, home
 * and view callbacks, activity-result dispatch to registered listeners, message display and
 * toolbar menu clicks, which onMenuItemClick handles.
 */
public class PPNativeHomeActivity extends BaseHomeActivity implements PublicationSelector.SelectionListener, HomeCallback, HomeView, com.ralsavia.reader.ActivityResultDispatcher, MessageController.ViewCallback, Toolbar.OnMenuItemClickListener {

    /**
     * Width in dp of the swipe-sensitive strip that applyVisibleSwipeArea sets.
     */
    private static final int SWIPE_AREA_WIDTH_DP = 40;
    /**
     * Bundle key under which onSaveInstanceState stores the HomeSelectedData and from which
     * restoreSelectedData reads it back.
     */
    private static final String SELECTED_DATA_KEY = "PPNativeHomeActivity.selected.data";
    /**
     * Name of the private SharedPreferences file that holds the three keys below.
     */
    private static final String APP_CONFIG_PREFKEY = "PPNativeHomeActivity_PrefKey";
    /**
     * Boolean that isSelectionShown reads and setSelectionShown writes; it defaults to false when
     * never written.
     */
    private static final String APP_CONFIG_KEY_PUBLICATION_SELECTION_SHOWED = "pub_selection_showed";
    /**
     * JSON string of the last selected PublicationModel, written by saveSelectedPublication and
     * parsed by loadSelectedPublication.
     */
    private static final String APP_CONFIG_KEY_SELECTED_PUB_MODEL = "pub_selected_model";
    /**
     * Boolean set to true in each onCreate and cleared by publicationUpdateReceiver when it
     * rebroadcasts the stored selection, so that rebroadcast happens at most once per creation.
     */
    private static final String APP_CONFIG_KEY_SELECTED_SHOULD_SHOW = "pub_selected_should_show";

    // Core
    IntentRouter intentHandler;
    AssetImageLoader imageLoader;
    LayoutHelper layoutHelper;
    Navigator navigator;
    IssueManager issueManager;
    HomeModel homeModel;

    // Presentation
    PublicationSelector publicationSelector;
    ToolbarManager toolbarManager;
    ConfigurationManager appConfig;
    SessionStore sessionStore;
    LifecycleTracker lifecycleTracker;
    StartupPresenter startupPresenter;

    // layout
    @BindView(R.id.fragment_tabbed_container_tab_layout) SlidingTabLayout homeSlidingTabLayout;
    @BindView(R.id.home_viewpager) HomeViewPager homeViewPager;
    @BindView(R.id.native_home_activity_toolbar_newsstand_level) CustomToolbar newsstandToolbar;
    @BindView(R.id.items_selection_bar) NativeHomeSelectionBar nativeHomeSelectionBar;
    @BindView(R.id.native_home_activity_menu_swipe_ignore_area) View swipeIgnoreArea;
    @BindView(R.id.native_home_activity_menu_swipe_sensible_area) View swipeSensibleArea;
    /**
     * Created with the activity rather than injected; onDestroy clears it only when the activity
     * is finishing.
     */
    private MessageController messageController = new MessageController();

    // loading
    @BindView(R.id.native_home_activity_error_label) PPTextView loadingErrorLabel;
    @BindView(R.id.native_home_activity_loading_progress) FrameLayout loadingLayout;
    @BindView(R.id.native_home_activity_loading_progressbar) ProgressBar loadingProgressBar;
    /**
     * True when the latest loading-visibility request was a hide; tryShowContent removes the
     * overlay only while this is set.
     */
    private boolean loadingHidden;
    /**
     * Supplied through setPageSelection; getSelectionIds, applyPendingSelection and onDestroy
     * treat null as having none.
     */
    private PageSelection pageSelection;
    /**
     * Supplied through setPagerAdapter rather than created here; the pending feed and page logic
     * reads its current position and pages.
     */
    private HomePagerAdapter pagerAdapter;

    // state
    private ArrayList<ActivityResultListener> activityResultListeners = new ArrayList<>();
    /**
     * With contentLoaded and homeReady, one of the three flags that tryShowContent requires; it is
     * set by onThemeReady, while contentLoaded is set by requestRefresh, and neither is reset here
     * once set.
     */
    private boolean themeReady;
    private boolean contentLoaded;
    private List<String> selectedTabs = new ArrayList<>();
    ConfigurationObserver newsstandConfig;
    /**
     * -1 means no pending page; set by setPendingPageIndex and consumed by applyPendingSelection.
     */
    private int pendingPageIndex = -1;
    /**
     * Ids to select on the pending page; null or an empty array means nothing is pending, see
     * hasPendingSelection.
     */
    private int[] pendingSelectionIds = null;
    private String currentUrl = null;
    /**
     * Decides which menu items appear and how hasMultipleSections counts sections; updateViewMode
     * also rebuilds the menu when it changes.
     */
    private HomeView.FragmentType viewMode = HomeView.FragmentType.MAIN_PUBLICATION;
    /**
     * Feed index whose layout settings are read from layoutHelper by the menu, selection and
     * archive checks.
     */
    private int currentFeed = 0;
    /**
     * -1 means none; set by showHeaderFeed and cleared by applyHeaderFeed, or by isPagerReady when
     * the adapter has no current position.
     */
    private int pendingFeedIndex = -1;
    HomePresenter homePresenter;
    private ResourceLoader resourceLoader;
    private DataLoader dataLoader;
    /**
     * Filled from the configured publication codes in loadHomeContent; buildMenuItems and
     * hasMultipleSections handle it still being null.
     */
    List<String> publicationIds = null;

    /**
     * Third readiness flag, set in onHomeReady.
     */
    private boolean homeReady;

    /**
     * Unregisters itself before acting, so a repeated online broadcast does not run the startup
     * presenter again; onResume registers it afresh.
     */
    private BroadcastReceiver appWentOnlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            localBroadcastManager.unregisterReceiver(this);
            startupPresenter.onResume(PPNativeHomeActivity.this);
        }
    };

    /**
     * Reads the URL and the two button flags from the extras (false when a flag is missing) and
     * opens them in a WebDialogFragment.
     */
    private BroadcastReceiver webContentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String url = intent.getStringExtra("PPNativeHomeActivity.webContentUrl");
            final boolean disableBackButton = intent.getBooleanExtra("PPNativeHomeActivity.webContentDisableBackButton", false);
            boolean closeButtonEnabled = intent.getBooleanExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", false);
            showWebContent(url, disableBackButton, closeButtonEnabled);
        }
    };

    private BroadcastReceiver browserUrlReceiver = new BrowserUrlBroadcastReceiver(this);

    private BroadcastReceiver publicationUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean selectionShowed = isSelectionShown();
            boolean shouldShowPublicationSelectionFragment = shouldShowPublicationSelection();
            // The selection is shown in two cases. First, when it is enabled for this feed with
            // billing on, and either it was never shown or the app is a newsstand. Second, when
            // the current feed is an archive that has not shown it. Example: billing on, selection
            // enabled, flag already true, not a newsstand; the first clause fails, and the archive
            // clause fails because the flag is true, so the else branch runs.
            if ((shouldShowPublicationSelectionFragment && (!selectionShowed || appConfiguration.isNewsstand())) || (isArchiveFeed() && !isSelectionShown())) {
                showPublicationSelection();
                setSelectionShown(true);
            }
            else {
                boolean selectedShouldShow = isSelectedShouldShow();
                PublicationModel selectedModel = loadSelectedPublication();
                // The stored publication is rebroadcast only when the selection had been shown,
                // the once-per-creation flag is still set and the stored JSON parsed to a model;
                // the flag is cleared first so later updates do not rebroadcast it.
                if (selectionShowed && selectedShouldShow && selectedModel != null) {
                    setSelectedShouldShow(false);
                    setSelectionShown(true);
                    broadcastPublicationSelected(selectedModel);
                }
                // In this branch the overlay is hidden whether or not a selection was rebroadcast.
                onProgressHidden();
            }
        }
    };

    private BroadcastReceiver loadingErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the broadcast's message extra when present, otherwise the default loading error
            // string.
            String message = intent.hasExtra("SPApplication.loadingError.message") ? intent.getStringExtra("SPApplication.loadingError.message") : getString(R.string.sp_loading_error);
            showLoadingError(message);
            startupPresenter.markPendingRedirect();
        }
    };

    private BroadcastReceiver showProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLoadingSpinner();
        }
    };

    /**
     * A hide goes through onDataLoaded, so it also stops error reporting and restores the swipe
     * strip, not only the overlay.
     */
    private BroadcastReceiver hideProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDataLoaded();
        }
    };
    /**
     * Obtained on the application context by initBroadcastManager in onCreate, before onResume
     * first registers the receivers on it.
     */
    private LocalBroadcastManager localBroadcastManager;


    /**
     * Order matters: views are bound before configureSwipeArea uses swipeIgnoreArea,
     * Injector.inject runs before toolbarManager, publicationSelector and the others are used, and
     * initBroadcastManager runs before onResume registers receivers. The once-per-creation
     * rebroadcast flag is set to true on every creation.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_home_activity);
        ButterKnife.bind(this);

        Injector.inject(this);
        startService(new Intent(this, SocialService.class));
        configureSwipeArea(swipeIgnoreArea);
        initServices();
        lockOrientationForPhone();
        initBroadcastManager();
        toolbarManager.init(this, this);
        // The launching intent is routed here; later intents arrive through onNewIntent and take
        // the same path.
        handleIntent(getIntent());
        UrlUtils.configureWindow(this);
        publicationSelector.addListener(this);
        setSelectedShouldShow(true);
        // A home made again has its onboarding dialog back from the saved state.
        if (savedInstanceState == null && appConfiguration.getOnboarding() != null && appConfiguration.getOnboarding().isEnabled() && !appConfiguration.isOnboardingShown()){
            navigator.openOnboarding(this);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        intentHandler.route(this, intent);
    }

    /**
     * DataLoader is created and started before ResourceLoader. Both are released in onDestroy, and
     * dataLoader also receives activity results and supplies the billing service.
     */
    private void initServices() {
        dataLoader = new DataLoader(this);
        dataLoader.load(this);
        resourceLoader = new ResourceLoader(this);
        resourceLoader.load();
    }

    /**
     * Phones, detected through the is_phone boolean resource, are held in portrait; other devices
     * keep the default orientation.
     */
    private void lockOrientationForPhone() {
        if (getResources().getBoolean(R.bool.is_phone)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Central gate for leaving the loading state. It returns until the theme, the home and the
     * content are all ready. Each call then does one step: apply a pending header feed if the
     * pager can take it, else apply a pending page selection, else, if a hide was requested, mark
     * progress finished and post the overlay removal to the UI thread. The first two steps call
     * back into this method, so a single call can run through all three in turn.
     */
    private void tryShowContent() {
        if (!themeReady || !homeReady || !contentLoaded)
            return;
        // isPagerReady is evaluated only while a feed is pending, and it may clear
        // pendingFeedIndex itself.
        if (pendingFeedIndex != -1 && isPagerReady()) {
            applyHeaderFeed();
        }
        else if (hasPendingSelection()) {
            applyPendingSelection();
        } else if (loadingHidden) {
            progressHelper.markFinished();
            runOnUiThread(new LoadingVisibilityRunnable(loadingLayout, this, View.GONE));
        }
    }

    /**
     * False when the current feed is disabled or the pager is not yet set. A negative adapter
     * position also drops the pending feed, so tryShowContent moves on to its next step instead of
     * retrying that feed.
     */
    private boolean isPagerReady() {
        if (!layoutHelper.isFeedEnabled(currentFeed)) return false;
        if (pagerAdapter == null || homeViewPager == null) return false;
        if (pagerAdapter.getCurrentPosition() < 0) {
            pendingFeedIndex = -1;
            return false;
        }
        return true;
    }

    /**
     * Moves the pager without animation to the adapter's current position, clears that feed's page
     * selection, tells the adapter which feed to show and clears the pending index. If the adapter
     * reports -1, the index stays, and the call into tryShowContent lets isPagerReady discard it.
     */
    private void applyHeaderFeed() {
        if (pagerAdapter != null && homeViewPager != null) {
            int fragmentPosition = pagerAdapter.getCurrentPosition();
            if (fragmentPosition != -1){
                pageSelection.clearSelection(pendingFeedIndex);
                homeViewPager.setCurrentItem(fragmentPosition, false);
                pagerAdapter.selectFeed(pendingFeedIndex);
                pendingFeedIndex = -1;
            }
        }
        tryShowContent();
    }

    /**
     * A selection is pending only with a page index and a non-empty id array; an empty array
     * counts as none.
     */
    private boolean hasPendingSelection() {
        return pendingPageIndex != -1 && pendingSelectionIds != null && pendingSelectionIds.length > 0;
    }

    /**
     * The pager moves before the ids are applied to the adapter's page at that index. Both pending
     * values are cleared even when a view was missing, so each selection is tried only once.
     */
    private void applyPendingSelection() {
        if (homeViewPager != null)
            homeViewPager.setCurrentItem(pendingPageIndex, false);
        if (nativeHomeSelectionBar != null && pageSelection != null) {
            pageSelection.setSelection(pagerAdapter.getPage(pendingPageIndex), pendingSelectionIds);
        }
        pendingPageIndex = -1;
        pendingSelectionIds = null;
        tryShowContent();
    }

    /**
     * Refreshes the toolbar first, then records the feed. If a readiness flag is still unset,
     * tryShowContent returns and the feed waits for the ready callback that comes last.
     */
    public void showHeaderFeed(int i) {
        refreshHeader();
        pendingFeedIndex = i;
        Logger.log("PPNativeHomeActivity.showHeaderFeed(" + i + ")");
        tryShowContent();
    }

    /**
     * The default logo is set at once. For a newsstand, the observer replaces it with the
     * configured header logo, parsed from its string form, when that value arrives. The final
     * invalidate rebuilds the menu items.
     */
    public void refreshHeader() {
        // set as default
        final Uri logoValue = headerLogoUri();
        toolbarManager.setLogo(logoValue);
        toolbarManager.setMenuItems(null, this);

        // If it's newsstand, use the logo in the configuration.
        if (appConfiguration.isNewsstand()) {
            newsstandConfig.observe(R.string.key_header_logo, new HeaderLogoCallback(newsstandToolbar) {
                public void onLogoReady(final Object value) {
                    Uri uri = Uri.parse(value.toString());
                    toolbarManager.setLogo(uri);
                }
            });
        }
        supportInvalidateOptionsMenu();
    }

    private Uri headerLogoUri() {
        return Uri.parse("newsstand-header-logo");
    }

    public int getCurrentFeed() {
        return currentFeed;
    }

    public List<String> getPublicationIds() {
        return publicationIds;
    }

    public HomeView.FragmentType getViewMode() {
        return viewMode;
    }

    /**
     * Before the pager view exists, this falls back to the pending page index, which is -1 when no
     * page is pending.
     */
    public int getCurrentPosition() {
        return homeViewPager != null ? homeViewPager.getCurrentItem() : pendingPageIndex;
    }

    /**
     * Null when no page selection has been supplied.
     */
    public int[] getSelectionIds() {
        return pageSelection == null ? null : pageSelection.getSelectionIds();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setPendingPageIndex(int pageIndex) {
        this.pendingPageIndex = pageIndex;
    }

    public void setPendingSelection(int[] value) {
        this.pendingSelectionIds = value;
    }

    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    /**
     * The archive check runs against the old feed index, before the assignment, and only when that
     * index is 0; in that case the stored selection-shown flag is cleared.
     */
    public void setCurrentFeed(int feedIndex) {
        if (currentFeed == 0 && isArchiveFeed())
            setSelectionShown(false);
        currentFeed = feedIndex;
    }

    public void setViewMode(HomeView.FragmentType viewMode) {
        this.viewMode = viewMode;
    }

    public void setSelectedTabs(List<String> tabs) {this.selectedTabs = tabs;}

    /**
     * Builds the toolbar items from scratch on each call. When the publications span more than one
     * section, each publication whose feed id differs from the current feed's gets an item titled
     * and iconed by layoutHelper. Example: ids a, b and c with feed ids 7, 8 and 9, current feed
     * 7, give items for b and c. The publications and search items follow, each under its own
     * condition.
     */
    private List<MenuItem> buildMenuItems() {
        List<MenuItem> items = new ArrayList<>();
        if (!canShowMenu()) return items;
        if (hasMultipleSections()) {
            int selectedFeedId = layoutHelper.getCurrentFeedId(currentFeed);
            if (publicationIds != null)
                for (int i = 0; i < publicationIds.size(); i++) {
                    final String publicationId = publicationIds.get(i);
                    final int feedId = layoutHelper.getItemId(publicationId);
                    if (feedId != selectedFeedId) {
                        final String title = layoutHelper.getItemTitle(publicationId);
                        final int icon = layoutHelper.getItemIcon(publicationId);
                        // The feed id becomes the item id, so onMenuItemClick hands these clicks
                        // to layoutHelper.isMenuItemHandled.
                        MenuItem mi = new ActionMenuItem(this, Menu.NONE, feedId, Menu.NONE, Menu.NONE, title);
                        mi.setIcon(IconUtils.getIcon(this, icon));
                        items.add(mi);
                    }
                }
        }
        addPublicationsMenuItem(items);
        addSearchMenuItem(items);
        return items;
    }

    /**
     * The menu is refused only when the publication selection fragment is showing on a two-column
     * layout and publications are disabled for the current feed. Example: selection showing, two
     * columns, publications disabled gives false, so buildMenuItems returns an empty list and the
     * menu is cleared.
     */
    private boolean canShowMenu() {
        if (isPublicationSelectionShown() && layoutHelper.isPublicationsEnabled(currentFeed)) return true;
        return !(isPublicationSelectionShown() && isTabletLayout());
    }

    /**
     * onResume calls this with the intent's extras, into which onSaveInstanceState copies its
     * bundle. It applies any saved HomeSelectedData and restores the toolbar state. It ends the
     * loading state at once when no selection needs showing or the selection was already shown.
     */
    private void restoreSelectedData(final Bundle bundle) {
        if (bundle == null)
            return;
        final HomeSelectedData data = bundle.getParcelable(SELECTED_DATA_KEY);
        if (data != null) {
            data.applyTo(this);
        }
        toolbarManager.restoreState(this);
        if (!shouldShowPublicationSelection() || isSelectionShown()) {
            resetLoading();
        }
    }

    private void initBroadcastManager() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    /**
     * Receivers are registered here and removed in onPause, so broadcasts are handled only while
     * the activity is resumed. The loading error receiver is added only while the loading overlay
     * is still attached; onDataLoaded removes it early. When offline, a no-connection screen opens
     * and progress starts; otherwise progress stops.
     */
    @Override
    public void onResume() {
        super.onResume();
        startupPresenter.onResume(this);
        restoreSelectedData(getIntent().getExtras());
        toolbarManager.restoreState(getIntent().getExtras());
        ActivityHelper.register(this);
        localBroadcastManager.registerReceiver(webContentReceiver, new IntentFilter("PPNativeHomeActivity.openWebContent"));
        localBroadcastManager.registerReceiver(browserUrlReceiver, BrowserUrlBroadcastReceiver.FILTER);
        localBroadcastManager.registerReceiver(appWentOnlineReceiver, new IntentFilter("PPNativeHomeActivity.appwentonline"));
        localBroadcastManager.registerReceiver(publicationUpdateReceiver, new IntentFilter("PublicationSelectionFragment.publicationUpdatedAction"));
        localBroadcastManager.registerReceiver(showProgressReceiver, new IntentFilter("PPNativeHomeActivity.showProgress"));
        localBroadcastManager.registerReceiver(hideProgressReceiver, new IntentFilter("PPNativeHomeActivity.hideProgress"));
        if (loadingLayout.getParent() != null)
            localBroadcastManager.registerReceiver(loadingErrorReceiver, new IntentFilter("SPApplication.loadingError"));

        if (!new ConnectivityChecker().isConnected(this)) {
            ConnectivityChecker.setHandler(new NoConnectionHandler());
            navigator.openNoConnection(this);
            progressHelper.startProgress();
        }
        else {
            progressHelper.stopProgress();
        }
        lifecycleTracker.start();
    }

    /**
     * dataLoader sees the result first, then the framework dispatch runs, then each registered
     * listener in order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dataLoader.handleActivityResult(requestCode, resultCode, data);
        // Propagates the event to the other components.
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes each receiver registered in onResume, including loadingErrorReceiver and
     * appWentOnlineReceiver, which may already have been removed; LocalBroadcastManager ignores a
     * receiver it does not hold.
     */
    @Override
    public void onPause() {
        startupPresenter.release();
        if (progressHelper != null)
            progressHelper.pause();
        super.onPause();
        ActivityHelper.unregister(this);
        lifecycleTracker.stop();
        localBroadcastManager.unregisterReceiver(publicationUpdateReceiver);
        localBroadcastManager.unregisterReceiver(webContentReceiver);
        localBroadcastManager.unregisterReceiver(browserUrlReceiver);
        localBroadcastManager.unregisterReceiver(loadingErrorReceiver);
        localBroadcastManager.unregisterReceiver(appWentOnlineReceiver);
        localBroadcastManager.unregisterReceiver(showProgressReceiver);
        localBroadcastManager.unregisterReceiver(hideProgressReceiver);
    }

    /**
     * Releases the presenter, toolbar, loaders, page selection and pager adapter before the base
     * class. The feed index is reset to 0 only for a newsstand that is finishing, and messages are
     * cleared only when finishing.
     */
    @Override
    protected void onDestroy() {
        startupPresenter.detach();
        toolbarManager.release();
        dataLoader.release();
        resourceLoader.release();
        if (appConfiguration.isNewsstand() && isFinishing())
            currentFeed = 0;
        if (pageSelection != null) {
            pageSelection.clear();
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
        if (messageController != null && isFinishing())
            messageController.clear();

        super.onDestroy();
    }

    @Override
    protected void onRestoreState(final Bundle savedInstanceState) {
    }

    /**
     * Besides the bundle, the state is copied into the launching intent's extras, which is where
     * onResume's restoreSelectedData and toolbar restore read it from.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SELECTED_DATA_KEY, new HomeSelectedData(this));
        toolbarManager.saveState(outState);
        getIntent().putExtras(outState);
    }

    /**
     * Runs the argument-less toolbar init, then starts loading the publications.
     */
    @Override
    protected void onPostCreateHome(final Bundle savedInstanceState) {
        super.onPostCreateHome(savedInstanceState);

        toolbarManager.init();

        loadHomeContent();
    }

    /**
     * Stores the configured publication codes for the menu and section checks, starts loading
     * those publications with this activity as the callback, then attaches the home presenter.
     */
    private void loadHomeContent() {
        publicationIds = appConfiguration.getPublicationCodes();
        new PublicationsLoader(this).load(publicationIds, this);
        homePresenter.attachActivity(this);
    }

    @Override
    public BillingSPService getBillingService() {
        return dataLoader.getBillingService();
    }

    /**
     * Shows the dialog under a fixed tag in the support fragment manager.
     */
    private void showWebContent(String url, boolean disableBackButton, boolean closeButtonEnabled) {
        final WebDialogFragment fragment = WebDialogFragment.create(url, disableBackButton, closeButtonEnabled);
        fragment.show(getSupportFragmentManager(), "PPNativeHomeActivity.webFragment");
    }

    /**
     * Selection applies only when the current feed enables it and billing is enabled.
     */
    private boolean shouldShowPublicationSelection() {
        return layoutHelper.isSelectionEnabled(currentFeed) && appConfiguration.isBillingEnabled();
    }

    private boolean isArchiveFeed() {
        return layoutHelper.isArchiveFeed(currentFeed);
    }

    /**
     * A pending header feed takes priority; otherwise the issue id of the first configured issue
     * is used. That lookup reads element 0, so at least one issue config must exist.
     */
    public int getDefaultFeedIndex() {
        return pendingFeedIndex == -1 ? getDefaultFeedIndexFromConfig() : pendingFeedIndex;
    }

    private int getDefaultFeedIndexFromConfig() {
        return appConfiguration.getIssueConfigs().get(0).getIssueId();
    }

    /**
     * Marks the content as loaded; the overlay may still wait for theme and home readiness.
     */
    public void requestRefresh() {
        contentLoaded = true;
        tryShowContent();
    }

    private void addPublicationsMenuItem(List<MenuItem> items) {
        if (!shouldShowPublicationsMenu()) {
            return;
        }

        String title = getString(R.string.sp_publications);
        MenuItem menuItem = new ActionMenuItem(this, android.view.Menu.NONE, R.id.native_home_activity_menu_publication, android.view.Menu.NONE, Menu.NONE, title);
        menuItem.setCheckable(false);
        menuItem.setIcon(IconUtils.getIcon(this, R.drawable.publication_selection_actionbar));
        items.add(menuItem);
    }

    private void addSearchMenuItem(List<MenuItem> items) {
        if (!shouldShowSearchMenu()) {
            return;
        }

        String title = getString(R.string.sp_search);
        MenuItem menuItem = new ActionMenuItem(this, android.view.Menu.NONE, R.id.native_home_activity_menu_search, android.view.Menu.NONE, Menu.NONE, title);
        menuItem.setCheckable(false);
        menuItem.setIcon(IconUtils.getIcon(this, layoutHelper.getSearchIcon(currentFeed)));
        items.add(menuItem);
    }

    /**
     * Needs a one-column layout, at least two publications and the main view. Example: one column,
     * three publications, main view gives true; with one publication it gives false.
     */
    private boolean shouldShowPublicationsMenu() {
        return isSingleColumnLayout()
               && !hasFewerThanTwoPublications()
               && viewMode == HomeView.FragmentType.MAIN_PUBLICATION;
    }

    private boolean shouldShowSearchMenu() {
        return layoutHelper.isSearchEnabled(currentFeed) && viewMode == HomeView.FragmentType.MAIN_PUBLICATION;
    }

    /**
     * The column count comes from layoutHelper for this activity and feed, whereas isTabletLayout
     * asks it by the is_phone flag.
     */
    private boolean isSingleColumnLayout() {
        return layoutHelper.getColumnCount(this, currentFeed) == 1;
    }

    /**
     * A publication list with one publication or fewer counts as "fewer than two publications", and so
     * does having no publication list at all.
     */
    private boolean hasFewerThanTwoPublications() {
        return issueManager.getPublications() == null || issueManager.getPublications().size() <= 1;
    }

    /**
     * The selection counts as visible when the fragment with that tag exists and is neither
     * detached nor being removed.
     */
    private boolean isPublicationSelectionShown() {
        Fragment pubSelFrag = findFragmentByTag("PublicationSelectionFragment.publicationSelectionView");
        return pubSelFrag != null && !pubSelFrag.isDetached() && !pubSelFrag.isRemoving();
    }

    /**
     * Two columns for the current feed, looked up with the is_phone resource, count as the tablet
     * layout; only canShowMenu uses this.
     */
    private boolean isTabletLayout() {
        boolean isPhone = getResources().getBoolean(R.bool.is_phone);
        return layoutHelper.getColumnCount(isPhone, currentFeed) == 2;
    }

    /**
     * Besides the framework invalidate, the custom toolbar gets the rebuilt list, or is cleared
     * when the list is empty.
     */
    @Override
    public void supportInvalidateOptionsMenu() {
        super.supportInvalidateOptionsMenu();
        List<MenuItem> menuItems = buildMenuItems();
        if (menuItems.isEmpty()) {
            toolbarManager.clearMenu();
        }
        else {
            toolbarManager.setMenuItems(menuItems);
        }
    }

    public void requestShowPublications() {
        showPublicationSelection();
    }

    /**
     * Known ids are handled here. The archive options item goes to the archive fragment if it
     * exists, otherwise it is reported as unhandled. Any other id, such as a publication item from
     * buildMenuItems, is checked by layoutHelper against the pager's current item, or counts as
     * handled when there is no pager.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int currentId = item.getItemId();
        switch(item.getItemId()) {
            case R.id.archive_options:
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("archive.fragment");
                if (fragment != null) {
                    return ((ArchiveFragment) fragment).onMenuItemClick(item);
                }
                return false;
            case R.id.native_home_activity_menu_publication:
                showPublicationSelection();
                return true;
            case R.id.native_home_activity_menu_search:
                navigator.openSearch(this);
                return true;
            case R.id.native_home_activity_menu_archive:
                showArchive();
                return true;
            case R.id.native_home_activity_menu_archive_on_top:
                openIssueInfo();
                return true;
        }

        if(pagerAdapter != null)
            return layoutHelper.isMenuItemHandled(currentId, pagerAdapter.getCurrentItem());
        else return true;
    }

    /**
     * The flag is stored before the adapter shows the selection, so later publication updates see
     * it as already shown.
     */
    public void showPublicationSelection() {
        setSelectionShown(true);
        pagerAdapter.showPublicationSelection();
    }

    private void showArchive() {
        pagerAdapter.showArchive();
    }

    private void openIssueInfo() {
        Publications publications = issueManager.getPublications();
        // Before the first load there is no publication list and so nothing to show.
        if (publications != null)
            navigator.openIssueInfo(this, publications.getStringForKey("title"));
    }

    public void hidePublicationSelection() {
        pagerAdapter.hidePublicationSelection();
    }

    /**
     * This, onProgressHidden and onProgressFinished all end the loading state the same way,
     * through onDataLoaded.
     */
    public void resetLoading() {
        onDataLoaded();
    }

    public void onProgressHidden() {
        onDataLoaded();
    }

    public void onProgressFinished() {
        onDataLoaded();
    }

    /**
     * Sends on the application-context manager, the same one the receivers here are registered
     * with.
     */
    private void broadcastPublicationSelected(PublicationModel model) {
        Intent broadcastIntent = new Intent("PublicationSelectionFragment.publicationSelectedAction");
        broadcastIntent.putExtra("publicationModel", model);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
    }

    /**
     * The label replaces the spinner, but the overlay itself stays visible.
     */
    private void showLoadingError(String message) {
        loadingErrorLabel.setText(message);
        loadingErrorLabel.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Unlike setViewMode, this also rebuilds the menu, because the items depend on the view mode.
     */
    @Override
    public void updateViewMode(HomeView.FragmentType viewMode) {
        this.viewMode = viewMode;
        supportInvalidateOptionsMenu();
    }

    /**
     * Counts distinct section keys among the publications for the current view mode: title keys in
     * the main view, bookmark ids in bookmarks. Archive adds one fixed layout id, so it is never
     * multiple, and any other mode leaves the set empty. Example: three publications whose feeds
     * share one title key give a set of size 1, so false.
     */
    private boolean hasMultipleSections() {
        Set<Integer> set = new HashSet<Integer>();
        if (publicationIds == null || viewMode == null)
            return false;
        switch (viewMode) {
            case MAIN_PUBLICATION:
                for (String publicationId : publicationIds) {
                    set.add(layoutHelper.getTitleKey(layoutHelper.getFeedIndex(publicationId)));
                }
                break;

            case BOOKMARK:
                for (String publicationId : publicationIds) {
                    set.add(layoutHelper.getBookmarkId(layoutHelper.getFeedIndex(publicationId)));
                }
                break;

            case ARCHIVE:
                set.add(R.layout.archive_item);
                break;
        }
        return set.size() > 1;
    }

    public void setCurrentUrlFromString(String url) {
        this.currentUrl = url;
    }

    @Override
    public void addActivityResultListener(final ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    /**
     * Removes the first entry equal to the listener; a listener that is not registered is ignored.
     */
    @Override
    public void removeActivityResultListener(final ActivityResultListener listener) {
        final int pos = activityResultListeners.indexOf(listener);
        if (pos >= 0)
            activityResultListeners.remove(pos);
    }

    /**
     * Called from onActivityResult after dataLoader and the framework; listeners run in the order
     * they were added.
     */
    public void dispatchActivityResult(final int requestCode, final int resultCode, final Intent data) {
        for (int i = 0; i < activityResultListeners.size(); ++i) {
            final ActivityResultListener listener = activityResultListeners.get(i);
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void hideSwipeArea() {
        // Posted through ActivityHelper rather than applied at once, like showSwipeArea.
        ActivityHelper.post(this::applyHiddenSwipeArea);
    }

    private void applyHiddenSwipeArea() {
        // A 0 by 0 layout collapses the strip, so it no longer takes touches.
        swipeSensibleArea.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
    }

    @Override
    public void showSwipeArea() {
        ActivityHelper.post(this::applyVisibleSwipeArea);
    }

    /**
     * The swipe strip is SWIPE_AREA_WIDTH_DP density-independent pixels wide, converted to
     * pixels: at density 2.0 the 40 becomes 80 px.
     */
    private void applyVisibleSwipeArea() {
        int width = UrlUtils.dpToPx(this, SWIPE_AREA_WIDTH_DP);
        swipeSensibleArea.setLayoutParams(new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Marks the selection as shown when it applies to the current feed, then rebuilds the menu,
     * because the publication count affects the items.
     */
    public void onPublicationsChanged() {
        if (shouldShowPublicationSelection())
            setSelectionShown(true);
        supportInvalidateOptionsMenu();
    }

    /**
     * Defaults to false when never written, so a first launch counts as not shown.
     */
    private boolean isSelectionShown() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(APP_CONFIG_PREFKEY, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(APP_CONFIG_KEY_PUBLICATION_SELECTION_SHOWED, false);
    }

    /**
     * Defaults to false, but each onCreate sets it to true before any update broadcast can arrive.
     */
    private boolean isSelectedShouldShow() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(APP_CONFIG_PREFKEY, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(APP_CONFIG_KEY_SELECTED_SHOULD_SHOW, false);
    }

    private void setSelectedShouldShow(Boolean value) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(APP_CONFIG_PREFKEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(APP_CONFIG_KEY_SELECTED_SHOULD_SHOW, value);
        prefsEditor.apply();
    }

    /**
     * Returns null when nothing is stored, because Gson returns null for null input, and also when
     * parsing throws.
     */
    private PublicationModel loadSelectedPublication() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(APP_CONFIG_PREFKEY, Context.MODE_PRIVATE);
        String modelString = sharedPreferences.getString(APP_CONFIG_KEY_SELECTED_PUB_MODEL, null);
        try {
            return new Gson().fromJson(modelString, PublicationModel.class);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * loadSelectedPublication sees the new value right away.
     */
    public void saveSelectedPublication(PublicationModel model) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(APP_CONFIG_PREFKEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		Gson gson = new Gson();
        String modelString = gson.toJson(model);
        prefsEditor.putString(APP_CONFIG_KEY_SELECTED_PUB_MODEL, modelString);
        prefsEditor.apply();
    }

    private void setSelectionShown(Boolean value) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(APP_CONFIG_PREFKEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(APP_CONFIG_KEY_PUBLICATION_SELECTION_SHOWED, value);
        prefsEditor.apply();
    }

    // ---------------------------------------------------------------------------------------------
    // Startup interface
    // ---------------------------------------------------------------------------------------------



    @Override
    public void onFirstStartupCompleted() {
        Logger.log("first startup completed");
        startupPresenter.loadConfiguration(this);
    }


    @Override
    public void onBackPressed() {
        // The toolbar manager gets the first chance to consume back; otherwise the default
        // behaviour runs.
        boolean handled = toolbarManager != null ? toolbarManager.handleBack() : false;
        if (!handled)
            super.onBackPressed();
    }

    /**
     * Ends the loading phase: loading errors are no longer received, the swipe strip is restored,
     * and a hide is requested, which tryShowContent completes once all readiness flags are set.
     */
    public void onDataLoaded() {
        localBroadcastManager.unregisterReceiver(loadingErrorReceiver);
        showSwipeArea();
        setLoadingVisibility(View.GONE);
    }

    public void showLoadingSpinner() {
        setLoadingVisibility(View.VISIBLE);
    }

    private void setLoadingVisibility(int value) {
        // The request is recorded first, so a show that arrives while a hide still waits for the
        // ready flags cancels it. Setting the same visibility again does nothing more, so
        // tryShowContent is not run twice for one hide.
        loadingHidden = value == View.GONE;
        if (loadingLayout.getVisibility() == value) return;
        // Only a show is applied directly; a hide is left to tryShowContent, so it waits for
        // readiness.
        if (value == View.VISIBLE) {
            Logger.log("Setting newsstand loading spinner to " + value);
            runOnUiThread(new LoadingVisibilityRunnable(loadingLayout, this, value));
        }
        if (loadingHidden) {
            tryShowContent();
        }
    }

    public LayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    public void showMessage(String message) {
        this.messageController.show(message);
    }

    @Override
    public void onThemeReady() {
        // Each readiness callback sets its flag and retries, so whichever of the three arrives
        // last releases the content.
        themeReady = true;
        tryShowContent();
    }

    @Override
    public void onHomeReady() {
        super.onHomeReady();
        homeReady = true;
        tryShowContent();
    }

    public NativeHomeSelectionBar getSelectionBar() {
        // Looks the bar up by id again instead of returning the bound nativeHomeSelectionBar
        // field.
        return findViewById(R.id.items_selection_bar);
    }

    public SPConfiguration getAppConfiguration() {
        return appConfiguration;
    }

    public HomePagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public void setPagerAdapter(HomePagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public SlidingTabLayout getSlidingTabLayout() {return homeSlidingTabLayout;}

    public HomeViewPager getHomeViewPager() {
        return homeViewPager;
    }

    public MessageController getMessageController() {
        return messageController;
    }

    public ConfigurationObserver getNewsstandConfig() {
        return newsstandConfig;
    }

    public HomeModel getHomeModel() {
        return homeModel;
    }

    public HomePresenter getHomePresenter() {
        return homePresenter;
    }

    public void setPageSelection(PageSelection pageSelection) {
        this.pageSelection = pageSelection;
    }
}
