/*
 * Decides what an issue's price view shows and reports the outcome to a listener. An owned issue
 * reports purchased, an empty price reports unavailable, and otherwise the price is shown and
 * reported as both available and displayed.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.model.IssueModel;

/**
 * The price of an issue, or nothing when the issue is owned or has no price.
 */
public class ProductPriceTextView extends AppCompatTextView {

    public ProductPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(IssueModel issue, ProductPriceListener listener, int priceMode) {
        // Ownership is checked first, so an owned issue that still has a price string reports
        // purchased.
        if (issue.getIssueType().isOwned()) {
            listener.onIssuePurchased(this);
        } else if (StringUtils.isEmpty(issue.getPrice())) {
            listener.onPriceUnavailable(this);
        } else {
            // Only this branch sets the text; the other two leave the view's content to the
            // listener.
            setText(issue.getPrice());
            listener.onPriceAvailable();
            listener.onPriceDisplayed(this);
        }
    }
}
