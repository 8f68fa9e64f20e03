/*
 * Supplies a DataModel from AppModule; get() forwards the stored module to the static provide
 * method, which null-checks the result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.data.source.DataModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link DataModel}
 */
public final class DataModelFactory implements Factory<DataModel> {
    private final AppModule module;

    public DataModelFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public DataModel get() {
        return provideDataModel(module);
    }

    public static DataModelFactory create(AppModule module) {
        return new DataModelFactory(module);
    }

    public static DataModel provideDataModel(AppModule module) {
        // A null model from the module makes checkNotNull throw a NullPointerException carrying
        // this message.
        return Preconditions.checkNotNull(module.provideDataModel(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
