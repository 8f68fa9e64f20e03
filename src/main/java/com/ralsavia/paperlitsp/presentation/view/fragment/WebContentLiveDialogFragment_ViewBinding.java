package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.trottoturf.R;

/**
 * The view binding ButterKnife.bind looks up for the Kotlin WebContentLiveDialogFragment, as its
 * annotation processor would write it for a Java class.
 */
public class WebContentLiveDialogFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind throws IllegalStateException.
   */
  private WebContentLiveDialogFragment target;

  @UiThread
  public WebContentLiveDialogFragment_ViewBinding(WebContentLiveDialogFragment target, View source) {
    this.target = target;

    // Throws at bind time if the layout has no goBackView or it is not an ImageView.
    target.goBackView = Utils.findRequiredViewAsType(source, R.id.goBackView, "field 'goBackView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebContentLiveDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the reference lets the fragment's old view be freed.
    target.goBackView = null;
  }
}
