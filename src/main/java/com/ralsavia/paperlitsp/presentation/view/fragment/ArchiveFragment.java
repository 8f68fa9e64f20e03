package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.view.MenuItem;

import java.util.List;

/**
 * The archive page: the issues of the first of the given publications.
 */
public class ArchiveFragment extends MainPublicationIssueSelectionFragment {

    public static ArchiveFragment newInstance(Context context, List<String> publications) {
        ArchiveFragment fragment = new ArchiveFragment();
        fragment.setArguments(newInstance(context, publications.get(0), 0, publications.size() <= 1).getArguments());
        return fragment;
    }

    /**
     * The archive options of the home toolbar.
     */
    public boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item);
    }
}
