/*
 * Fills the dialog's four view fields when constructed and clears them on unbind. Each lookup uses
 * findRequiredViewAsType, which throws if the id is missing or the view has another type, and
 * names the field in the message. unbind works once; a second call throws IllegalStateException
 * because target is already null.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.trottoturf.R;
import com.ralsavia.paperlitsp.presentation.view.ColoredImageView;

/**
 * The view binding ButterKnife.bind looks up for the Kotlin ArchivePublicationsDialogFragment, as
 * its annotation processor would write it for a Java class.
 */
public class ArchivePublicationsDialogFragment_ViewBinding implements Unbinder {
  private ArchivePublicationsDialogFragment target;

  @UiThread
  public ArchivePublicationsDialogFragment_ViewBinding(ArchivePublicationsDialogFragment target, View source) {
    this.target = target;

    target.closeButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'closeButton'", ColoredImageView.class);
    target.publicationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.publicationsRecyclerView, "field 'publicationsRecyclerView'", RecyclerView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
    target.ctaButton = Utils.findRequiredViewAsType(source, R.id.ctaButton, "field 'ctaButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArchivePublicationsDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above rejects any later unbind.
    this.target = null;

    target.closeButton = null;
    target.publicationsRecyclerView = null;
    target.cancelButton = null;
    target.ctaButton = null;
  }
}
