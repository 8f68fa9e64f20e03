package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose rows have cells of different sizes; load-more treats it apart.
 */
public class AsymmetricRecyclerView extends RecyclerView {

    /**
     * Only the inflation constructor exists; the view is always declared in a layout.
     */
    public AsymmetricRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
