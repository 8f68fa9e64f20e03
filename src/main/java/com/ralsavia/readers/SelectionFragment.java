/*
 * Turns a page text selection into temporary highlights plus a copy, web-search or cancel dialog.
 * extractSelectedText has the text under the selection rectangle extracted; non-empty text adds
 * one "selection" annotation per text rect to the current page and opens the dialog, and closing
 * the dialog removes them again, refreshes the pages and tells the dismiss listener. The options
 * menu only tints the select-tool icon with the theme's icon color.
 */
package com.ralsavia.readers;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ralsavia.extraction.ExtractionCallback;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.ReaderState;
import com.ralsavia.reader.model.AnchorPosition;
import com.ralsavia.reader.model.issue.Annotation;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;

public class SelectionFragment extends BaseSelectionFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Nothing changes unless shouldShowMenu holds; if no icon comes back, the item keeps its
        // current icon.
        if (shouldShowMenu() && menu != null) {
            BitmapDrawable drawableSelect = IconProvider.getIcon("toolbar_icon_select_tool", 24,
                    theme.getIconColor());
            if (drawableSelect != null) {
                menu.findItem(R.id.edit_option_menu).setIcon(tintIcon(drawableSelect, theme.getIconColor()));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
    }

    private void addAnnotationsToPage(ArrayList<Annotation> annotations, int pageNumber) {
        Logger.trace();
        // pageNumber here is 1-based; callers pass getCurrentPageIndex() + 1.
        getReaderActivity().getPageManager().getPage(pageNumber).addAnnotations(annotations);
    }

    private void removeAnnotationsFromPage(ArrayList<Annotation> annotations, int pageNumber) {
        Logger.trace();
        // Removes as many of the page's most recent annotations as this list holds, not these
        // objects, so it depends on nothing else being added to that page between adding and
        // removing them.
        getReaderActivity().getPageManager().getPage(pageNumber).removeLastAnnotations(annotations.size());
    }

    @Override
    void extractSelectedText(
            Rect selectionViewFrame,
            RectF selectionSurfaceRect,
            final SelectionDismissListener selectionDismissListener) {
        extractText(
                selectionSurfaceRect,
                new ExtractionCallback() {
                    @Override
                    public void onTextExtracted(String text, ArrayList<Rect> rectList, int pageNumber) {
                        Logger.debug("Extraction completed. Rect extracted: " + rectList.size() + " Text: "
                                + text);
                        // Empty text leaves no highlights to clean up, so the selection is hidden
                        // and the listener is told straight away.
                        if (!StringUtils.isEmpty(text)) {
                            ArrayList<Annotation> annotations = createAnnotations(rectList);
                            // Highlights go to the current page, index + 1, and the removal in the
                            // dialog's dismiss listener uses the same page; the callback's
                            // pageNumber is passed on only for analytics.
                            addAnnotationsToPage(annotations, getCurrentPageIndex() + 1);
                            // Refreshing makes the new highlights visible before the selection
                            // overlay is hidden and the dialog opens.
                            getReaderActivity().refreshPages();
                            hideSelection();

                            showSelectionActions(
                                    text,
                                    annotations,
                                    selectionDismissListener,
                                    pageNumber
                            );
                        } else {
                            hideSelection();
                            getReaderActivity().refreshPages();
                            selectionDismissListener.onSelectionDismissed();
                        }
                    }
                });
    }

    /**
     * Builds one annotation per extracted rect, all of type "selection" and anchored at the
     * center; an empty list gives an empty result.
     */
    private ArrayList<Annotation> createAnnotations(ArrayList<Rect> rectList) {
        Logger.trace();
        Logger.debug("Creating annotations from " + rectList.size() + " rects");
        ArrayList<Annotation> annotations = new ArrayList<>(rectList.size());
        for (int i = 0; i < rectList.size(); i++) {
            Annotation annotation =
                    new Annotation(
                            rectList.get(i),
                            null,
                            null,
                            null,
                            "selection",
                            null,
                            1,
                            true,
                            false,
                            AnchorPosition.CENTER,
                            null);
            annotations.add(annotation);
        }
        return annotations;
    }

    private void showSelectionActions(
            final String text,
            final ArrayList<Annotation> annotations,
            final SelectionDismissListener selectionDismissListener,
            final int pageNumber
    ) {
        View v = View.inflate(getReaderActivity(), R.layout.copy_share_search_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(getReaderActivity()).setCancelable(true).setView(v).show();
        // The dialog is cancelable, so this runs on every way it closes (copy, search, cancel,
        // back or outside tap) and removes the highlights and notifies the listener once per
        // dialog.
        dialog.setOnDismissListener(dialog1 -> {
            removeAnnotationsFromPage(annotations, getCurrentPageIndex() + 1);
            getReaderActivity().refreshPages();
            selectionDismissListener.onSelectionDismissed();
        });
        v.findViewById(R.id.tv_dialog_copy)
                .setOnClickListener(
                        v1 -> {
                            // Each action dismisses the dialog, which triggers the highlight
                            // removal in the dismiss listener above.
                            dialog.dismiss();
                            copyToClipboard(text);
                            PPIssue issue = ReaderState.getInstance().getCurrentIssue();
                            analytics.trackTextCopied(issue, pageNumber);
                        });

        v.findViewById(R.id.tv_dialog_google)
                .setOnClickListener(
                        v12 -> {
                            dialog.dismiss();
                            // With no app to handle a web search, startActivity throws; the error
                            // is only logged, and the dialog is already closed.
                            try {
                                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                                intent.putExtra(SearchManager.QUERY, text);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

        v.findViewById(R.id.tv_dialog_cancel)
                .setOnClickListener(
                        v13 -> dialog.dismiss());
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getReaderActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labeled with the app name.
        ClipData clip = ClipData.newPlainText(getString(R.string.app_name), text);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getReaderActivity(), R.string.sp_text_copied, Toast.LENGTH_SHORT).show();
    }
}
