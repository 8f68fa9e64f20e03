/*
 * Supplies a ViewPager2 with one PublicationSelectionFragment page per category, each listing only
 * the publications tagged with that category. The constructor rejects a null activity, categories,
 * publications or click listener, while tag may be null, and keeps references to them.
 * createFragment filters the full publication list afresh for each page it builds and passes the
 * shared click listener, selection mode and tag into the new fragment.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PublicationCategoryPagerAdapter extends FragmentStateAdapter{
    private final List<PublicationCategory> categories;
    private final PublicationList publications;
    private final int selectionMode;
    private final String tag;
    private final PublicationListAdapter.OnPublicationClickListener clickListener;

    public PublicationCategoryPagerAdapter(@NonNull FragmentActivity fa, final List<PublicationCategory> categories,
                                           final PublicationList publications,
                                           int selectionMode, final String tag,
                                           PublicationListAdapter.OnPublicationClickListener onPublicationClick) {
        super(fa);
        // These checks can only run after the superclass constructor, since Java requires that
        // call to come first.
        Objects.requireNonNull(fa, "fa");
        Objects.requireNonNull(categories, "categories");
        Objects.requireNonNull(publications, "publications");
        Objects.requireNonNull(onPublicationClick, "onPublicationClick");

        this.categories = categories;
        this.publications = publications;
        this.selectionMode = selectionMode;
        this.tag = tag;
        this.clickListener = onPublicationClick;
    }

    @Override
    public int getItemCount() {
        // The page count follows the categories list, so each position handed to createFragment
        // indexes into it.
        return categories.size();
    }

    @Override
    @NonNull
    public Fragment createFragment(final int position) {
        PublicationList categoriedPublications = new PublicationList();
        // keep only the publications that belong to the category shown on this page
        Iterable publicationItems = (Iterable) e.a.i.b((Iterable) publications);
        List<PublicationModel> filteredPublications = new ArrayList<>();
        // Example: with categories A and B, page 1 shows B. A publication tagged with both A and B
        // appears on both pages, and one with no categories appears on neither; publication order
        // is kept.
        for (Object item : publicationItems) {
            PublicationModel publicationModel = (PublicationModel) item;
            // A null entry or a null category list throws NullPointerException with the given
            // message.
            Objects.requireNonNull(publicationModel, "it");
            final List<PublicationCategory> publicationCategories = publicationModel.getPublicationCategories();
            Objects.requireNonNull(publicationCategories, "it.publicationCategories");
            List<String> categoryIds = new ArrayList<>(e.a.i.a(publicationCategories, 10));
            for (PublicationCategory category : publicationCategories) {
                categoryIds.add(category.getCategoryId());
            }
            // Matching is by category id string, so distinct category objects with the same id
            // match.
            if (categoryIds.contains(categories.get(position).getCategoryId())) {
                filteredPublications.add(publicationModel);
            }
        }
        categoriedPublications.addAll(filteredPublications);

        PublicationSelectionFragment fragment = PublicationSelectionFragment.newInstance(selectionMode, tag);
        // Every page shares the same click listener.
        fragment.setOnPublicationClickListener(this.clickListener);
        fragment.setPublications(categoriedPublications, "", null);

        Objects.requireNonNull(fragment, "fragment");
        return fragment;
    }
}
