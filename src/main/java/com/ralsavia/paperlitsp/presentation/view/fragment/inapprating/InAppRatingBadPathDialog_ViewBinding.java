/*
 * Looks up InAppRatingBadPathDialog's text field, "not now" text and send button under a root
 * view, writes them into its fields, and clears them on unbind.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.trottoturf.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

/**
 * The view binding ButterKnife.bind looks up for the Kotlin InAppRatingBadPathDialog, as its
 * annotation processor would write it for a Java class.
 */
public class InAppRatingBadPathDialog_ViewBinding implements Unbinder {
  private InAppRatingBadPathDialog target;

  @UiThread
  public InAppRatingBadPathDialog_ViewBinding(InAppRatingBadPathDialog target, View source) {
    this.target = target;

    // A missing id, or a view of another class, throws with a message naming the field. The
    // target's fields must be non-private for these writes.
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", AppCompatEditText.class);
    target.notNowTextView = Utils.findRequiredViewAsType(source, R.id.notNowTextView, "field 'notNowTextView'", PPTextView.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.sendButton, "field 'sendButton'", PPButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InAppRatingBadPathDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to the views.
    target.editText = null;
    target.notNowTextView = null;
    target.sendButton = null;
  }
}
