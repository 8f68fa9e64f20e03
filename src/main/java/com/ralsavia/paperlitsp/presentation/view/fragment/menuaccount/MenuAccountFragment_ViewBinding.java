/*
 * Binds the account menu's views from its inflated layout into the fragment's fields: the profile
 * texts and avatar, the logged-in and logged-out containers with their buttons, and the settings
 * and support lists with their titles. unbind drops every one of those references and the fragment
 * reference, and may run only once per binding.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.trottoturf.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

/**
 * The view binding ButterKnife.bind looks up for the Kotlin MenuAccountFragment, as its annotation
 * processor would write it for a Java class.
 */
public class MenuAccountFragment_ViewBinding implements Unbinder {
  private MenuAccountFragment target;

  @UiThread
  public MenuAccountFragment_ViewBinding(MenuAccountFragment target, View source) {
    // The target is kept only so unbind can clear the same fragment's fields; every view below is
    // looked up under source.
    this.target = target;

    // Each typed lookup throws IllegalStateException naming the quoted field when the id is absent
    // from source or the view is not of the given class, so a layout edit must keep every id and
    // type listed here.
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.emailTextView, "field 'emailTextView'", PPTextView.class);
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.usernameTextView, "field 'usernameTextView'", PPTextView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    // The two containers are fetched untyped, so only their presence is checked and any View class
    // in the layout fits.
    target.loggedOutLayout = Utils.findRequiredView(source, R.id.loggedOutLayout, "field 'loggedOutLayout'");
    target.loggedInLayout = Utils.findRequiredView(source, R.id.loggedInLayout, "field 'loggedInLayout'");
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.loginButton, "field 'loginButton'", PPButton.class);
    target.logoutButton = Utils.findRequiredViewAsType(source, R.id.logoutButton, "field 'logoutButton'", PPButton.class);
    target.deleteAccountTextView = Utils.findRequiredViewAsType(source, R.id.deleteAccountTextView, "field 'deleteAccountTextView'", PPTextView.class);
    target.subscriptionsLayout = Utils.findRequiredViewAsType(source, R.id.subscriptionsLayout, "field 'subscriptionsLayout'", LinearLayout.class);
    target.settingsTextView = Utils.findRequiredViewAsType(source, R.id.settingsTextView, "field 'settingsTextView'", PPTextView.class);
    target.settingsRecyclerView = Utils.findRequiredViewAsType(source, R.id.settingsRecyclerView, "field 'settingsRecyclerView'", RecyclerView.class);
    target.supportTextView = Utils.findRequiredViewAsType(source, R.id.supportTextView, "field 'supportTextView'", PPTextView.class);
    target.supportRecyclerView = Utils.findRequiredViewAsType(source, R.id.supportRecyclerView, "field 'supportRecyclerView'", RecyclerView.class);
    target.chevronImageView = Utils.findRequiredViewAsType(source, R.id.chevronImageView, "field 'chevronImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuAccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind call throw the "already cleared"
    // error.
    this.target = null;

    // Once unbind returns, any of these fields read by the fragment is null.
    target.emailTextView = null;
    target.usernameTextView = null;
    target.avatarImageView = null;
    target.loggedOutLayout = null;
    target.loggedInLayout = null;
    target.loginButton = null;
    target.logoutButton = null;
    target.deleteAccountTextView = null;
    target.subscriptionsLayout = null;
    target.settingsTextView = null;
    target.settingsRecyclerView = null;
    target.supportTextView = null;
    target.supportRecyclerView = null;
    target.chevronImageView = null;
  }
}
