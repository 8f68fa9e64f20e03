package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.billing.services.BillingSPService;

/**
 * Startup steps of the home screen: its content shows once the theme and the home are ready.
 */
public interface HomeCallback {

    void onThemeReady();

    void onHomeReady();

    /**
     * Called once per process, from the first home's onPostCreate.
     */
    void onFirstStartupCompleted();

    BillingSPService getBillingService();
}
