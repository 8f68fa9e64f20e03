package com.ralsavia.paperlitsp.internal.callback;

import com.ralsavia.paperlitcore.configuration.ConfigurationObserver;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;

/**
 * Receives the configured header logo of a toolbar, now and whenever the configuration changes.
 */
public abstract class HeaderLogoCallback extends ConfigurationObserver.Callback {

    public HeaderLogoCallback(CustomToolbar toolbar) {
        super(toolbar);
    }

    @Override
    public void onValueChanged(Object value) {
        // The value is passed on unchanged and untyped; subclasses must cast it themselves.
        onLogoReady(value);
    }

    public abstract void onLogoReady(Object value);
}
