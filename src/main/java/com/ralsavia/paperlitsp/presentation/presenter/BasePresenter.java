package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

/**
 * Lifecycle hooks of the screens' presenters; each presenter overrides the ones it uses.
 */
public interface BasePresenter {

    /**
     * Empty defaults let a presenter implement only the hooks it needs.
     */
    default void register(Context context) {
    }

    default void unregister() {
    }

    default void clearListeners() {
    }

    default void onResume(Context context) {
    }

    default void release() {
    }

    default void detach() {
    }
}
