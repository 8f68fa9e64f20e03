/*
 * Binds MyIssuesFragment's seven view fields to the views with matching ids under a root view, and
 * clears them again. The constructor does every lookup at once, so it must run after the
 * fragment's layout exists. unbind undoes the binding and may run only once per binding.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.trottoturf.R;
import com.ralsavia.reader.view.PPTextView;

/**
 * The view binding ButterKnife.bind looks up for the Kotlin MyIssuesFragment, as its annotation
 * processor would write it for a Java class.
 */
public class MyIssuesFragment_ViewBinding implements Unbinder {
  private MyIssuesFragment target;

  @UiThread
  public MyIssuesFragment_ViewBinding(MyIssuesFragment target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the field when the id is missing under source, and
    // the AsType variant also throws when the view is not of the given class. The fields are
    // written directly, so MyIssuesFragment must expose them as non-private fields.
    target.issueListView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_list_view, "field 'issueListView'", RecyclerView.class);
    target.noIssuesView = Utils.findRequiredViewAsType(source, R.id.no_item_in_list, "field 'noIssuesView'", PPTextView.class);
    target.sortLayoutView = Utils.findRequiredView(source, R.id.sortLayoutView, "field 'sortLayoutView'");
    target.goBackView = Utils.findRequiredView(source, R.id.goBackView, "field 'goBackView'");
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressView'", ProgressBar.class);
    target.sortTextView = Utils.findRequiredViewAsType(source, R.id.currentSortTextView, "field 'sortTextView'", PPTextView.class);
    target.sortSpinner = Utils.findRequiredViewAsType(source, R.id.sortSpinner, "field 'sortSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyIssuesFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws here instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views past their release.
    target.issueListView = null;
    target.noIssuesView = null;
    target.sortLayoutView = null;
    target.goBackView = null;
    target.progressView = null;
    target.sortTextView = null;
    target.sortSpinner = null;
  }
}
