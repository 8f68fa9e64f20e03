/*
 * Turns a BillingManager into a BillingService. get() fetches the manager from its provider,
 * passes it to AppModule.provideBillingService, then rejects a null result. The static provide
 * method accepts a manager obtained elsewhere.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.billing.BillingManager;
import com.ralsavia.billing.services.BillingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link BillingService}
 */
public final class BillingServiceFactory implements Factory<BillingService> {
    private final AppModule module;
    /**
     * Asked for a manager only when get() runs, once per call.
     */
    private final javax.inject.Provider<BillingManager> billingProvider;

    public BillingServiceFactory(AppModule module, javax.inject.Provider<BillingManager> billing) {
        this.module = module;
        this.billingProvider = billing;
    }

    @Override
    public BillingService get() {
        return provideBillingService(module, billingProvider.get());
    }

    public static BillingServiceFactory create(AppModule module, javax.inject.Provider<BillingManager> billing) {
        return new BillingServiceFactory(module, billing);
    }

    public static BillingService provideBillingService(AppModule module, BillingManager billing) {
        // A null service from the module makes checkNotNull throw a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(module.provideBillingService(billing),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
