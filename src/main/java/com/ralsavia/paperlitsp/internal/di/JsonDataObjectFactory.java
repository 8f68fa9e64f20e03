/*
 * Supplies a JsonDataObject from AppModule. get() forwards the stored module to the static provide
 * method, which checks the result for null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.JsonDataObject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link JsonDataObject}
 */
public final class JsonDataObjectFactory implements Factory<JsonDataObject> {
    private final AppModule module;

    public JsonDataObjectFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public JsonDataObject get() {
        return provideJsonDataObject(module);
    }

    public static JsonDataObjectFactory create(AppModule module) {
        return new JsonDataObjectFactory(module);
    }

    public static JsonDataObject provideJsonDataObject(AppModule module) {
        // A null object from the module makes checkNotNull throw a NullPointerException with this
        // message, so get() returns only non-null values.
        return Preconditions.checkNotNull(module.provideJsonDataObject(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
