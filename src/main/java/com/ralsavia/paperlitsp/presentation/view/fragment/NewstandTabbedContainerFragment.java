/*
 * Shows the issue pages as a ViewPager built in code, with IssuePagerAdapter supplying the pages
 * from the publications the home presenter delivers. onCreateView builds the pager and registers
 * this fragment as a listener of the shared HomePresenter instance. Each onPublicationsLoaded then
 * refills the adapter and reselects the current page. Whenever the user swipes to another page or
 * a load arrives, the adapter is told which BaseTabFragment is now selected.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.home.HomePresenter;
import com.ralsavia.paperlitsp.presentation.home.HomeView;
import com.ralsavia.paperlitsp.presentation.view.PublicationListener;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssuePagerAdapter;

/**
 * The publication page of the home screen: a pager of the issue pages (selection, archive, grid)
 * that the layout type offers, rebuilt whenever the publications are loaded.
 */
public class NewstandTabbedContainerFragment extends Fragment implements PublicationListener {

    private static final String LAYOUT_TYPE = "NewstandTabbedContainerFragment.layoutType";

    private IssuePagerAdapter pagerAdapter;
    private ViewPager pager;

    public static NewstandTabbedContainerFragment newInstance(int layoutType) {
        NewstandTabbedContainerFragment fragment = new NewstandTabbedContainerFragment();
        Bundle args = new Bundle();
        args.putInt(LAYOUT_TYPE, layoutType);
        fragment.setArguments(args);
        return fragment;
    }

    public int getLayoutType() {
        // requireArguments throws if no arguments were set; newInstance always sets them.
        return requireArguments().getInt(LAYOUT_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(requireContext());
        // A view needs an id to have its state saved and restored, and a pager made in code has
        // none until it is given one.
        pager.setId(R.id.newsstand_issue_pager);
        HomeView homeView = HomePresenter.getInstance();
        pagerAdapter = new IssuePagerAdapter(this, homeView);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getItem must return a BaseTabFragment for every position, or this cast throws.
                pagerAdapter.selectFragment((BaseTabFragment) pagerAdapter.getItem(position));
            }
        });
        homeView.addListener(this);
        return pager;
    }

    @Override
    public void onPublicationsLoaded(PublicationList publications, String selectedId, CategoryList categories) {
        // Before onCreateView and after onDestroyView there is no adapter to fill.
        if (pagerAdapter == null) {
            return;
        }
        pagerAdapter.setPublications(publications, selectedId);
        pagerAdapter.notifyDataSetChanged();
        if (pagerAdapter.getCount() > 0) {
            // Replacing the data fires no onPageSelected, so the page now shown is selected here.
            // With no pages, getItem(getCurrentItem()) would ask for a position that does not
            // exist.
            pagerAdapter.selectFragment((BaseTabFragment) pagerAdapter.getItem(pager.getCurrentItem()));
        }
    }

    /**
     * The home screen reports loading errors itself.
     */
    @Override
    public void onError(String message) {
    }

    /**
     * The home presenter keeps its listeners, so loads after this are ignored.
     */
    @Override
    public void onDestroyView() {
        pagerAdapter = null;
        super.onDestroyView();
    }
}
