/*
 * Connects an SSOProfileLogoutDialogFragment to its inflated layout. The constructor looks up
 * three views by id under the source view and stores them in the fragment's fields, and unbind
 * sets those fields back to null. The constructor must run first, and unbind may run only once per
 * instance.
 */
package com.ralsavia.paperlitsp.presentation.sso.dialogs;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.trottoturf.R;
import com.ralsavia.reader.view.PPButton;

public final class SSOProfileLogoutDialogFragment_ViewBinding implements Unbinder {
  private SSOProfileLogoutDialogFragment target;

  @UiThread
  public SSOProfileLogoutDialogFragment_ViewBinding(SSOProfileLogoutDialogFragment target,
      View source) {
    this.target = target;

    target.ctaButton = Utils.findRequiredViewAsType(source, R.id.ctaButton, "field 'ctaButton'", PPButton.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", PPButton.class);
    // The progressBar field is filled from the view with id spinner, not from an id matching the
    // field name.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SSOProfileLogoutDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctaButton = null;
    target.backButton = null;
    target.progressBar = null;
  }
}
