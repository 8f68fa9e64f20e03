/*
 * Lays out table-of-contents entries in a zigzag: even positions show the title and description in
 * the left-hand views, odd positions in the right-hand views, and the unused side is hidden.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import com.ralsavia.paperlitsp.model.TableOfContentsElement;

public class TOCAlternatingElementBinder extends TOCElementBinder {

    @Override
    public void bindElement(TableOfContentsAdapter.TOCElementViewHolder holder, int position, TableOfContentsElement element) {
        // All four views are hidden first so a recycled holder does not keep the other side's text
        // visible.
        holder.elementTitleTextViewRight.setVisibility(View.GONE);
        holder.elementDescriptionTextViewRight.setVisibility(View.GONE);
        holder.elementTitleTextViewLeft.setVisibility(View.GONE);
        holder.elementDescriptionTextViewLeft.setVisibility(View.GONE);

        if (isEvenPosition(position)) {
            // Titles are upper-cased with the default locale; a null title throws
            // NullPointerException.
            holder.elementTitleTextViewLeft.setText(element.getTitle().toUpperCase());
            holder.elementTitleTextViewLeft.setVisibility(View.VISIBLE);
            holder.elementDescriptionTextViewLeft.setText(element.getDescription());
            holder.elementDescriptionTextViewLeft.setVisibility(View.VISIBLE);
        } else {
            holder.elementTitleTextViewRight.setText(element.getTitle().toUpperCase());
            holder.elementTitleTextViewRight.setVisibility(View.VISIBLE);
            holder.elementDescriptionTextViewRight.setText(element.getDescription());
            holder.elementDescriptionTextViewRight.setVisibility(View.VISIBLE);
        }
    }

    private boolean isEvenPosition(int position) {
        // Positions are zero-based, so 0 goes left, 1 right, 2 left, and so on.
        return position % 2 == 0;
    }

}
