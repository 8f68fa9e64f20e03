/*
 * Assigns the package-private previewConfig and store fields of an IssueViewHolder; being in the
 * same package lets it reach them without setters on the holder.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;

public final class IssueViewHolderInjector {

    public static void setPreviewConfig(IssueViewHolder instance, SPConfiguration previewConfig) {
        instance.previewConfig = previewConfig;
    }

    public static void setStore(IssueViewHolder instance, ContentRepository store) {
        instance.store = store;
    }

}
