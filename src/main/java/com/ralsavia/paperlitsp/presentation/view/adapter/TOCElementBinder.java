/*
 * Base for the strategies that place a table-of-contents element into a TOCElementViewHolder.
 * Subclasses decide which text views get the title and description, while the shared helpers set
 * the image and the click action.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.net.Uri;
import android.view.View;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.paperlitsp.model.TableOfContentsElement;

public abstract class TOCElementBinder {
    abstract void bindElement(TableOfContentsAdapter.TOCElementViewHolder holder, int position, TableOfContentsElement element);

    void bindImage(TableOfContentsAdapter.TOCElementViewHolder holder, TableOfContentsElement element) {
        String image = element.getImageUrl();
        // With no image URL, the image is removed but its container stays INVISIBLE, keeping its
        // space in the row.
        if (!StringUtils.isEmpty(image)) {
            holder.elementImage.setImageURI(Uri.parse(image));
            holder.elementImage.setVisibility(View.VISIBLE);
            holder.imageViewContainer.setVisibility(View.VISIBLE);
        } else {
            holder.elementImage.setVisibility(View.GONE);
            holder.imageViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    void bindClickListener(TableOfContentsAdapter.TOCElementViewHolder holder, final TableOfContentsElement element,
                           final TableOfContentsAdapter.OnElementClickListener listener) {
        // Replaces any earlier click listener, so a recycled row reports the element of its latest
        // bind; with a null listener, clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onElementClick(element);
                }
            }
        });
    }
}
