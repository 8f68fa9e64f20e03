package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;

import java.util.List;

/**
 * The issues of the first of the given publications, laid out by the grid layout type.
 */
public class GridFragment extends MainPublicationIssueSelectionFragment {

    public static GridFragment newInstance(Context context, List<String> publications, int layoutType) {
        GridFragment fragment = new GridFragment();
        // Copies the parent factory's arguments onto a GridFragment. An empty list throws at
        // get(0). The flag is true only when there is a single publication.
        fragment.setArguments(newInstance(context, publications.get(0), layoutType, publications.size() <= 1).getArguments());
        return fragment;
    }
}
