/*
 * Binds the rating dialog's five views (a good and a bad text/image pair plus a title) from its
 * inflated layout into the dialog's fields, and sets them back to null on unbind.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.trottoturf.R;
import com.ralsavia.reader.view.PPTextView;

/**
 * The view binding ButterKnife.bind looks up for the Kotlin InAppRatingDialog, as its annotation
 * processor would write it for a Java class.
 */
public class InAppRatingDialog_ViewBinding implements Unbinder {
  private InAppRatingDialog target;

  @UiThread
  public InAppRatingDialog_ViewBinding(InAppRatingDialog target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, when the id is missing
    // from source or the view found is not of the given class. A layout change therefore fails
    // here, at bind time, and not later when a field is used.
    target.goodTextView = Utils.findRequiredViewAsType(source, R.id.goodTextview, "field 'goodTextView'", PPTextView.class);
    target.goodImageView = Utils.findRequiredViewAsType(source, R.id.goodImageview, "field 'goodImageView'", ImageView.class);
    target.badTextView = Utils.findRequiredViewAsType(source, R.id.badTextview, "field 'badTextView'", PPTextView.class);
    target.badImageView = Utils.findRequiredViewAsType(source, R.id.badImageview, "field 'badImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextview, "field 'titleTextView'", PPTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InAppRatingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw above instead of nulling the fields again.
    this.target = null;

    target.goodTextView = null;
    target.goodImageView = null;
    target.badTextView = null;
    target.badImageView = null;
    target.titleTextView = null;
  }
}
