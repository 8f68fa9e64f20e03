package com.ralsavia.paperlitsp.remote.publications;

import com.ralsavia.paperlitcore.domain.Publications;

/**
 * Holds the publication list last loaded.
 */
public interface PublicationsRepository {

    /**
     * The publication list, or null before it is loaded.
     */
    Publications getPublications();
}
