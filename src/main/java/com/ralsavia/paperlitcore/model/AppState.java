package com.ralsavia.paperlitcore.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class AppState.
 */
public class AppState {

    /** The instance. */
    private static volatile AppState instance = null;

    /** The logged in. */
    private boolean loggedIn;

    /** The premium. */
    private boolean premium;

    private String lastSync;

    /** The featured items. */
    private Map<String, FeaturedItem> featuredItems;

    /** The contents. */
    private Map<String, Content> contents;

    /** The queries. */
    private Map<String, SearchQuery> queries;

    /**
     * Gets the single instance of AppState.
     *
     * @return single instance of AppState
     */
    public static AppState getInstance() {

        //double-checked locking
        if (instance == null) { // check #1
            // instance is volatile, which double-checked locking needs so no thread sees a partly
            // built object.
            synchronized (AppState.class) {
                if (instance == null) { // check #2
                    instance = new AppState();
                }
            }
        }
        return instance;
    }

    /**
     * Instantiates a new app state.
     */
    private AppState() {

        // Initial state is exactly the reset state.
        reset();
    }

    /**
     * Reset.
     */
    public void reset() {

        loggedIn = false;
        premium = false;

        // These empty maps are immutable. Callers must install a new map through the setters,
        // because put on them throws UnsupportedOperationException.
        featuredItems = Collections.emptyMap();
        contents = Collections.emptyMap();
        queries = Collections.emptyMap();
        // lastSync returns to the same fixed placeholder string it starts with.
        lastSync = "01-01-1970 00:00:00";
    }

    /**
     * Sets the last sync date.
     *
     * @param lastSync the new last sync date
     */
    public void setLastSync(String lastSync) {

        // Stored as given, with no format check.
        this.lastSync = lastSync;
    }

    /**
     * Sets the logged in.
     *
     * @param loggedIn the new logged in
     */
    public void setLoggedIn(boolean loggedIn) {

        this.loggedIn = loggedIn;
    }

    /**
     * Gets the logged in.
     *
     * @return the logged in
     */
    public boolean getLoggedIn() {

        return loggedIn;
    }

    /**
     * Sets the premium.
     *
     * @param premium the new premium
     */
    public void setPremium(boolean premium) {

        this.premium = premium;
    }

    /**
     * Gets the premium.
     *
     * @return the premium
     */
    public boolean getPremium() {

        return premium;
    }

    /**
     * Sets the featured items.
     *
     * @param items the items
     */
    public void setFeaturedItems(Map<String, FeaturedItem> items) {

        // Keeps the caller's map reference with no copy, so later changes by the caller show here.
        featuredItems = items;
    }

    /**
     * Gets the featured items.
     *
     * @return the featured items
     */
    public Map<String, FeaturedItem> getFeaturedItems() {

        // Returns the stored map itself. After reset it is immutable.
        return featuredItems;
    }

    /**
     * Sets the contents.
     *
     * @param items the items
     */
    public void setContents(Map<String, Content> items) {

        contents = items;
    }

    /**
     * Gets the contents.
     *
     * @return the contents
     */
    public Map<String, Content> getContents() {

        return contents;
    }

    /**
     * Sets the queries.
     *
     * @param items the items
     */
    public void setQueries(HashMap<String, SearchQuery> items) {

        // Requires a HashMap, while the getter exposes it only as Map.
        queries = items;

    }

    /**
     * Gets the queries.
     *
     * @return the queries
     */
    public Map<String, SearchQuery> getQueries() {

        return queries;
    }
}
