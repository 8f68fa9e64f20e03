package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.home.HomeView;
import com.ralsavia.paperlitsp.presentation.view.PublicationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the publications that can be chosen from have changed.
 */
public class PublicationSelector implements PublicationListener {

    public interface SelectionListener {
        void onPublicationsChanged();
    }

    private final List<SelectionListener> listeners = new ArrayList<>();
    private boolean loaded;

    public PublicationSelector(HomeView homeView) {
        // Registers at construction, so the selector hears every load of the home view.
        homeView.addListener(this);
    }

    /**
     * A listener added after the publications have loaded hears of them at once.
     */
    public void addListener(SelectionListener listener) {
        // A listener already present is not added twice, so each change reaches it once.
        if (!listeners.contains(listener))
            listeners.add(listener);
        // This runs even for a listener already present, so adding it again notifies it again.
        if (loaded)
            listener.onPublicationsChanged();
    }

    @Override
    public void onPublicationsLoaded(PublicationList publications, String selectedId, CategoryList categories) {
        loaded = true;
        for (SelectionListener listener : listeners)
            listener.onPublicationsChanged();
    }

    @Override
    public void onError(String message) {
    }
}
