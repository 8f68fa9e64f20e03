/*
 * Builds the ordered home tabs for a set of publications and hosts them in a ViewPager. The order
 * is an issue-selection page when there is at least one publication, then an archive page and a
 * grid page when the layout rules enable them. The LayoutHelper pageRules is not assigned in the
 * constructor; PagerAdapterBinder sets it, and setPublications and getPageTag read it. The current
 * issue is remembered and pushed to every page, including pages handed out later by getItem.
 * instantiateItem adds pages to the child FragmentManager itself, tagged with each page's id.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.home.HomeView;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseTabFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.GridFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the pages of the home ViewPager and notifies them when one of them is selected
 */
public class IssuePagerAdapter extends FragmentPagerAdapter {
    private List<BaseTabFragment> fragments = new ArrayList<>();
    /**
     * Taken from the container fragment at construction; instantiateItem checks it for null before
     * reading resources.
     */
    Context context;
    private final FragmentManager fragmentManager;
    private IssueModel currentIssue;
    /**
     * The container's layout type, which the page rules use to decide which pages exist and how
     * the selection page starts.
     */
    private int layoutType;
    /**
     * Index of the page last passed to selectFragment.
     */
    private int selectedPosition;
    private final HomeView homeView;
    /**
     * Package-private so that PagerAdapterBinder can assign it; clearFragments sets it back to
     * null.
     */
    LayoutHelper pageRules;

    public IssuePagerAdapter(NewstandTabbedContainerFragment fragment, HomeView homeView) {
        super(fragment.getChildFragmentManager());
        Injector.inject(this);
        this.fragmentManager = fragment.getChildFragmentManager();
        this.context = fragment.getContext();
        this.layoutType = fragment.getLayoutType();
        this.homeView = homeView;
    }

    /**
     * Assigns the fragments to display for the given publications
     */
    public void setPublications(PublicationList publications, String origin){
        // Each call rebuilds the page list from scratch.
        this.rebuildFragments(publications.getIds(), origin);
    }

    private void rebuildFragments(List<String> publications, String origin) {
        // The call order fixes the tab order (selection, archive, grid), and addSelectionFragment
        // must come first because it clears the list.
        this.addSelectionFragment(this.context, this.layoutType, publications, origin);
        this.addArchiveFragment(this.context, this.layoutType, publications);
        this.addGridFragment(this.context, this.layoutType, publications);
    }

    private void addSelectionFragment(Context context, int layoutType, List<String> publications, String origin) {
        // The old pages are dropped even with no publications, so the archive and grid pages are
        // never appended twice; the selection page needs a publication.
        this.fragments.clear();
        if (publications.size() > 0) {
            Logger.info("Adding new MainPublicationsIssueSelectionFragment");
            this.createSelectionFragment(context, layoutType, publications, origin);
        }
    }

    private boolean isSinglePublication(List<String> publications) {
        // Zero or one publication counts as a single publication.
        return publications.size() <= 1;
    }

    /**
     * Adds the {@link MainPublicationIssueSelectionFragment}, reusing an existing one if present
     */
    private void createSelectionFragment(Context context, int layoutType, List<String> publications, String origin) {
        // Example: with origin null and a layout whose rules select the first publication, origin
        // becomes publications.get(0); a given origin is dropped for layouts that ignore the
        // initial publication. The list has at least one entry here.
        if (origin == null && this.pageRules.selectsFirstPublication(layoutType)) {
            origin = publications.get(0);
        } else if (origin != null && this.pageRules.ignoresInitialPublication(layoutType)) {
            origin = null;
        }
        // A reused fragment keeps its state across rebuilds, but also keeps the origin and
        // single-publication flag it was created with, because the values computed above reach
        // only a new instance.
        MainPublicationIssueSelectionFragment fragment = this.findExistingSelectionFragment();
        if (fragment == null) {
            fragment = MainPublicationIssueSelectionFragment.newInstance(context, origin, layoutType, this.isSinglePublication(publications));
        }
        this.fragments.add(fragment);
    }

    /**
     * Tries to find a {@link MainPublicationIssueSelectionFragment} among the current fragments
     */
    private MainPublicationIssueSelectionFragment findExistingSelectionFragment() {
        MainPublicationIssueSelectionFragment fragment = null;
        // Only the child manager's current fragments are searched, and the first instance found is
        // used.
        List<Fragment> fragments = this.fragmentManager.getFragments();
        if (!fragments.isEmpty()) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment tmpFragment = fragments.get(i);
                if (tmpFragment instanceof MainPublicationIssueSelectionFragment) {
                    fragment = (MainPublicationIssueSelectionFragment) tmpFragment;
                    break;
                }
            }
        }
        return fragment;
    }

    /**
     * Adds an {@link ArchiveFragment} when the layout shows one
     */
    private void addArchiveFragment(Context context, int layoutType, List<String> publications) {
        if (this.pageRules.showsArchive(layoutType)) {
            // A new archive page is created on each rebuild, unlike the selection page.
            ArchiveFragment fragment = ArchiveFragment.newInstance(context, publications);
            this.fragments.add(fragment);
        }
    }

    /**
     * Adds a {@link GridFragment} when the layout shows one
     */
    private void addGridFragment(Context context, int layoutType, List<String> publications) {
        if (this.pageRules.showsGrid(layoutType)) {
            GridFragment fragment = GridFragment.newInstance(context, publications, layoutType);
            this.fragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position returns null instead of throwing; for example, with 2 pages
        // position 2 gives null.
        if (this.fragments.size() < position + 1) {
            return null;
        }
        BaseTabFragment fragment = this.fragments.get(position);
        // Pages handed out after setCurrentIssue receive the remembered issue as well.
        if (this.currentIssue != null) {
            fragment.setCurrentIssue(this.currentIssue);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.fragments.get(position).getTitle();
    }

    public String getPageTag(int position) {
        // The page derives its tag from the page rules and the layout type, so pageRules must be
        // set.
        return this.fragments.get(position).getPageTag(this.pageRules, this.layoutType);
    }

    @Override
    public long getItemId(int position) {
        // The page id is also the fragment tag in instantiateItem, so pages need distinct ids to
        // be told apart there.
        return this.fragments.get(position).getPageId();
    }

    public long getStableItemId(int position) {
        return this.fragments.get(position).getPageId();
    }

    /**
     * Notifies the given {@link Fragment} that it is selected and all others that they are not
     */
    public void selectFragment(BaseTabFragment tabFragment) {
        // Compared by identity: only the exact instance passed is selected. If it is not in the
        // list, every page is deselected and selectedPosition keeps its old value.
        for (int i = 0; i < this.fragments.size(); i++) {
            BaseTabFragment fragment = this.fragments.get(i);
            if (fragment != null) {
                if (fragment == tabFragment) {
                    this.selectedPosition = i;
                    fragment.onTabSelected();
                } else {
                    fragment.onTabDeselected();
                }
            }
        }
    }

    public void setCurrentIssue(IssueModel currentIssue) {
        this.currentIssue = currentIssue;
        // Passing null clears the remembered issue without notifying any page.
        if (this.currentIssue != null) {
            for (int i = 0; i < this.fragments.size(); i++) {
                BaseTabFragment fragment = this.fragments.get(i);
                if (fragment != null) {
                    fragment.setCurrentIssue(this.currentIssue);
                }
            }
        }
    }

    public void clearFragments() {
        // After this, pageRules must be assigned again before setPublications or getPageTag run.
        pageRules = null;
        fragments.clear();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup viewGroup, int position) {
        Fragment fragment = getItem(position);
        try {
            ((BaseTabFragment)fragment).setHomeView(this.homeView);
            // Tagging with the page id lets findFragmentByTagName detect a page that was already
            // added.
            String tag = String.valueOf(getItemId(position));
            // When a fragment with this tag already exists on a phone, no transaction runs and the
            // existing instance is returned unchanged.
            if (this.findFragmentByTagName(tag) == null) {
                // commitNow applies the add synchronously, so the fragment is attached before the
                // ViewPager receives it.
                this.fragmentManager.beginTransaction()
                        .add(viewGroup.getId(), fragment, tag)
                        .commitNow();
            } else if (this.context != null && !this.context.getResources().getBoolean(R.bool.is_phone)) {
                // On tablets an already added fragment is removed and added again, keeping its
                // saved state
                if (fragment.isAdded()) {
                    // Saving state before the removal lets the fragment restore its views when
                    // re-added; only a removed fragment takes an initial saved state.
                    Fragment.SavedState state = this.fragmentManager.saveFragmentInstanceState(fragment);
                    this.fragmentManager.beginTransaction().remove(fragment).commitNow();
                    fragment.setInitialSavedState(state);
                    this.fragmentManager.beginTransaction()
                            .add(viewGroup.getId(), fragment, tag)
                            .commitNow();
                } else {
                    // Not added, so it is simply added under the tag.
                    this.fragmentManager.beginTransaction()
                            .add(viewGroup.getId(), fragment, tag)
                            .commitNow();
                }
            }
        } catch (IllegalStateException e) {
            // A transaction that throws IllegalStateException is printed, and the fragment is
            // still returned to the ViewPager.
            e.printStackTrace();
        }
        return fragment;
    }

    private Fragment findFragmentByTagName(String tag) {
        return this.fragmentManager.findFragmentByTag(tag);
    }
}
