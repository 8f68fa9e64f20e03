package com.ralsavia.reader.util;

import android.content.Context;

import com.ralsavia.android.trottoturf.R;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;

/**
 * Texts about the app account.
 */
public final class AccountMessages {

    private AccountMessages() {
    }

    /**
     * What deleting the account does, naming the page where it is deleted.
     */
    public static String deleteAccountMessage(Context context, SPConfiguration configuration) {
        return context.getString(R.string.sp_delete_account_message, configuration.getDeleteAccountUrl());
    }
}
