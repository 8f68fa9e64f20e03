/*
 * Builds reader intents by class name and starts them for a full issue, a preview or a given
 * position. It also shows issue details in an alert dialog and digital content in a dialog
 * fragment. Every reader launch goes through readerIntent, so the reader always gets the same id,
 * variant, publication, metadata and progress extras.
 */
package com.ralsavia.reader.handler;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.fragment.digicontent.DigiContentFragment;
import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.Date;

/**
 * Opens issues: the reader, the reader on an issue's preview pages, or the details of an issue
 * the user does not own.
 */
public class IssueOpener {

    /**
     * Named as a string, so the reader class is resolved only when the intent starts;
     * startActivity throws ActivityNotFoundException if no such activity is declared.
     */
    private static final String READER = "com.ralsavia.reader.pdf.PPPdfReaderActivity";

    public void openPreview(IssueModel issue, FragmentActivity activity) {
        // The preview pages are copied into an ArrayList because the extra takes that type.
        // Progress -1 asks for the default position.
        activity.startActivity(readerIntent(activity, issue, -1).putExtra("PPPdfReaderActivity.preview", true)
                .putIntegerArrayListExtra("PPPdfReaderActivity.previewPages", new ArrayList<>(issue.getPreviewPages())));
    }

    /**
     * Progress is the position to open at, -1 for the default one.
     */
    public void openIssue(FragmentActivity activity, IssueModel issue, int progress) {
        activity.startActivity(readerIntent(activity, issue, progress));
    }

    public void readIssue(FragmentActivity activity, IssueModel issue) {
        openIssue(activity, issue, -1);
    }

    public void showIssueDetails(FragmentActivity activity, String issueId, String publicationId, String title,
                                 Date date, String description, String coverUrl, String price, int productId,
                                 String category, String encodedUrl, String source) {
        // Only the title, description and price are shown. A price of 2.99 gives the description,
        // a blank line, then 2.99; a null price shows the description alone.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(price == null ? description : description + "\n\n" + price)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Lists the digital content of the issue, read from its metadata file.
     */
    public void showDigitalContent(FragmentActivity activity, IssueModel issue) {
        DigiContentFragment fragment = new DigiContentFragment();
        fragment.setIssue(issue);
        // Shown under a fixed tag in the activity's support fragment manager.
        fragment.show(activity.getSupportFragmentManager(), "CoverLoader.digiContent");
    }

    private static Intent readerIntent(FragmentActivity activity, IssueModel issue, int progress) {
        return new Intent().setClassName(activity, READER)
                .putExtra("PPPdfReaderActivity.issueId", issue.getIssueId())
                .putExtra("PPPdfReaderActivity.uniqueId", issue.getUniqueId())
                .putExtra("PPPdfReaderActivity.variantId", issue.getVariantId())
                .putExtra("PPPdfReaderActivity.publicationId", issue.getPublicationId())
                .putExtra("PPPdfReaderActivity.metadataUrl", issue.getMetadataUrl())
                .putExtra("PPPdfReaderActivity.progress", progress);
    }
}
