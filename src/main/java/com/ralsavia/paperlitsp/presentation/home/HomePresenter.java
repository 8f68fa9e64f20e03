/*
 * Keeps one shared cache of publications and categories loaded through the interactor, tracks the
 * selected publication and pushes both to registered listeners. The first load is applied only
 * while nothing is cached. Later lists arrive through onPublications, are held as pending and are
 * applied by a task on the attached activity's queue; that task checks the selection against the
 * new list and then broadcasts the list locally. The selection can also change through a local
 * broadcast, and is stored in shared preferences when the newsstand is unlocked and the default
 * publication's layout is selectable.
 */
package com.ralsavia.paperlitsp.presentation.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.paperlitsp.interactors.PublicationsInteractor;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationMapper;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.PublicationListener;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.ActivityTaskQueue;
import com.ralsavia.reader.ReaderApplication;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter implements PublicationsInteractor.Callback, HomeView {

    /**
     * Lazily created single presenter, typed as HomeView so callers see only the contract.
     */
    private static HomeView instance;
    public PublicationsInteractor publicationsInteractor;
    public PublicationMapper mapper;
    public SPConfiguration configuration;
    public LayoutHelper layoutHelper;

    /**
     * Receivers of loaded lists and errors; clearListeners empties it together with the activity
     * reference.
     */
    private ArrayList<PublicationListener> listeners = new ArrayList<>();

    /**
     * Null until the first applySelection; replaced on each applied load or refresh.
     */
    private Publications publications = null;
    /**
     * Set only through applySelection; refreshes pass the existing value back in, so only the
     * first load supplies categories.
     */
    private CategoryList categories = null;

    /**
     * Newest refreshed list waiting for its queued task; each task reads this field when it runs,
     * so several refreshes queued before a task runs apply only the newest list, once.
     */
    private Publications pendingPublications = null;
    private Publication selectedPublication = null;
    private PPNativeHomeActivity activity = null;

    private HomePresenter() {
        // Dependencies must be injected before the selection check below, because it reads
        // configuration and the layout helper.
        Injector.inject(this);

        // When the default publication's layout entry is the default, any saved id is wiped, so
        // loadSavedId returns null and resolveSelectedId falls back to the first publication.
        if (shouldRestoreSelection())
            clearSavedSelection();
    }

    public static HomeView getInstance() {
        if (instance == null) {
            // The inner null check stops a second presenter being built when two threads pass the
            // outer check together.
            synchronized (BillingService.class) {
                if (instance == null)
                    instance = new HomePresenter();
            }
        }

        return instance;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the id of the model is used; it is matched against the cached list, so this
            // path expects publications to be loaded already.
            PublicationModel selected = intent.getParcelableExtra("publicationModel");

            if (selected == null)
                return;

            // Falls back to the first cached item when the id is unknown; saved for the next start.
            setSelectedPublication(findPublicationById(selected.getId()));
        }
    };

    @Override
    public void register(Context context) {
        // The fetch below runs only when a non-empty list is cached; the first fetch comes from
        // attachActivity.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));

        // Refresh publications in background if already loaded
        if (hasPublications())
            fetchPublications();
    }

    @Override
    public void unregister() {
        // Uses the attached activity as context, so it needs attachActivity to have run and
        // clearListeners not to have cleared it since.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    @Override
    public void clearListeners() {
        listeners.clear();
        activity = null;
    }

    @Override
    public void addListener(final PublicationListener publicationListener) {
        // A listener added after data is cached gets the mapped list, the selected id and the
        // categories at once, even if it was already registered.
        if (!listeners.contains(publicationListener))
            listeners.add(publicationListener);

        // Notify listener about cache if not null
        if (publications != null && publications.size() > 0 && mapper != null)
            publicationListener.onPublicationsLoaded(mapper.toPublicationList(publications), selectedPublication.getId(), categories);
    }

    @Override
    public void attachActivity(PPNativeHomeActivity activity) {
        this.activity = activity;
        // The activity is stored first because onRefreshRequested queues work only while an
        // activity is attached.
        this.fetchPublications();
    }

    private boolean hasPublications() {
        return publications != null && publications.size() > 0;
    }

    private void fetchPublications() {
        publicationsInteractor.execute(this);
    }

    // Save selection only if enabled
    private void setSelectedPublication(Publication publication) {
        // The in-memory selection is always replaced; persistSelectedPublication reads this field,
        // so the assignment must come first.
        selectedPublication = publication;

        if (shouldSaveSelection())
            persistSelectedPublication();
    }

    private void clearSavedSelection() {
        SharedPreferences settings = getPreferences();

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            // Putting null removes the key, so loadSavedId then returns null.
            editor.putString("NewstandTabbedContainerFragment_pref_key_selected_secondary_pub_id", null);
            editor.apply();
        }
    }

    // region PublicationSelectionFragment.Settings

    // Selectable publication preference
    private boolean shouldSaveSelection() {
        return !configuration.isNewsstandLocked() && layoutHelper.isSelectable(getDefaultIndex());
    }

    // Default publication preference
    private boolean shouldRestoreSelection() {
        return layoutHelper.isDefault(getDefaultIndex());
    }

    private int getDefaultIndex() {
        // The first configured publication code is treated as the default, so the code list must
        // not be empty.
        String defaultId = configuration.getPublicationCodes().get(0);
        // This index drives both shouldSaveSelection and shouldRestoreSelection.
        return layoutHelper.findIndex(defaultId, layoutHelper.getIds());
    }

    // endregion

    // region SharedPrefs utility

    private Context getAppContext() {
        return ReaderApplication.getInstance().getApplicationContext();
    }

    private SharedPreferences getPreferences() {
        Context context = getAppContext();
        // Null when no app context is available; every caller then skips the read or write.
        return context != null ? context.getSharedPreferences("NewstandTabbedContainerFragment_pref_key", Context.MODE_PRIVATE) : null;
    }

    private void persistSelectedPublication() {
        saveSelectedId(selectedPublication.getId());
    }

    // endregion

    // region Preference utility

    private void saveSelectedId(String id) {
        SharedPreferences settings = getPreferences();

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("NewstandTabbedContainerFragment_pref_key_selected_secondary_pub_id", id);
            editor.apply();
        }
    }

    private String loadSavedId() {
        String savedId = null;
        SharedPreferences settings = getPreferences();

        if (settings != null) {
            savedId = settings.getString("NewstandTabbedContainerFragment_pref_key_selected_secondary_pub_id", null);

            // Empty strings become null, so callers handle a single "nothing saved" case.
            if (StringUtils.isEmpty(savedId))
                savedId = null;
        }

        return savedId;
    }

    /**
     * Replaces the cache but keeps an existing selection; refreshPublications runs
     * applyPendingUpdate first, so the selection is already valid for the new list.
     */
    private void applySelection(Publications publications, CategoryList categories) {
        // Store results
        this.publications = publications;
        this.categories = categories;

        // Compute selected
        if (selectedPublication == null)
            selectedPublication = resolveInitialPublication();

        // Notify listeners
        if (mapper != null && listeners != null) {
            // Mapped once and shared by all listeners; null entries are skipped.
            PublicationList publicationList = mapper.toPublicationList(publications);

            if (listeners.size() > 0)
                for (PublicationListener listener : listeners)
                    if (listener != null)
                        listener.onPublicationsLoaded(publicationList, selectedPublication.getId(), this.categories);
        }
    }

    @Override
    public Publication getSelectedPublication() {
        return selectedPublication;
    }

    @Override
    public Publications getPublications() {
        return publications;
    }

    @Override
    public CategoryList getCategories() {
        return categories;
    }

    // endregion

    // region PublicationsInteractor.Callback

    @Override
    public void onPublicationsWithCategories(Publications publications, CategoryList categories) {
        // Ignored once a non-empty list is cached, so later lists go through onPublications
        // instead.
        if (!hasPublications())
            applySelection(publications, categories);
    }

    @Override
    public void onPublications(Publications publications) {
        onRefreshRequested(publications);
    }

    @Override
    public void onError(ContentResponse response) {
        notifyError(response);
    }

    // endregion

    private Publication resolveInitialPublication() {
        Publication selected;
        int count = publications.size();

        // Example: with three items, saving enabled and a saved id matching the second item, the
        // second item is chosen. With saving disabled the first mapped id is used.
        if (count > 1) {
            // Default to stored selection, or to the first in the list otherwise
            String id = resolveSelectedId();
            // resolveSelectedId falls back to the first mapped id, and findPublicationById falls
            // back to the first item when that id is unknown.
            selected = id != null ? findPublicationById(id) : null;

        } else {
            // Use the only one
            selected = publications.getItems().get(0);
        }

        return selected;
    }

    private Publication findPublicationById(String id) {
        List<Publication> items = publications.getItems();

        for (Publication publication : items)
            if (publication.getId().equals(id))
                return publication;

        // Fallback to the first in the list
        return items.get(0);
    }

    private String resolveSelectedId() {
        // Example: saving enabled with nothing stored returns the first mapped id and stores it,
        // so the next start restores it; with saving disabled the stored id is ignored and nothing
        // is written.
        boolean saveSelection = shouldSaveSelection();
        String id = saveSelection ? loadSavedId() : null;

        // Check if present, or fallback to default
        if (id == null)
            id = mapper.toPublicationList(publications).getIds().get(0);

        // Save for next usage, if enabled
        if (saveSelection)
            saveSelectedId(id);

        return id;
    }

    private void notifyError(ContentResponse response) {
        // Listeners receive only the response message, and nothing is sent for a null response.
        if (listeners != null && listeners.size() > 0 && response != null)
            for (PublicationListener listener : listeners)
                if (listener != null)
                    listener.onError(response.getMessage());
    }

    private void onRefreshRequested(Publications publications) {
        // Store a pending reference
        pendingPublications = publications;

        // Delegate refresh

        if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
            ActivityTaskQueue.getInstance().enqueue(activity, this::refreshPublications);
    }

    /**
     * Order matters: the selection is checked against the pending list before applySelection, the
     * pending field is cleared only after use, and the broadcast comes last so that it carries the
     * new cache.
     */
    private void refreshPublications() {
        // A task queued by an earlier refresh already applied the latest pending list.
        if (pendingPublications == null)
            return;

        // Force update of id, resolve on pending list
        applyPendingUpdate();

        // Update lists and notify
        applySelection(pendingPublications, categories);

        // Clear temp
        pendingPublications = null;

        // Broadcast to refresh components
        broadcastUpdate();
    }

    private void broadcastUpdate() {
        if (activity != null) {
            Intent intent = new Intent("PublicationSelectionFragment.publicationUpdatedAction");
            // Sends a copy of the items that applySelection has just cached.
            intent.putExtra("PublicationSelectionFragment.publicationUpdated.list", new ArrayList<>(publications.getItems()));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    private void applyPendingUpdate() {
        Publication first = pendingPublications.getItems().get(0);

        // Expects an existing selection, which the first load sets. Example: if the selection is
        // "b" and the new ids are [a, c], it moves to a and is saved when saving is enabled.
        if (!pendingPublications.getIds().contains(selectedPublication.getId()))
            setSelectedPublication(first);
    }
}
