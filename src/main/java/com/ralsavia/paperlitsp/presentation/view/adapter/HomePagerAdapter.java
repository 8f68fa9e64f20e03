/*
 * Maps a list of publications onto the home pager, with one page and one tab per publication in
 * list order. The constructor sets itself as the pager's adapter, links the tab strip and adds a
 * page listener, so a swipe or tab tap reports the chosen publication id to the activity.
 * setPrimaryItem tracks the page on screen and moves onTabSelected/onTabDeselected between pages.
 * The remaining methods translate between ids and positions or forward feed, view-mode and
 * tab-visibility changes to the activity. release takes the page listener off the pager, which
 * otherwise keeps a reference to this adapter.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.HomeViewPager;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseTabFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;

/**
 * The pages of the home pager, one per publication, under a tab each; choosing a tab chooses
 * the publication.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final PPNativeHomeActivity activity;
    private final PublicationList publications;
    private final HomeViewPager pager;
    /**
     * The page last reported as selected; null until the first setPrimaryItem call.
     */
    private BaseTabFragment selectedPage;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // position indexes publications, the same order getItem and getPageTitle use, so tab N
            // and page N name one publication.
            activity.setSelectedPublicationId(publications.get(position).getId());
        }
    };

    public HomePagerAdapter(PPNativeHomeActivity activity, PublicationList publications) {
        // With this behaviour only the page on screen reaches RESUMED; the other pages the pager
        // keeps stop at STARTED.
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        this.publications = publications;
        this.pager = activity.getHomeViewPager();
        // The adapter is set before setupWithViewPager, so the tab layout builds its tabs from
        // getPageTitle straight away.
        pager.setAdapter(this);
        activity.getSlidingTabLayout().setupWithViewPager(pager);
        pager.addOnPageChangeListener(pageListener);
    }

    /**
     * The issue list of the publication under the tab.
     */
    @Override
    public Fragment getItem(int position) {
        // The last flag is true when there is at most one publication: a list of one gives true,
        // two give false.
        return MainPublicationIssueSelectionFragment.newInstance(activity, publications.get(position).getId(), 0, getCount() <= 1);
    }

    /**
     * The page shown is told it is selected, and the one it replaces that it no longer is.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls setPrimaryItem repeatedly for the same page. The identity check fires
        // the tab callbacks only when the shown page changes, and the cast takes each page to be a
        // BaseTabFragment.
        if (object != selectedPage) {
            if (selectedPage != null)
                selectedPage.onTabDeselected();
            selectedPage = (BaseTabFragment) object;
            selectedPage.onTabSelected();
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return publications.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return publications.get(position).getName();
    }

    /**
     * This is a linear scan by id, and it returns null when no publication matches, including for
     * a null id.
     */
    public PublicationModel findPublication(String publicationId) {
        for (PublicationModel publication : publications)
            if (publication.getId().equals(publicationId))
                return publication;
        return null;
    }

    public void selectPublication(String publicationId) {
        // indexOf gives -1 for an unknown id, so the pager stays where it is. false jumps to the
        // page without the scroll animation.
        int position = publications.getIds().indexOf(publicationId);
        if (position >= 0)
            pager.setCurrentItem(position, false);
    }

    /**
     * The position of the page shown, or -1 while there is none.
     */
    public int getCurrentPosition() {
        // With no publications, the pager's current item 0 names no page, so an empty list gives
        // -1.
        return getCount() > 0 ? pager.getCurrentItem() : -1;
    }

    public void selectFeed(int feedIndex) {
        activity.setCurrentFeed(feedIndex);
    }

    /**
     * This returns the publication model at that position, not the page fragment.
     */
    public Object getPage(int position) {
        return publications.get(position);
    }

    public Object getCurrentItem() {
        // This is null with an empty list, otherwise the publication under the pager's current
        // page.
        return getCount() > 0 ? publications.get(pager.getCurrentItem()) : null;
    }

    /**
     * The tabs are the publication selection; once they are on screen the home has loaded.
     */
    public void showPublicationSelection() {
        activity.getSlidingTabLayout().setVisibility(View.VISIBLE);
        // Showing the tabs is also the point at which the activity is told progress is hidden.
        activity.onProgressHidden();
    }

    public void hidePublicationSelection() {
        activity.getSlidingTabLayout().setVisibility(View.GONE);
    }

    public void showArchive() {
        activity.updateViewMode(HomeView.FragmentType.ARCHIVE);
    }

    /**
     * Call this when the adapter is dropped; the constructor added the listener, and nothing else
     * removes it.
     */
    public void release() {
        pager.removeOnPageChangeListener(pageListener);
    }
}
