/*
 * Supplies a ContentModel from AppModule. get() delegates to the static provide method, which
 * calls the module and null-checks its result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.content.source.ContentModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link ContentModel}
 */
public final class ContentModelFactory implements Factory<ContentModel> {
    private final AppModule module;

    public ContentModelFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ContentModel get() {
        return provideContentModel(module);
    }

    public static ContentModelFactory create(AppModule module) {
        return new ContentModelFactory(module);
    }

    public static ContentModel provideContentModel(AppModule module) {
        // A null model from the module makes checkNotNull throw a NullPointerException with this
        // message, so get() never returns null.
        return Preconditions.checkNotNull(module.provideContentModel(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
