/*
 * Builds the alert dialog once, in the constructor, and shows that same dialog each time show is
 * called.
 */
package com.ralsavia.paperlitsp.internal.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.IssueModel;

/**
 * Tells that an issue is had by spending a consumable purchase.
 */
public class ConsumableIssueDialog {

    private final AlertDialog dialog;

    public ConsumableIssueDialog(Activity activity, IssueModel issue) {
        // The title is read from the issue at construction, so later title changes are not
        // reflected. The OK button has no listener and only dismisses the dialog.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(issue.getTitle())
                .setMessage(R.string.sp_consumable_issue)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
