package com.ralsavia.paperlitsp.internal.utils;

import android.view.View;

/**
 * View helpers for views a layout may not have.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * A null view is ignored, so callers need no check for views a layout lacks.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
