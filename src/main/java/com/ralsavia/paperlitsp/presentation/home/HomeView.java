package com.ralsavia.paperlitsp.presentation.home;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitsp.presentation.presenter.BasePresenter;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.PublicationListener;

/**
 * Home screen contract: binds the activity, registers publication listeners and exposes the cached
 * publications, their categories and the chosen publication.
 */
public interface HomeView extends BasePresenter {

    void attachActivity(PPNativeHomeActivity activity);

    /**
     * Listeners that register after a load still receive the cached list.
     */
    void addListener(final PublicationListener publicationListener);

    Publication getSelectedPublication();

    Publications getPublications();

    CategoryList getCategories();
}
