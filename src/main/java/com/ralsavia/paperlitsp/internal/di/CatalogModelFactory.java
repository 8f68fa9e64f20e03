/*
 * Supplies a CatalogModel by calling AppModule.provideCatalogModel through the static provide
 * method; get() forwards the stored module to it.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.catalog.source.CatalogModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link CatalogModel}
 */
public final class CatalogModelFactory implements Factory<CatalogModel> {
    private final AppModule module;

    public CatalogModelFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public CatalogModel get() {
        return provideCatalogModel(module);
    }

    public static CatalogModelFactory create(AppModule module) {
        return new CatalogModelFactory(module);
    }

    public static CatalogModel provideCatalogModel(AppModule module) {
        // A null from the module becomes a NullPointerException carrying this message, so get()
        // returns only a non-null model.
        return Preconditions.checkNotNull(module.provideCatalogModel(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
