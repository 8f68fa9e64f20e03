/*
 * Base class of the home pages. Subclasses supply the title, resource id, fragment type and
 * selection callbacks, and the concrete getters only forward to them. getTitle, getPageTag and
 * getPageId therefore return the same as getTabTitle, resolveTitle and getTabResourceId. homeView
 * is set from outside through setHomeView and stays null until then.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.presentation.home.HomeView;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.reader.model.IssueModel;

/**
 * A page of the home pager: it has a title and a page id, and hears when it is selected.
 */
public abstract class BaseTabFragment extends Fragment {

    /** Argument key of the tab title. */
    public static final String tabTitle = "BaseTabFragment.tabTitle";

    /**
     * This is the presentation.home HomeView; the one that carries FragmentType is a different
     * type.
     */
    protected HomeView homeView;

    public abstract String getTabTitle();

    public abstract long getTabResourceId();

    /**
     * The name is fully qualified because the imported HomeView is the other one, in
     * presentation.home.
     */
    public abstract com.ralsavia.paperlitsp.presentation.view.activity.HomeView.FragmentType getFragmentType();

    public abstract String resolveTitle(LayoutHelper templateHelper, int index);

    public abstract void onTabSelected();

    public abstract void onTabDeselected();

    public abstract void setSelectedIssue(IssueModel selectedIssue);

    public void setCurrentIssue(IssueModel issue) {
        // This forwards to setSelectedIssue, so subclasses need to handle only that one.
        setSelectedIssue(issue);
    }

    public String getTitle() {
        return getTabTitle();
    }

    public String getPageTag(LayoutHelper templateHelper, int layoutType) {
        return resolveTitle(templateHelper, layoutType);
    }

    public long getPageId() {
        return getTabResourceId();
    }

    public void setHomeView(HomeView homeView) {
        this.homeView = homeView;
    }

    protected void showErrorMessage(String message) {
        // getActivity is null once the fragment is detached, and then no toast is shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
}
