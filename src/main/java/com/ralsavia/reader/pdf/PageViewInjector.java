package com.ralsavia.reader.pdf;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.reader.util.storage.FileStore;

/**
 * Sets a new page view's configuration and file store.
 */
final class PageViewInjector {

    private PageViewInjector() {
    }

    static void inject(PPPageView pageView) {
        pageView.appConfig = Injector.get(SPConfiguration.class);
        pageView.fileStore = FileStore.getInstance();
    }
}
