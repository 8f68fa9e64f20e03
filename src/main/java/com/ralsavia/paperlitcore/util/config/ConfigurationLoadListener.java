package com.ralsavia.paperlitcore.util.config;

/**
 * Hears when the app configuration has been loaded, the first time or again.
 */
public interface ConfigurationLoadListener {

    /**
     * Called for the first load only; later loads go to onConfigurationRefreshed. The loader here
     * always passes null.
     */
    void onConfigurationLoaded(String errorMessage);

    void onConfigurationRefreshed(String errorMessage);
}
