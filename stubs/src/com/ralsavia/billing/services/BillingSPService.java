// Stand-in for the in-house billing library (com.ralsavia.billing), which can't be had here.
// It sells nothing: every check made through it answers "not paid". The purchases work completes it.
package com.ralsavia.billing.services;

import android.content.Intent;

/**
 * Billing service bound by the home screen; the stand-in runs no purchase flow.
 */
public class BillingSPService extends BillingService {

    /**
     * No purchase flow is started by the stand-in, so no activity result belongs to it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
