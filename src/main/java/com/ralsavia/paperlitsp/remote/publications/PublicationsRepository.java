package com.ralsavia.paperlitsp.remote.publications;

import com.ralsavia.paperlitcore.domain.Issue2;

/**
 * Holds the publication list last loaded.
 */
public interface PublicationsRepository {

    /**
     * The publication list, or null before it is loaded.
     */
    Issue2 getPublications();
}
