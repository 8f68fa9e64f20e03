/*
 * Base row holder for issue lists, generic over the item type. The constructor looks up each known
 * child view once by id; a layout that lacks a view leaves that field null, so subclass update
 * steps must check before use. bind stores the item, runs the abstract update steps in a fixed
 * order starting with applyLayout, and then wires the taps to the IssueActionHandler. release
 * detaches the row tap and drops the item, so a recycled holder keeps no stale issue.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.configuration.ConfigurationObserver;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.PreviewButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.adapter.item.ListItem;
import com.ralsavia.reader.ui.issue.action.IssueActionHandler;

/**
 * A row of an issue list. The layouts differ, so every view it looks up may be missing (null);
 * bind fills the ones there are.
 */
public abstract class SPViewHolder<T> extends RecyclerView.ViewHolder {

    protected final ConfigurationObserver configuration;
    protected final View rootView;
    protected final int layoutMode;
    protected final BillingService billingService;
    protected final LayoutHelper layoutHelper;
    /**
     * Set by bind and cleared by release; the update methods read it, so they only make sense
     * between those two calls.
     */
    protected T item;

    protected CachedUrlImageView coverImageView;
    protected TextView publicationNameTextView;
    protected TextView issueNameTextView;
    protected TextView elementPageNumberTextView;
    protected TextView elementDescriptionTextView;
    protected PreviewButton previewButton;
    /**
     * This has the same type as previewButton but is found under the preview label id.
     */
    protected PreviewButton issuePreviewLabelTextView;
    protected View issuePreviewIcon;
    protected ProductPriceTextView elementPriceTextView;
    protected ProductActionButton productActionButton;
    protected View tocButton;
    protected View digiContentView;

    /**
     * listMode is stored as layoutMode and handed to applyLayout on every bind.
     */
    protected SPViewHolder(ConfigurationObserver configuration, int listMode, View view, BillingService billingService, LayoutHelper layoutHelper) {
        super(view);
        this.configuration = configuration;
        this.rootView = view;
        this.layoutMode = listMode;
        this.billingService = billingService;
        this.layoutHelper = layoutHelper;
        coverImageView = view.findViewById(R.id.issue_list_element_cover_image);
        publicationNameTextView = view.findViewById(R.id.issue_list_element_publication_name);
        issueNameTextView = view.findViewById(R.id.issue_list_element_issue_name);
        elementPageNumberTextView = view.findViewById(R.id.issue_list_element_page_number);
        elementDescriptionTextView = view.findViewById(R.id.issue_list_element_issue_description);
        previewButton = view.findViewById(R.id.issue_list_element_preview_button);
        issuePreviewLabelTextView = view.findViewById(R.id.issue_list_element_preview_label);
        issuePreviewIcon = view.findViewById(R.id.issue_list_element_preview_icon);
        elementPriceTextView = view.findViewById(R.id.issue_list_element_price);
        productActionButton = view.findViewById(R.id.issue_list_action_button);
        tocButton = view.findViewById(R.id.issue_list_element_toc_button);
        digiContentView = view.findViewById(R.id.issue_list_element_digi_content);
    }

    /**
     * Shows the item; a section marks a row drawn over a section header. A tap on the row opens
     * the issue, a tap on the TOC button its table of contents.
     */
    public void bind(ListItem<T> listItem, int position, boolean showLocked, Object section,
                     IssueActionHandler actions, FragmentActivity activity) {
        item = listItem.item;
        // applyLayout runs before any update step, so a subclass can arrange views for layoutMode
        // before they are filled.
        applyLayout(layoutMode);
        updateCover();
        // Only whether a section exists reaches updateNames; the section object itself is not
        // passed on.
        updateNames(section != null);
        updateDescription();
        updatePrice();
        updatePreview(activity);
        updatePreviewIcon();
        updateState();
        updateTocButton();
        updateDigiContent();
        updateActionButton();
        // The listeners are set again on each bind because the lambdas capture this bind's
        // handler. Without this, a recycled row would act on the issue it showed before.
        rootView.setOnClickListener(view -> actions.open());
        // Layouts without a TOC button leave tocButton null, so only rows that have one get the
        // listener.
        if (tocButton != null) {
            tocButton.setOnClickListener(view -> actions.openToc());
        }
    }

    public void setHighlighted(boolean highlighted) {
        // The activated state lets selector drawables with state_activated draw the highlight.
        rootView.setActivated(highlighted);
    }

    public void release() {
        // Clearing the listener drops the last IssueActionHandler. With item null, no update step
        // may run until the next bind.
        rootView.setOnClickListener(null);
        item = null;
    }

    protected abstract void applyLayout(int listMode);

    protected abstract void updatePreview(FragmentActivity activity);

    protected abstract void updateCover();

    protected abstract void updatePreviewIcon();

    protected abstract void updatePrice();

    protected abstract void updateNames(boolean overlaySection);

    protected abstract void updateState();

    protected abstract void updateDescription();

    protected abstract void updateTocButton();

    protected abstract void updateDigiContent();

    protected abstract void updateActionButton();
}
