/*
 * Shows the archive tab on top of the publication issue selection fragment. newInstance reuses the
 * parent's arguments for the first given publication. The filter menu option opens a dialog with
 * the home presenter's publications and the current filter. The dialog reports back through
 * onChangesSaved, which switches to the first filtered publication and reloads the issues.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.home.HomePresenter;

import java.util.ArrayList;
import java.util.List;

import ui.ChangesSavedListener;

/**
 * The archive page: the issues of the first of the given publications.
 */
public class ArchiveFragment extends MainPublicationIssueSelectionFragment implements ChangesSavedListener {

    /**
     * Holds the filter the dialog last saved. It stays empty until the first save and is handed
     * back to the dialog each time it opens.
     */
    private ArrayList<Publication> filteredPublications = new ArrayList<>();

    public static ArchiveFragment newInstance(Context context, List<String> publications) {
        ArchiveFragment fragment = new ArchiveFragment();
        // A parent-class instance is built only for its arguments. publications must hold at least
        // one id, because get(0) throws on an empty list; one id sets the last flag true, two set
        // it false.
        fragment.setArguments(newInstance(context, publications.get(0), 0, publications.size() <= 1).getArguments());
        return fragment;
    }

    /**
     * The archive options of the home toolbar.
     */
    public boolean onMenuItemClick(MenuItem item) {
        // This sends toolbar taps through the same handler as the options menu.
        return onOptionsItemSelected(item);
    }

    /**
     * The filter option picks, among the home's publications, the ones the archive shows.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.archive_options)
            return super.onOptionsItemSelected(item);
        // The dialog reports its result to this fragment through onChangesSaved.
        ArchivePublicationsDialogFragment dialog = new ArchivePublicationsDialogFragment(false, this);
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putParcelableArrayList takes one.
        args.putParcelableArrayList("publications", new ArrayList<>(HomePresenter.getInstance().getPublications().getItems()));
        args.putParcelableArrayList("filteredPublications", filteredPublications);
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "ArchiveFragment.filter");
        return true;
    }

    @Override
    public void onChangesSaved(ArrayList<Publication> publications, ArrayList<Publication> filteredPublications) {
        this.filteredPublications = filteredPublications;
        // An empty filter is stored but leaves the current publication and its issues as they are.
        if (!filteredPublications.isEmpty()) {
            selectPublication(filteredPublications.get(0).getId());
            loadIssues();
        }
    }
}
