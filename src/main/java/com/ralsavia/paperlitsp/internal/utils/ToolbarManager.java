/*
 * Drives the home activity's toolbar, found by id. The two-argument init must run first, because
 * most other methods use the toolbar or activity it stores. Menu items are copied into the
 * toolbar's own menu, the title is kept under one bundle key, and release detaches the listener
 * and drops both references.
 */
package com.ralsavia.paperlitsp.internal.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.ralsavia.paperlitsp.R;

import java.util.List;

/**
 * Runs the home screen's toolbar: title, logo, menu items and the back key.
 */
public class ToolbarManager {

    private static final String TITLE_KEY = "ToolbarManager.title";

    private Activity activity;
    private Toolbar toolbar;

    public void init(Activity activity, Toolbar.OnMenuItemClickListener listener) {
        this.activity = activity;
        // The activity's layout must contain this view, or the next line fails with a
        // NullPointerException.
        toolbar = activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        toolbar.setOnMenuItemClickListener(listener);
    }

    public void init() {
        // Copies the activity's current title and depends on the fields set by the two-argument
        // init.
        toolbar.setTitle(activity.getTitle());
    }

    /**
     * A logo name without scheme is the drawable of that name ("newsstand-header-logo" is
     * R.drawable.newsstand_header_logo); a file or content uri is read from there.
     */
    public void setLogo(Uri logo) {
        // Stays null when no drawable matches the name, when the scheme is not file, or when the
        // file cannot be decoded. A null clears the toolbar's logo.
        Drawable drawable = null;
        if (logo.getScheme() == null) {
            // getIdentifier returns 0 when no drawable has that name, which the check below
            // handles.
            int id = activity.getResources().getIdentifier(logo.toString().replace('-', '_'), "drawable", activity.getPackageName());
            if (id != 0)
                drawable = activity.getResources().getDrawable(id, activity.getTheme());
        } else if (ContentResolver.SCHEME_FILE.equals(logo.getScheme())) {
            drawable = Drawable.createFromPath(logo.getPath());
        }
        toolbar.setLogo(drawable);
    }

    public void setMenuItems(List<MenuItem> items, Toolbar.OnMenuItemClickListener listener) {
        // The listener is set even when items is null, so it can replace the one from init without
        // touching the menu.
        toolbar.setOnMenuItemClickListener(listener);
        if (items != null)
            setMenuItems(items);
    }

    public void setMenuItems(List<MenuItem> items) {
        Menu menu = toolbar.getMenu();
        // Clearing first makes each call replace the menu rather than add to it. Copied items keep
        // their id, title and icon, and each is shown in the bar when there is room.
        menu.clear();
        for (MenuItem item : items) {
            menu.add(Menu.NONE, item.getItemId(), Menu.NONE, item.getTitle())
                    .setIcon(item.getIcon())
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    public void clearMenu() {
        toolbar.getMenu().clear();
    }

    public void saveState(Bundle outState) {
        // Pairs with restoreState, which reads the same key.
        outState.putCharSequence(TITLE_KEY, toolbar.getTitle());
    }

    public void restoreState(Bundle state) {
        // A missing bundle or key leaves the current title as it is.
        if (state != null && state.containsKey(TITLE_KEY))
            toolbar.setTitle(state.getCharSequence(TITLE_KEY));
    }

    public void restoreState(Activity activity) {
        // Reads the title from the launching intent's extras under the same key. getExtras may
        // return null, which the bundle overload accepts.
        restoreState(activity.getIntent().getExtras());
    }

    /**
     * Back first closes an expanded action view (e.g. a search field) of the toolbar.
     */
    public boolean handleBack() {
        if (toolbar != null && toolbar.hasExpandedActionView()) {
            toolbar.collapseActionView();
            // true tells the caller that this back press has been consumed.
            return true;
        }
        return false;
    }

    public void release() {
        if (toolbar != null)
            toolbar.setOnMenuItemClickListener(null);
        // The null check allows release before init or a second release. Afterwards no activity is
        // referenced.
        toolbar = null;
        activity = null;
    }
}
