/*
 * Serves as the issue list for phone templates. It adds no behaviour of its own and only passes
 * its arguments to IssueListAdapter, with the RecyclerViewPager as the list widget.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPager;
import com.ralsavia.reader.handler.IssueOpener;

/**
 * The issue list of the phone templates: the same rows, one page each in a horizontal pager.
 */
public class PhoneIssueAdapter extends IssueListAdapter {

    public PhoneIssueAdapter(FragmentActivity activity, IssueOpener issueOpener, boolean monoPublication,
                             SPConfiguration configuration, int layoutMode, RecyclerViewPager pager,
                             LayoutHelper layoutHelper, IssuePresenter presenter) {
        // The arguments are reordered for IssueListAdapter's constructor, with the presenter
        // before the pager and the issue opener near the end. Null goes into the two slots this
        // constructor has no value for.
        super(activity, monoPublication, configuration, presenter, pager, null, layoutMode, layoutHelper,
                issueOpener, null);
    }
}
