package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hands configurable values to the views that show them. A value is observed by the id of its
 * key string (R.string.key_...), whose text is the key in the app configuration. The callback gets
 * the current value when it registers, if there is one, and each new value a remote configuration
 * update brings.
 */
public class ConfigurationObserver {

    /**
     * Receives the values of an observed key for the view it was registered with.
     */
    public abstract static class Callback {
        private final View view;

        protected Callback(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        public abstract void onValueChanged(Object value);
    }

    private final Context context;
    private final SPConfiguration configuration;
    /**
     * Keyed by string resource id. Callbacks of a key are called in registration order.
     */
    private final Map<Integer, List<Callback>> callbacks = new HashMap<>();

    public ConfigurationObserver(Context context, SPConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    /**
     * The same callback registered twice is called twice for each value.
     */
    public void observe(int keyResId, Callback callback) {
        List<Callback> keyCallbacks = callbacks.get(keyResId);
        if (keyCallbacks == null) {
            keyCallbacks = new ArrayList<>();
            callbacks.put(keyResId, keyCallbacks);
        }
        keyCallbacks.add(callback);
        // A key missing from the configuration gives null, and the callback then waits for the
        // next update.
        Object value = getValue(keyResId);
        if (value != null) {
            callback.onValueChanged(value);
        }
    }

    /**
     * Drops every callback registered for the view.
     */
    public void unregister(View view) {
        for (List<Callback> keyCallbacks : callbacks.values()) {
            Iterator<Callback> iterator = keyCallbacks.iterator();
            while (iterator.hasNext()) {
                // Views are compared by identity.
                if (iterator.next().getView() == view) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Sends the current value of each observed key to its callbacks.
     */
    void onConfigurationChanged() {
        for (Map.Entry<Integer, List<Callback>> entry : callbacks.entrySet()) {
            // Every key that has a value is notified, whether or not the value changed.
            Object value = getValue(entry.getKey());
            if (value != null) {
                // Iterates a copy, so a callback may unregister views while it is being notified.
                for (Callback callback : new ArrayList<>(entry.getValue())) {
                    callback.onValueChanged(value);
                }
            }
        }
    }

    private Object getValue(int keyResId) {
        // The key's text is read on each lookup, from the context given at construction.
        String key = context.getString(keyResId);
        return configuration.hasKey(key) ? configuration.getObjectForKey(key) : null;
    }
}
