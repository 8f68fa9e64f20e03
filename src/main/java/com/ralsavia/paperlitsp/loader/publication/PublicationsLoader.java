/*
 * Connects the home activity to the home presenter. load registers a local receiver for
 * publication selections, ties cleanup to the activity's destroy event, and adds this object as a
 * presenter listener. When publications arrive, it keeps the configured ones, installs a new pager
 * adapter with a page selection, and selects the presenter's id. It then posts an updated-list
 * broadcast. Errors are rebroadcast locally with their message.
 */
package com.ralsavia.paperlitsp.loader.publication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.home.HomePresenter;
import com.ralsavia.paperlitsp.presentation.home.HomeView;
import com.ralsavia.paperlitsp.presentation.presenter.PageSelection;
import com.ralsavia.paperlitsp.presentation.view.PublicationListener;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.HomePagerAdapter;

import java.util.List;

/**
 * Puts the configured publications on the home screen once the home presenter has loaded them:
 * one page per publication code the server knows, the presenter's selected one shown first.
 * Loading errors go to the home's error label.
 */
public class PublicationsLoader implements PublicationListener {

    /**
     * The application context is used for every LocalBroadcastManager call, so registration and
     * unregistration go through the same manager.
     */
    private final Context context;
    private List<String> publicationIds;
    /**
     * Set by load and cleared on destroy. onPublicationsLoaded returns early while it is null.
     */
    private PPNativeHomeActivity activity;
    private HomePagerAdapter pagerAdapter;

    private final BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PublicationModel selected = intent.getParcelableExtra("publicationModel");
            // A selection that arrives before the first publications has no adapter to act on and
            // is ignored.
            if (selected != null && pagerAdapter != null)
                pagerAdapter.selectPublication(selected.getId());
        }
    };

    public PublicationsLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void load(List<String> publicationIds, PPNativeHomeActivity activity) {
        this.publicationIds = publicationIds;
        this.activity = activity;
        HomeView presenter = HomePresenter.getInstance();
        // This registration is undone by the destroy observer added just below.
        LocalBroadcastManager.getInstance(context).registerReceiver(publicationSelectedReceiver,
                new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        // On destroy the receiver is unregistered, the presenter is detached and cleared of
        // listeners, and the activity reference is dropped, so later loads return early.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(publicationSelectedReceiver);
                presenter.unregister();
                presenter.clearListeners();
                this.activity = null;
            }
        });
        presenter.register(activity);
        presenter.addListener(this);
    }

    @Override
    public void onPublicationsLoaded(PublicationList publications, String selectedId, CategoryList categories) {
        if (activity == null)
            return;
        // Order follows publicationIds, not the server list. Ids [b, a] with server list [a, b, c]
        // give [b, a]. An id the server lacks is skipped, and a repeated id adds its publication
        // twice.
        PublicationList configured = new PublicationList();
        for (String id : publicationIds)
            for (PublicationModel publication : publications)
                if (publication.getId().equals(id))
                    configured.add(publication);
        // Each reload releases the previous adapter before a new one is built.
        if (pagerAdapter != null)
            pagerAdapter.release();
        pagerAdapter = new HomePagerAdapter(activity, configured);
        activity.setPagerAdapter(pagerAdapter);
        activity.setPageSelection(new PageSelection(activity.getSelectionBar()));
        // The selection is applied only after the new adapter and page selection are installed on
        // the activity.
        pagerAdapter.selectPublication(selectedId);
        activity.requestRefresh();
        // Posted, so the home hears it even when the list came from the cache before its onResume.
        new Handler(Looper.getMainLooper()).post(() -> LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("PublicationSelectionFragment.publicationUpdatedAction")));
    }

    @Override
    public void onError(String message) {
        // The action and extra key are plain strings that a receiver must match exactly.
        Intent intent = new Intent("SPApplication.loadingError");
        intent.putExtra("SPApplication.loadingError.message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
