package com.ralsavia.paperlitsp.internal.utils;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.interactors.IssueInteractor;
import com.ralsavia.paperlitsp.interactors.IssueListByIdUseCase;
import com.ralsavia.paperlitsp.interactors.TableOfContentsUseCase;
import com.ralsavia.paperlitsp.presentation.digicontent.DigiContentInjector;
import com.ralsavia.paperlitsp.presentation.digicontent.DigiContentPresenter;
import com.ralsavia.paperlitsp.presentation.home.HomeInjector;
import com.ralsavia.paperlitsp.presentation.home.HomePresenter;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationMapper;
import com.ralsavia.paperlitsp.presentation.presenter.MyIssuesInjector;
import com.ralsavia.paperlitsp.presentation.presenter.MyIssuesPresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.status.IssueStatusUpdater;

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

    private static final Map<Class<?>, Provider<?>> providers = new HashMap<>();

    private Injector() {
    }

    public static <T> void register(Class<T> type, Provider<? extends T> provider) {
        providers.put(type, provider);
    }

    public static <T> T get(Class<T> type) {
        Provider<?> provider = providers.get(type);
        return provider == null ? null : type.cast(provider.get());
    }

    /**
     * The home presenter is filled through its own setters, before its constructor goes on.
     */
    public static void inject(HomePresenter target) {
        HomeInjector.setPurchaseUseCase(target, get(IssueInteractor.class));
        HomeInjector.setMapper(target, get(PublicationMapper.class));
        HomeInjector.setConfiguration(target, get(AppConfiguration2.class));
        HomeInjector.setSettings(target, get(LayoutHelper.class));
    }

    /**
     * The my-issues and digital content presenters are filled through their own setters too.
     */
    public static void inject(MyIssuesPresenter target) {
        MyIssuesInjector.setIssuesUseCase(target, get(IssueListByIdUseCase.class));
        MyIssuesInjector.setIssueStatusUpdater(target, get(IssueStatusUpdater.class));
    }

    public static void inject(DigiContentPresenter target) {
        DigiContentInjector.setUseCase(target, get(TableOfContentsUseCase.class));
    }

    public static void inject(Object target) {
        for (Class<?> type = target.getClass(); type != null && type.getName().startsWith("com.ralsavia."); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || !providers.containsKey(field.getType()))
                    continue;
                try {
                    field.setAccessible(true);
                    if (field.get(target) == null)
                        field.set(target, get(field.getType()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot inject " + field, e);
                }
            }
        }
    }
}
