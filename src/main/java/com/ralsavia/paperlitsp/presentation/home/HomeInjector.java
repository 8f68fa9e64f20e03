/*
 * Static setters that assign a HomePresenter's four public dependencies: the interactor, the
 * mapper, the configuration and the layout helper. The presenter's constructor reads the
 * configuration and the layout helper right after Injector.inject, so both must be set by the time
 * that call returns.
 */
package com.ralsavia.paperlitsp.presentation.home;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitsp.interactors.PublicationsInteractor;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationMapper;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;

public final class HomeInjector {

    public static void setPublicationsInteractor(HomePresenter target, PublicationsInteractor publicationsInteractor) {
        target.publicationsInteractor = publicationsInteractor;
    }

    public static void setMapper(HomePresenter target, PublicationMapper mapper) {
        target.mapper = mapper;
    }

    public static void setConfiguration(HomePresenter target, SPConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void setLayoutHelper(HomePresenter target, LayoutHelper layoutHelper) {
        target.layoutHelper = layoutHelper;
    }

}
