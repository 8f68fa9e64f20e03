/*
 * Assigns the layout rules an IssuePagerAdapter uses to build and tag its pages.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;

public final class PagerAdapterBinder {
    public static void injectPageRules(IssuePagerAdapter adapter, LayoutHelper pageRules) {
        adapter.pageRules = pageRules;
    }
}
