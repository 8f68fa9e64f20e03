package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.presentation.presenter.IssueNavigator;
import com.ralsavia.paperlitsp.presentation.view.adapter.TOCElementBinder;
import com.ralsavia.paperlitsp.presentation.view.adapter.TableOfContentsAdapter;
import com.ralsavia.reader.model.IssueModel;

/**
 * Lists the table of contents of an issue; a tap on an entry opens the issue at that entry's page.
 * The binder (right-only or alternating rows) is the one the app is configured with.
 */
public class SPTableOfContentsDialogFragment extends DialogFragment {

    /**
     * Public so injection can fill them in onCreate; they are used in onCreateView and in the tap
     * handler.
     */
    public IssueNavigator navigator;
    public TOCElementBinder binder;

    private boolean dismissOnSelection;
    private IssueModel issue;

    /**
     * @param dismissOnSelection whether the dialog closes once an entry opens the issue
     * @param issue the issue whose table of contents is shown
     */
    public void setup(boolean dismissOnSelection, IssueModel issue) {
        // Must be called before the dialog is shown. Both values live only in fields and are lost
        // on re-creation.
        this.dismissOnSelection = dismissOnSelection;
        this.issue = issue;
    }

    public void show(FragmentActivity activity) {
        // A fixed tag, so the shown dialog can be looked up by it in the activity's fragment
        // manager.
        show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The issue is not kept across a re-creation, so a restored dialog shows an empty list.
        if (issue != null) {
            list.setAdapter(new TableOfContentsAdapter(issue.getTableOfContents(), binder, element -> {
                // The issue is opened first, while the dialog is still attached for
                // requireActivity; dismissing comes after.
                navigator.openIssueAt(requireActivity(), issue, element.getPage());
                if (dismissOnSelection) {
                    dismiss();
                }
            }));
        }
        return list;
    }
}
