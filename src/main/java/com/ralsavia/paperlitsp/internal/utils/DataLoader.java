/*
 * Holds one screen's billing service: load creates it, handleActivityResult forwards activity
 * results to it, and release drops it.
 */
package com.ralsavia.paperlitsp.internal.utils;

import android.app.Activity;
import android.content.Intent;

import com.ralsavia.billing.services.BillingSPService;

/**
 * Sets up the billing service for a screen and hands it the screen's activity results.
 */
public class DataLoader {

    private BillingSPService billingService;

    public DataLoader(Activity activity) {
    }

    public void load(Activity activity) {
        // Each load creates a new service and replaces any earlier one.
        billingService = new BillingSPService();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Before load or after release there is no service, so false is returned, meaning the
        // result was not handled.
        return billingService != null && billingService.handleActivityResult(requestCode, resultCode, data);
    }

    public BillingSPService getBillingService() {
        return billingService;
    }

    public void release() {
        billingService = null;
    }
}
