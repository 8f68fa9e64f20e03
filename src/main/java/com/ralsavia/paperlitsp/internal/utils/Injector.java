package com.ralsavia.paperlitsp.internal.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * The app's injector: the application registers how each type is obtained, and inject() sets
 * every still empty field of those types on the object it is given (its own class and the app's
 * classes it extends).
 */
public final class Injector {

    /**
     * The map is keyed by exact class. inject() looks up a field's declared type, so a provider
     * registered under a subtype or supertype of that type is not used.
     */
    private static final Map<Class<?>, Provider<?>> providers = new HashMap<>();

    private Injector() {
    }

    public static <T> void register(Class<T> type, Provider<? extends T> provider) {
        // A later register() for the same type replaces the earlier provider.
        providers.put(type, provider);
    }

    public static <T> T get(Class<T> type) {
        Provider<?> provider = providers.get(type);
        // Returns null when nothing is registered. The cast throws ClassCastException if the
        // provider yields another type.
        return provider == null ? null : type.cast(provider.get());
    }

    public static void inject(Object target) {
        // Walks up the superclass chain and stops at the first class outside com.ralsavia., so
        // framework base classes are never scanned.
        for (Class<?> type = target.getClass(); type != null && type.getName().startsWith("com.ralsavia."); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || !providers.containsKey(field.getType()))
                    continue;
                try {
                    field.setAccessible(true);
                    // Only null fields are set, so values already assigned survive a repeated
                    // inject(). A provider that returns null leaves the field null.
                    if (field.get(target) == null)
                        field.set(target, get(field.getType()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot inject " + field, e);
                }
            }
        }
    }
}
