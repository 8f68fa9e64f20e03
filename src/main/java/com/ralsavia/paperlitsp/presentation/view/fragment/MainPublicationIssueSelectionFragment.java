/*
 * Shows one publication's issues in a template-chosen layout, either a list or a horizontal paged
 * list, and opens the issue the user or the template picks. The presenter fetches issues for
 * publicationId and calls back onIssuesReceived, which flows through renderIssueList, setIssues
 * and refreshAdapter into whichever adapter setupListViews created. Every way of opening an issue
 * ends in openIssue, which hands it to presenter.selectIssue. Local broadcasts drive reloads,
 * removals and download-state updates, and configuration.isFirebaseBillingEnabled() decides which
 * receivers are registered in onActivityCreated and unregistered in onDestroyView. Injector.inject
 * in onCreate must run before initFromArguments, which uses the injected presenter and
 * templateHelper.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationObserver;
import com.ralsavia.paperlitcore.configuration.ResourceLabels;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueNavigator;
import com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.TabFragmentView;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.LoadMoreListener;
import com.ralsavia.paperlitsp.presentation.view.adapter.PhoneIssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.ActivityTaskQueue;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPager;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.IssueViewModel;
import com.ralsavia.paperlitsp.receivers.IssueCallbackHandler;
import com.ralsavia.paperlitsp.receivers.IssueDownloadedReceiver;
import com.ralsavia.paperlitsp.receivers.IssueListCallback;
import com.ralsavia.paperlitsp.receivers.IssueListProvider;
import com.ralsavia.paperlitsp.domain.IssueStatusUpdater;
import com.ralsavia.paperlitsp.receivers.NewIssueReceiver;
import com.ralsavia.paperlitsp.receivers.TransactionsReceiver;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.handler.IssueOpener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.UrlUtils;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the receiver listener interfaces so that TransactionsReceiver and
 * IssueDownloadedReceiver, built with this fragment in onCreate, can call back into the list
 * methods further down.
 */
public class MainPublicationIssueSelectionFragment extends BaseTabFragment implements
        IssueDownloadedReceiver.IssueListUpdateListener, TransactionsReceiver.IssueStatusListener, TabFragmentView {

    private Unbinder unbinder;
    /**
     * Issue last marked as selected. While it is null, renderIssueList opens the first issue.
     * onPublicationSelected and clearIssues reset it to null.
     */
    private IssueModel selectedIssue;
    private IssueDownloadedReceiver issueDownloadedReceiver;
    private TransactionsReceiver transactionsReceiver;
    private NewIssueReceiver newIssueReceiver;
    /**
     * Created only when Firebase billing is enabled and stays null otherwise; registration and
     * unregistration only touch it inside the same configuration branch.
     */
    private IssueCallbackHandler firebaseBillingReceiver;

    protected IssuePresenter presenter;

    protected ConfigurationObserver configurationObserver;
    protected LayoutHelper templateHelper;
    public IssueOpener issueOpener;

    protected BillingService billingService;

    RalsaviaApi apiClient;

    @Nullable
    @BindView(R.id.goBackView)
    ConstraintLayout goBackView;

    ActivityTaskQueue taskQueue;

    IssueStatusUpdater issueStore;

    @BindView(R.id.fragment_issue_list_view)
    protected
    RecyclerView issueListView;

    @BindView(R.id.issues_list_view_loading_progress)
    View issuesLoader;

    protected SPConfiguration configuration;

    ThreadExecutor threadExecutor;

    IssueNavigator issueNavigator;

    protected IssueAdapter adapter;

    protected int selectedTemplate;

    /**
     * Shared with the receivers through issueListCallback and issuesProvider. setIssues,
     * updateIssues and clearIssues replace the reference rather than mutating it, so those getters
     * always return whichever list is current when they are called.
     */
    protected List<IssueModel> issues = new ArrayList<>();

    protected boolean monoPublication;

    /**
     * Set by onTabSelected and cleared by onTabDeselected. onResume resumes the presenter only
     * while this is true.
     */
    protected boolean resumed = false;

    @Nullable
    @BindView(R.id.fragment_issue_list_view_paged)
    public RecyclerViewPager pagedIssueListView;

    @BindView(R.id.no_item_in_list)
    PPTextView tvNoItemInList;

    Context context;

    protected ScrollListener scrollListener;
    private IssueViewModel viewModel;
    /**
     * Becomes true after the first renderIssueList, even when the list was empty; onTabSelected
     * auto-opens an issue only after this.
     */
    private boolean listRendered = false;
    private List<IssueModel> pendingIssues = null;
    private String publicationId;
    /**
     * Set when a publication change happens on an auto-open template. It makes the next non-empty
     * render open the first issue, and is then cleared.
     */
    private boolean pendingLoad;

    /**
     * Gives IssueCallbackHandler read access to the current issues and a way to push them to the
     * adapter. onIssuesUpdated does nothing before the adapter is created or after onDestroy nulls
     * it.
     */
    private IssueListCallback issueListCallback = new IssueListCallback() {
        @Override
        public List<IssueModel> getIssues() {
            return MainPublicationIssueSelectionFragment.this.issues;
        }

        @Override
        public void onIssuesUpdated() {
            if (MainPublicationIssueSelectionFragment.this.adapter != null) {
                MainPublicationIssueSelectionFragment.this.adapter.updateIssues(MainPublicationIssueSelectionFragment.this.issues);
            }
        }
    };

    /**
     * Lets NewIssueReceiver read the issue list as it is at the moment of each broadcast.
     */
    private IssueListProvider issuesProvider = new IssueListProvider() {
        @Override
        public List<IssueModel> getIssues() {
            return MainPublicationIssueSelectionFragment.this.issues;
        }
    };

    private BroadcastReceiver detailInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private BroadcastReceiver transactionsResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainPublicationIssueSelectionFragment.this.loadIssues();
        }
    };

    /**
     * Removes the deleted issues from the adapter only; the fragment's own issues list is left
     * unchanged. An absent or empty list in the extra is ignored.
     */
    private BroadcastReceiver archivedDeletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<IssueModel> issueList = intent.getExtras().getParcelableArrayList(
                    "com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
            if (issueList == null || issueList.isEmpty()) {
                return;
            }
            MainPublicationIssueSelectionFragment.this.adapter.removeIssues(issueList);
        }
    };

    /**
     * Switches the fragment to another publication. It resets the presenter, clears the selection,
     * shows the loader in place of the list, records the new id and fetches its issues.
     */
    private void onPublicationSelected(PublicationModel publication) {
        String selectedPublicationId = publication.getId();
        // selectPublication below sends this same broadcast: the list shown comes back here.
        // Of the home's tabs, only the one shown follows the selection.
        if (selectedPublicationId.equals(publicationId) || !getUserVisibleHint()) {
            return;
        }
        // The presenter is replaced by a fresh one attached to the same ViewModel. After onDestroy
        // the presenter is null, and this step is skipped.
        if (presenter != null) {
            presenter.destroy();
            presenter = new IssuePresenter();
            presenter.attach(this, viewModel);
        }

        selectedIssue = null;
        setListVisibility(View.GONE);
        showLoader();
        // On auto-open templates, pendingLoad makes the coming render open the first issue of the
        // new publication.
        if (templateHelper.shouldAutoOpenIssue(context, selectedTemplate)) {
            setPendingLoad();
        }
        selectPublication(selectedPublicationId);
        scrollListToTop();
        loadIssues();
    }

    /**
     * Resets the scroll position of whichever list view exists, then points the navigator at index
     * 0 of the issues list as it stands at that moment. An empty list leaves the navigator
     * unchanged.
     */
    private void scrollListToTop() {
        if (issueListView != null) {
            issueListView.scrollToPosition(0);
        } else if (pagedIssueListView != null) {
            pagedIssueListView.scrollToPosition(0);
        }
        if(getIssues().size() > 0) {
            issueNavigator.setCurrentIssue(getIssues().get(0));
        }
    }

    /**
     * Registered only between onResume and onPause, so only a fragment that is resumed follows
     * publication changes. A broadcast without a PublicationModel extra is ignored.
     */
    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PublicationModel publication = intent.getParcelableExtra("publicationModel");
            if (publication != null)
                onPublicationSelected(publication);
        }
    };

    public MainPublicationIssueSelectionFragment() {
    }

    /**
     * Packs everything the fragment needs into its arguments. The tab title string and its label
     * key are resolved from ResourceLabels at creation time, so getTabTitle and getTabResourceId
     * read fixed values later.
     */
    public static MainPublicationIssueSelectionFragment newInstance(Context context, String publicationId, int selectedTemplate, boolean isMonoPublication) {
        MainPublicationIssueSelectionFragment f = new MainPublicationIssueSelectionFragment();
        Bundle args = new Bundle();
        args.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId);
        args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        ResourceLabels r = new ResourceLabels();
        final int id = r.getMainPublicationLabel(context);
        String title = context.getString(id);
        args.putString(BaseTabFragment.tabTitle, title);
        args.putInt("TabbedFragment.tabResourceId", r.getLabelKey(id));
        args.putBoolean("IssueDetailsFragment.isMonoPublication", isMonoPublication);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);

        // Two mutually exclusive receiver sets: the Firebase handler, or the transaction and
        // download receivers. NewIssueReceiver is built in both cases.
        if (configuration.isFirebaseBillingEnabled()) {
            this.firebaseBillingReceiver = new IssueCallbackHandler(issueListCallback, this.issueStore);
        }

        transactionsReceiver = new TransactionsReceiver(this, configuration, billingService);
        issueDownloadedReceiver = new IssueDownloadedReceiver(this, configuration, billingService);
        newIssueReceiver = new NewIssueReceiver(issuesProvider, apiClient, threadExecutor);
        // Must follow Injector.inject, because it uses templateHelper to build the scroll listener
        // and attaches the injected presenter.
        initFromArguments(savedInstanceState);
    }

    protected void initFromArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        selectedTemplate = arguments.getInt("TemplatedFragment.selectedTemplate");

        scrollListener = new ScrollListener(this, templateHelper, selectedTemplate);

        monoPublication = arguments.getBoolean("IssueDetailsFragment.isMonoPublication");
        scrolledToSelection = false;

        // The ViewModel is scoped to this fragment and outlives configuration changes; the
        // presenter is attached to it.
        viewModel = ViewModelProviders.of(this).get(IssueViewModel.class);
        presenter.attach(this, viewModel);

        // The saved id is preferred over the argument, so a publication chosen later through
        // onPublicationSelected survives recreation.
        if (savedInstanceState != null) {
            publicationId = savedInstanceState.getString("MainPublicationIssueSelectionFragment.publicationId");
        } else {
            publicationId = arguments.getString("MainPublicationIssueSelectionFragment.publicationId");
        }
        // A template that requires a publication cannot work without an id, so the loader is
        // hidden and the home activity navigates back.
        if (publicationId == null && templateHelper.requiresPublication(selectedTemplate)) {
            hideLoader();
            ((PPNativeHomeActivity) getActivity()).goBack();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The template decides the layout. That layout determines which of issueListView and
        // pagedIssueListView is bound, and so which adapter setupListViews creates.
        View view = inflater.inflate(templateHelper.getLayoutResId(selectedTemplate), container, false);
        unbinder = ButterKnife.bind(this, view);
        setupListViews();
        // Issues that arrived while detached are rendered once, now that the adapters exist. An
        // empty pending list is not rendered, so the "no issues" state is not replayed.
        if (pendingIssues != null && !pendingIssues.isEmpty()) {
            renderIssueList(pendingIssues);
        }
        pendingIssues = null;
        // A fresh fetch is started each time the view is created, after any pending results have
        // been shown.
        loadIssues();
        templateHelper.applyStyle(selectedTemplate, configurationObserver, view, context);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every receiver registered here is unregistered in onDestroyView under the same
        // configuration check. Without Firebase billing, NEW_ISSUE_DOWNLOADED reaches both
        // issueDownloadedReceiver and newIssueReceiver.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        if (configuration.isFirebaseBillingEnabled()) {
            localBroadcastManager.registerReceiver(firebaseBillingReceiver, new IntentFilter(
                    "FirebaseBillingReceiver.updateIntent"));
            localBroadcastManager.registerReceiver(firebaseBillingReceiver, new IntentFilter(
                    "SPArchiveRequestReceiver.updateIntent"));
        } else {
            localBroadcastManager.registerReceiver(issueDownloadedReceiver, new IntentFilter(
                    "com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
            localBroadcastManager.registerReceiver(transactionsReceiver, new IntentFilter(
                    "BillingService.transactionsUpdated"));
            localBroadcastManager.registerReceiver(transactionsResetReceiver, new IntentFilter(
                    "BillingService.transactionsReset"));
            localBroadcastManager.registerReceiver(archivedDeletedReceiver, new IntentFilter(
                    "com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
        }
        localBroadcastManager.registerReceiver(newIssueReceiver,
                new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));

        localBroadcastManager.registerReceiver(detailInfoReceiver, new IntentFilter(
                "IssueDetailsFragment.updateDetailInfo"));
    }


    @Override
    public void onResume() {
        super.onResume();

        // The presenter is resumed only if this tab was selected; the first resume of an
        // unselected tab skips it.
        if (resumed) {
            presenter.resume(getContext());
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The manager here comes from the application context.
            // LocalBroadcastManager.getInstance yields the same instance for any context of the
            // app, so the unregister in onPause matches.
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(
                    publicationSelectedReceiver, new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is paused unconditionally, even when onResume did not resume it.
        presenter.pause();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(publicationSelectedReceiver);
        }
    }

    /**
     * Records the id that loadIssues fetches and that onSaveInstanceState stores. The home
     * activity is told only when it is a PPNativeHomeActivity.
     */
    protected void selectPublication(String publicationId) {
        if (getActivity() instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) getActivity()).setSelectedPublicationId(publicationId);
        }
        this.publicationId = publicationId;
    }

    /**
     * The results come back through the view callbacks onIssuesReceived or onLoadError.
     */
    protected void loadIssues() {
        presenter.fetchIssues(publicationId);
    }

    /**
     * The adapter is not refreshed here; it keeps its items until the next render or
     * refreshAdapter.
     */
    private void clearIssues() {
        selectedIssue = null;
        this.issues = new ArrayList<>();
        presenter.resetState();
    }

    /**
     * Only one list is set up, and issueListView takes precedence when both are bound.
     */
    private void setupListViews() {
        if (issueListView != null) {
            setupIssueListView();
        } else if (pagedIssueListView != null) {
            setupPagedIssueListView();
        }
        if (goBackView != null) {
            goBackView.setOnClickListener(this::onGoBackClicked);
        }
    }

    private void onGoBackClicked(View view) {
        ((PPNativeHomeActivity) getActivity()).goBack();
    }

    /**
     * The layout manager comes from the template. The scroll listener is added only when the
     * template asks for it, whereas the paged list always gets it.
     */
    private void setupIssueListView() {
        Logger.debug("Creating tablet adapter");
        RecyclerView.LayoutManager layoutManager = templateHelper.createLayoutManager(selectedTemplate, getActivity());
        this.issueListView.setLayoutManager(layoutManager);
        createTabletAdapter();
        if (templateHelper.usesScrollListener(selectedTemplate)) {
            this.issueListView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Protected so that subclasses can supply another adapter for the non-paged list.
     */
    protected void createTabletAdapter() {
        IssueListAdapter tabletAdapter = new IssueListAdapter(getActivity(), monoPublication, configuration,
                presenter, issueListView, configurationObserver, selectedTemplate, templateHelper, issueOpener, billingService);
        this.adapter = tabletAdapter;
        issueListView.setAdapter(tabletAdapter);
    }

    /**
     * Horizontal linear layout for the paged variant. The scroll listener is always attached here.
     */
    private void setupPagedIssueListView() {
        Logger.debug("Creating phone adapter or home7");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        pagedIssueListView.setLayoutManager(layoutManager);
        pagedIssueListView.setHasFixedSize(true);
        pagedIssueListView.setLongClickable(true);
        pagedIssueListView.addOnScrollListener(scrollListener);

        PhoneIssueAdapter phoneAdapter = new PhoneIssueAdapter(getActivity(), issueOpener, monoPublication, configuration, selectedTemplate,
                pagedIssueListView, templateHelper, presenter);
        adapter = phoneAdapter;
        pagedIssueListView.setAdapter(phoneAdapter);
        pagedIssueListView.setHasFixedSize(true);
    }

    @Override
    public String getTabTitle() {
        return getArguments().getString(BaseTabFragment.tabTitle);
    }

    /**
     * On auto-open templates, selecting the tab opens the presenter's current issue, or the first
     * issue when there is none. Nothing happens before the first render.
     */
    @Override
    public void onTabSelected() {
        resumed = true;
        if (listRendered && templateHelper.shouldAutoOpenIssue(context, selectedTemplate)) {
            IssueModel issue = presenter.getCurrentIssue();
            if (issue != null) {
                openIssue(issue);
            } else {
                selectFirstIssue();
            }
        }
    }

    @Override
    public void onTabDeselected() {
        resumed = false;
    }

    /**
     * A null issue clears the field but leaves the adapter's current marking in place.
     */
    @Override
    public void setSelectedIssue(IssueModel selectedIssue) {
        this.selectedIssue = selectedIssue;
        if (this.adapter != null && selectedIssue != null) {
            this.adapter.markSelected(selectedIssue.getPublicationId(), selectedIssue.getIssueId());
        }
    }

    @Override
    public long getTabResourceId() {
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public HomeView.FragmentType getFragmentType() {
        return HomeView.FragmentType.MAIN_PUBLICATION;
    }

    @Override
    public String resolveTitle(LayoutHelper templateHelper, int index) {
        return templateHelper.getTitle(index);
    }

    /**
     * Receives the presenter's fetch results.
     */
    @Override
    public void onIssuesReceived(List<IssueModel> issues) {
        Logger.debug("Rendering issue list:" + issues);
        // Results that arrive while the fragment is detached are kept and rendered when its view
        // is made again.
        if (isAdded()) {
            renderIssueList(issues);
        } else {
            pendingIssues = issues;
        }
    }

    /**
     * Chooses what to open after a fetch. Example: with no selection and [A, B], A is opened. With
     * B selected and present, B is reopened. With C selected but absent, the list is shown and
     * nothing is opened. An empty or null list shows the empty state, and either way listRendered
     * is set.
     */
    private void renderIssueList(List<IssueModel> issues) {
        if (issues == null || issues.isEmpty()) {
            showNoIssues();

        } else {
            setIssues(issues);
            // pendingLoad is cleared before opening, so later renders of the same publication keep
            // the user's selection.
            if (noSelectedIssue() || isPendingLoad()) {
                clearPendingLoad();
                selectFirstIssue();
            } else if (containsSelectedIssue(issues)) {
                selectCurrentIssue();
            }
        }
        markListRendered();
    }

    private boolean containsSelectedIssue(List<IssueModel> issues) {
        // Membership relies on IssueModel.equals.
        return issues.contains(selectedIssue);
    }

    private void clearPendingLoad() {
        pendingLoad = false;
    }

    private boolean isPendingLoad() {
        return pendingLoad;
    }

    protected void setPendingLoad() {
        pendingLoad = true;
    }

    private boolean noSelectedIssue() {
        return selectedIssue == null;
    }

    private void markListRendered() {
        listRendered = true;
    }

    /**
     * Installs a new list and shows it. The comparison uses List.equals, element by element.
     * Example: old [A, B] and new [A, B] keep the scroll to the selected issue. New [C, A, B]
     * differs, so the list scrolls to top and the navigator moves to C.
     */
    protected void setIssues(List<IssueModel> issues) {
        List<IssueModel> oldIssues = this.issues;
        assignIssues(issues);
        scrollToSelectedIssue();
        updateCurrentIssue();
        setListVisibility(View.VISIBLE);
        setEmptyVisibility(View.GONE);
        if (!oldIssues.equals(issues)) {
            scrollListToTop();
        }
    }

    private void assignIssues(List<IssueModel> issues) {
        this.issues = issues;
        refreshAdapter();
    }

    private void scrollToSelectedIssue() {
        if (pagedIssueListView != null || issueListView != null) {

            // Scrolls only when the presenter's current issue is in the list; its position is
            // looked up by issue id.
            if (issues.contains(presenter.getCurrentIssue())) {
                int scrollIndex = indexOfIssue(presenter.getCurrentIssue().getIssueId());

                if (pagedIssueListView != null) {
                    pagedIssueListView.scrollToPosition(scrollIndex);
                } else if (issueListView != null) {
                    issueListView.scrollToPosition(scrollIndex);
                }
            }

            // The flag is reset after every list assignment, whether or not a scroll happened.
            setScrolledToSelection(false);
        }
    }

    /**
     * Re-applies the selection mark after refreshAdapter has repopulated the adapter.
     */
    private void updateCurrentIssue() {
        if (selectedIssue != null) {
            adapter.markSelected(selectedIssue.getPublicationId(), selectedIssue.getIssueId());
        }
    }

    /**
     * Besides showing the empty message, broadcasts a loading error that carries the "no issues
     * found" text.
     */
    protected void showNoIssues() {
        styleEmptyMessage();
        setListVisibility(View.GONE);
        setEmptyVisibility(View.VISIBLE);
        Intent noIssuesIntent = new Intent("SPApplication.loadingError");
        noIssuesIntent.putExtra("SPApplication.loadingError.message", getString(R.string.sp_no_issues_found_err));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(noIssuesIntent);
    }

    /**
     * Opens index 0; with an empty list nothing is opened.
     */
    public void selectFirstIssue() {
        IssueModel defaultIssueToOpen = null;
        if (issues.size() > 0) {
            defaultIssueToOpen = issues.get(0);
        }
        if (defaultIssueToOpen != null) {
            openIssue(defaultIssueToOpen);
        }
    }

    public void selectCurrentIssue() {
        if (selectedIssue != null) {
            openIssue(selectedIssue);
        }
    }

    @Override
    public void updateIssues(List<IssueModel> issues) {
        this.issues = issues;
        refreshAdapter();
    }

    /**
     * Returns the first position whose issue id equals issueId, or -1. Null entries and null ids
     * are skipped. Example: ids [x, null, y] and "y" give 2.
     */
    private int indexOfIssue(String issueId) {
        int index = -1;
        for (int i = 0; i < this.issues.size(); i++) {
            IssueModel issue = this.issues.get(i);
            if (issue != null && issue.getIssueId() != null) {
                if (issue.getIssueId().equals(issueId)) {
                    return i;
                }
            }
        }

        return index;
    }

    /**
     * Clears and repopulates the adapter, and arms a one-shot load-more listener. On its first
     * call the listener detaches itself, shows the loading indicator and asks the presenter for
     * more, so at most one loadMore runs per refresh until the next refresh re-arms it.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.clear();
            adapter.setLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    adapter.setLoadMoreListener(null);
                    adapter.showLoadingIndicator();
                    presenter.loadMore();
                }
            });
            adapter.setIssues(this.issues);
        }
    }

    @Override
    public void onReloadRequested() {
        // The reset runs through taskQueue with the activity. onDestroyView cancels it so it
        // cannot run after the views are gone.
        taskQueue.enqueue(getActivity(), this::resetAndReload);
    }

    /**
     * The order matters: clear the list and presenter state, drop the ViewModel selection, reset
     * scrolling (the navigator stays put because the list is now empty), then fetch again.
     */
    private void resetAndReload() {
        clearIssues();
        viewModel.setSelection(null);
        scrollListToTop();
        loadIssues();
    }

    @Override
    public void clearAdapter() {
        adapter.clear();
    }

    /**
     * Besides showing the progress view, resets the issue navigator.
     */
    @Override
    public void showLoader() {
        issueNavigator.reset();
        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoader() {
        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadError(String errorMessage) {
        showErrorMessage(errorMessage);
        // The injected application context stays set once detached, when getContext is null.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SPApplication.loadingError"));
    }

    /**
     * This returns the application context, or null once detached. The broadcast managers used in
     * this class while it is attached are obtained through it.
     */
    @Override
    public Context getContext() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return null;
        } else {
            return getActivity().getApplicationContext();
        }
    }

    /**
     * The task queue is cancelled first so that no queued reset touches the views being torn down.
     * Receivers are removed in the same branches in which they were registered, and the adapter
     * releases its view holders.
     */
    @Override
    public void onDestroyView() {
        taskQueue.cancel();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.unregisterReceiver(newIssueReceiver);
        localBroadcastManager.unregisterReceiver(detailInfoReceiver);
        if (configuration.isFirebaseBillingEnabled()) {
            localBroadcastManager.unregisterReceiver(firebaseBillingReceiver);
        } else {
            localBroadcastManager.unregisterReceiver(issueDownloadedReceiver);
            localBroadcastManager.unregisterReceiver(transactionsReceiver);
            localBroadcastManager.unregisterReceiver(archivedDeletedReceiver);
            localBroadcastManager.unregisterReceiver(transactionsResetReceiver);
        }

        if (issueListView != null) {
            issueListView.removeOnScrollListener(scrollListener);
            issueListView = null;
        }

        if (adapter != null) {
            adapter.releaseViewHolders();
        }

        super.onDestroyView();
    }

    /**
     * ButterKnife bindings are released here, not in onDestroyView. The presenter and adapter are
     * nulled, so callbacks that check for null become no-ops.
     */
    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (adapter != null) {
            adapter.setLoadMoreListener(null);
            adapter = null;
        }
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (configurationObserver != null) {
            configurationObserver.unregister(issuesLoader);
            configurationObserver = null;
        }
        templateHelper = null;
        configuration = null;
        homeView = null;
        super.onDestroy();
    }

    public boolean isScrolledToSelection() {
        return scrolledToSelection;
    }

    /**
     * Reset in initFromArguments and after each scrollToSelectedIssue; read through
     * isScrolledToSelection.
     */
    private boolean scrolledToSelection;

    public void setScrolledToSelection(boolean scrolledToSelection) {
        this.scrolledToSelection = scrolledToSelection;
    }

    /**
     * Every path that opens an issue, automatic or not, goes through the presenter's selection.
     */
    public void openIssue(IssueModel issue) {
        presenter.selectIssue(issue);
    }

    private void styleEmptyMessage() {
        if (tvNoItemInList != null) {
            // The text colour comes from a string resource, with Color.BLACK passed as the
            // default.
            tvNoItemInList.setTextColor(UrlUtils.parseColor(
                    getString(R.string.key_primary_background_color_1), Color.BLACK));
        }
    }

    /**
     * Only one list view is changed, and issueListView takes precedence, matching setupListViews.
     */
    private void setListVisibility(int visibility) {
        if (issueListView != null) {
            issueListView.setVisibility(visibility);
        } else if (pagedIssueListView != null) {
            pagedIssueListView.setVisibility(visibility);
        }
    }

    private void setEmptyVisibility(int visibility) {
        if (tvNoItemInList != null) {
            tvNoItemInList.setVisibility(visibility);
        }
    }

    @Override
    public void onPositionChanged(int oldPosition, int newPosition) {
    }

    @Override
    public List<IssueModel> getIssues() {
        return issues;
    }

    /**
     * Refreshes the adapter's items from the fragment's current issues list.
     */
    @Override
    public void notifyIssuesChanged(List<IssueModel> issues) {
        if (adapter != null) {
            adapter.updateIssues(this.issues);
        }
    }

    /**
     * Only issues that are not yet downloaded are pushed to the adapter, each by issue id and
     * publication id.
     */
    @Override
    public void updateDownloadStates(List<IssueModel> issues) {
        for (IssueModel issue : issues) {
            if (!issue.isDownloaded() && adapter != null) {
                adapter.updateIssue(issue.getIssueId(), issue.getPublicationId());
            }
        }
    }
}
