/*
 * Writes the two text views of InAppRatingBadPathEndDialog into its fields from a root view, and
 * clears them on unbind.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.trottoturf.R;
import com.ralsavia.reader.view.PPTextView;

/**
 * The view binding ButterKnife.bind looks up for the Kotlin InAppRatingBadPathEndDialog, as its
 * annotation processor would write it for a Java class.
 */
public class InAppRatingBadPathEndDialog_ViewBinding implements Unbinder {
  private InAppRatingBadPathEndDialog target;

  @UiThread
  public InAppRatingBadPathEndDialog_ViewBinding(InAppRatingBadPathEndDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent under source or the
    // view is not a PPTextView.
    target.backToAppTextView = Utils.findRequiredViewAsType(source, R.id.backToAppTextView, "field 'backToAppTextView'", PPTextView.class);
    target.contactUsTextView = Utils.findRequiredViewAsType(source, R.id.contactUsTextView, "field 'contactUsTextView'", PPTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InAppRatingBadPathEndDialog target = this.target;
    // Only the first unbind gets past this check, since the line below nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backToAppTextView = null;
    target.contactUsTextView = null;
  }
}
