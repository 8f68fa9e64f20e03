package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavia.reader.view.PPTextView;

/**
 * Bar under the home pager that tells how many items of the current page are selected; hidden
 * while nothing is.
 */
public class NativeHomeSelectionBar extends PPTextView {

    public NativeHomeSelectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showSelection(int count) {
        setText(String.valueOf(count));
        // A count of zero or less hides the bar. The text is set either way, so it is current when
        // the bar shows.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
