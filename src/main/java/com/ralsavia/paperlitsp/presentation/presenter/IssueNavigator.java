package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.paperlitsp.internal.utils.ConsumableIssueDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.reader.handler.IssueOpener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueType;
import com.ralsavia.reader.util.UrlUtils;

/**
 * Navigation actions for issues
 */
public class IssueNavigator {

    private IssueOpener reader;
    private Context context;
    private IssueModel currentIssue;

    public IssueNavigator(Context context, IssueOpener reader) {
        this.context = context;
        this.reader = reader;
    }

    /**
     * Remembers the issue the list has selected
     */
    public void setCurrentIssue(IssueModel issue) {
        this.currentIssue = issue;
    }

    /**
     * Forgets the selected issue, before a new list is loaded
     */
    public void reset() {
        this.currentIssue = null;
    }

    /**
     * Hides the side panel
     */
    public void hideDetailView() {
        Intent intent = new Intent("IssueDetailsFragment.hideDetailView");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Shows the side panel with the provided item details
     * @param issueModel issue to show
     */
    public void showDetailInfo(IssueModel issueModel) {
        // A null model is ignored rather than broadcast.
        if (issueModel != null) {
            Intent intent = new Intent("IssueDetailsFragment.updateDetailInfo");
            intent.putExtra("paperlitsp.issuemodel", issueModel);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Shows the table of contents view
     *
     * @param activity to show the table of contents view
     * @param issueModel to show the toc for
     */
    public void showTableOfContents(FragmentActivity activity, IssueModel issueModel) {
        // Only shown when the issue has a table of contents; the fragment is built but never
        // shown when activity is null.
        if (issueModel.hasTableOfContents()) {
            SPTableOfContentsDialogFragment fragment = new SPTableOfContentsDialogFragment();
            fragment.setup(true, issueModel);
            if (activity != null) {
                fragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
            }
        }
    }

    /**
     * Opens an issue
     *
     * @param activity to open the issue
     * @param issueModel to open
     */
    public void openIssue(FragmentActivity activity, IssueModel issueModel) {
        // issueModel and its type must be non-null; a null reader makes this a no-op.
        IssueType issueType = issueModel.getIssueType();

        if (reader != null) {
            // Owned issues, and issues without a preview, open normally; otherwise the preview
            // opens.
            if (issueType.isOwned() || !issueModel.hasPreview()) {
                openIssueDefault(activity, issueModel);
            } else {
                reader.openPreview(issueModel, activity);
            }
        }
    }

    /**
     * Opens an issue at the default position
     *
     * @param activity to open the issue
     * @param issueModel to open
     */
    public void openIssueDefault(FragmentActivity activity, IssueModel issueModel) {
        openIssueAt(activity, issueModel, -1);
    }

    /**
     * Opens an issue at the specified position
     *
     * @param activity to open the issue
     * @param issueModel to open
     * @param progress position at which to open the issue, -1 for the default one
     */
    public void openIssueAt(FragmentActivity activity, IssueModel issueModel, int progress) {
        // Owned issues open in the reader; consumable ones get a dialog; anything else shows the
        // details screen.
        if (issueModel.getIssueType().isOwned()) {
            if (reader != null) {
                reader.openIssue(activity, issueModel, progress);
            }
        } else {
            if (issueModel.getIssueType().equals(IssueType.CONSUMABLE)) {
                ConsumableIssueDialog consumableDialog = new ConsumableIssueDialog(
                        activity, issueModel);
                consumableDialog.show();
            } else {
                // Unlike the owned branch, this call does not check reader for null. A null issue
                // id is passed as an empty string, and the URL is encoded before it is handed
                // over.
                reader.showIssueDetails(activity,
                        issueModel.getIssueId() != null ? issueModel.getIssueId().toString() : "",
                        issueModel.getPublicationId(),
                        issueModel.getTitle(),
                        issueModel.getDate(),
                        issueModel.getDescription(),
                        issueModel.getCoverUrl(),
                        issueModel.getPrice(),
                        issueModel.getProductId(),
                        issueModel.getCategory(),
                        UrlUtils.encode(issueModel.getUrl()),
                        issueModel.getSource());
            }
        }
    }

    /**
     * Reads an owned or consumable issue, otherwise shows the details of the issue.
     *
     * @param activity to open the issue
     * @param issueModel to open
     */
    public void openOrConsumeIssue(FragmentActivity activity, IssueModel issueModel) {
        // Unlike openIssue, reader is not null-checked here.
        IssueType issueType = issueModel.getIssueType();

        // Consumable issues are read directly instead of showing the dialog that openIssueAt uses.
        if (issueType.isOwned() || issueType.equals(IssueType.CONSUMABLE)) {
            reader.readIssue(activity, issueModel);
        } else {
            reader.showIssueDetails(activity,
                    issueModel.getIssueId() != null ? issueModel.getIssueId().toString() : "",
                    issueModel.getPublicationId(),
                    issueModel.getTitle(),
                    issueModel.getDate(),
                    issueModel.getDescription(),
                    issueModel.getCoverUrl(),
                    issueModel.getPrice(),
                    issueModel.getProductId(),
                    issueModel.getCategory(),
                    UrlUtils.encode(issueModel.getUrl()),
                    issueModel.getSource());
        }
    }
}
