package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.issue.IssueType;

/**
 * The action of an issue row: read an issue the user has, buy one the user hasn't.
 */
public class ProductActionButton extends AppCompatButton {

    public ProductActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextLabel(IssueType product) {
        // Only isPurchased decides the label; every other state of the issue type reads as buy.
        setText(product.isPurchased() ? R.string.sp_read : R.string.sp_buy);
    }
}
