/*
 * Binds an IssueModel to a catalog cell through the SPViewHolder hooks: cover, preview controls,
 * price, names, description, action button, contents button and digital content. Layout choices
 * come from LayoutHelper with the inherited configuration. Preview visibility also depends on
 * previewConfig, which is assigned from outside through IssueViewHolderInjector and must be set
 * before updatePreview runs. The price is driven by callbacks: updatePrice hands a fresh
 * PriceListener to the price view, whose callbacks later show or hide the price and, on purchase,
 * the preview button.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationObserver;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.internal.utils.ViewUtils;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.IconUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class IssueViewHolder extends SPViewHolder<IssueModel> {
    IssueViewHolder(ConfigurationObserver configurationObserver, int listMode, View view, LayoutHelper layoutHelper) {
        // No billing service is passed, so the base holder receives null for it.
        super(configurationObserver, listMode, view, null, layoutHelper);
        Injector.inject(this);
    }

    @Override
    protected void applyLayout(int listMode) {
        layoutHelper.applyIssueLayout(configuration, rootView, layoutMode, this, listMode);
    }

    @Override
    protected void updatePreview(FragmentActivity activity) {
        if (previewButton != null) {
            previewButton.setActivity(activity);
            // The button is bound only when previews are enabled in configuration and the issue
            // has one; otherwise it is removed from the layout.
            if (previewConfig.isPreviewEnabled() && item.hasPreview()) {
                previewButton.bind(item);
            } else {
                previewButton.setVisibility(View.GONE);
            }
        }
        if (issuePreviewLabelTextView != null) {
            issuePreviewLabelTextView.setActivity(activity);
            // Same rule as for the preview button, applied to the preview label.
            if (previewConfig.isPreviewEnabled() && item.hasPreview()) {
                issuePreviewLabelTextView.bind(item);
            } else {
                issuePreviewLabelTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateCover() {
        if (coverImageView != null) {
            // Issues the user cannot access are drawn in grayscale.
            boolean paid = !item.isAccessible();
            coverImageView.setGrayScale(paid);
            IconUtils.setIcon(coverImageView, null);
            int downloadPercentage = (isPreviewAvailable()) ? 63 : 0;
            coverImageView.loadImage(item.getCoverUrl(), downloadPercentage);
        }
    }

    @Override
    protected void updatePreviewIcon() {
        if (issuePreviewIcon != null) {
            issuePreviewIcon.setVisibility((isPreviewAvailable()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void updatePrice() {
        if (elementPriceTextView != null) {
            int priceMode = layoutHelper.getPriceMode(configuration);
            // PriceListener is an inner class, so its callbacks act on this holder's price and
            // preview views as they are when the callback fires.
            ProductPriceListener priceListener = new PriceListener();
            elementPriceTextView.bind(item, priceListener, priceMode);
        }
    }

    @Override
    protected void updateNames(boolean overlaySection) {
        String issueLabel = item.getIssueLabel();
        String pubName = getPublicationName();

        // When only one of the two name views is in the layout, the label takes the extra text,
        // and an appended publication name wins over the date. For example, label "No. 12" and
        // publication "Daily" give "No. 12", a line break, then "Daily". If neither view exists,
        // nothing is written.
        if ((issueNameTextView == null || publicationNameTextView == null)) {
            if (layoutHelper.isPublicationNameAppended(configuration)) {
                issueLabel += "\n" + pubName;
            } else if (layoutHelper.isIssueDateAppended(configuration)) {
                // Formatted in UTC so the printed day does not shift with the device time zone;
                // month names follow the default locale.
                SimpleDateFormat f = new SimpleDateFormat("dd MMMM yyyy");
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                issueLabel += " - " + f.format(item.getDate());
            }
            if (issueNameTextView != null) {
                issueNameTextView.setText(issueLabel);
            } else if (publicationNameTextView != null) {
                publicationNameTextView.setText(issueLabel);
            }
        } else {
            issueNameTextView.setText(issueLabel);
            // Inside an overlay section, the publication name is written only when the layout
            // allows it there.
            if (!overlaySection || layoutHelper.isPublicationNameShownInOverlay(configuration)) {
                publicationNameTextView.setText(pubName);
            }
        }

    }

    @Override
    protected void updateState() {

    }

    private String getPublicationName() {
        return item.getPublicationName();
    }

    @Override
    protected void updateDescription() {
        if (elementDescriptionTextView != null)
            elementDescriptionTextView.setText(item.getDescription());
    }

    @Override
    protected void updateActionButton() {
        if (productActionButton != null)
            productActionButton.setTextLabel(item.getProduct());
    }

    @Override
    protected void updateTocButton() {
        if (tocButton == null) {
            return;
        }
        if (item.hasTableOfContents())
            tocButton.setVisibility(View.VISIBLE);
        else
            tocButton.setVisibility(View.GONE);
    }

    @Override
    protected void updateDigiContent() {
        if (digiContentView == null) {
            return;
        }
        // Shown when the layout enables digital content; otherwise its visibility is left as it
        // is.
        if (layoutHelper.isDigiContentShown(configuration)) {
            digiContentView.setVisibility(View.VISIBLE);
        }
    }

    //Price listener
    private class PriceListener implements ProductPriceListener {
        /**
         * Only an available price shows the price view. The unavailable, free, purchased and
         * active-subscription callbacks hide it, and the displayed and error callbacks change
         * nothing.
         */
        @Override
        public void onPriceAvailable() {
            showPrice();
        }

        @Override
        public void onPriceDisplayed(ProductPriceTextView view) {
        }

        @Override
        public void onPriceUnavailable(ProductPriceTextView view) {
            hidePrice();
        }

        @Override
        public void onFreeIssue(ProductPriceTextView view) {
            hidePrice();
        }


        @Override
        public void onIssuePurchased(ProductPriceTextView view) {
            hidePrice();
            // A purchased issue also loses its preview button.
            ViewUtils.setVisibility(previewButton, View.GONE);
        }

        @Override
        public void onSubscriptionActive(ProductPriceTextView view) {
            hidePrice();
        }

        @Override
        public void onPriceError() {
        }

        private void hidePrice() {
            // Hiding happens only when the layout asks for it; INVISIBLE keeps the view's space,
            // so the cell does not reflow.
            if (elementPriceTextView != null && layoutHelper.shouldHidePrice(configuration)) {
                elementPriceTextView.setText("");
                elementPriceTextView.setVisibility(View.INVISIBLE);
            }
        }

        private void showPrice() {
            ViewUtils.setVisibility(elementPriceTextView, View.VISIBLE);
        }
    }

    /**
     * Package-private so IssueViewHolderInjector can assign it; read in updatePreview.
     */
    SPConfiguration previewConfig;
    /**
     * Assigned through IssueViewHolderInjector, like previewConfig.
     */
    ContentRepository store;

    private boolean isPreviewAvailable() {
        // Equivalent to "not purchased and has a preview": a purchased issue never counts, and an
        // unpurchased one counts only if it has a preview. Requires a non-null product.
        return !(item.getProduct().isPurchased() || !item.hasPreview());
    }
}
