package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitsp.model.PublicationList;

/**
 * Receives the publication list loaded for the home screen.
 */
public interface PublicationListener {

    void onPublicationsLoaded(PublicationList publications, String selectedId, CategoryList categories);

    void onError(String message);
}
