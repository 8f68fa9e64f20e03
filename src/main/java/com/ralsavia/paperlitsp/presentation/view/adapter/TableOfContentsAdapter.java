/*
 * Shows an issue's table of contents as RecyclerView rows. Every row inflates the same
 * toc_list_element layout, and its holder keeps left and right variants of the title and
 * description views plus the image. The TOCElementBinder decides which variants to fill for each
 * position, loads the image and attaches the tap. The adapter only picks the element for a
 * position and calls the binder in a fixed order.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.model.TableOfContentsElement;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;

import java.util.List;

/**
 * The rows of an issue's table of contents; the binder lays each row out (right-only or
 * alternating) and a tap on a row goes to the listener.
 */
public class TableOfContentsAdapter extends RecyclerView.Adapter<TableOfContentsAdapter.TOCElementViewHolder> {

    public interface OnElementClickListener {
        void onElementClick(TableOfContentsElement element);
    }

    private final List<TableOfContentsElement> elements;
    private final TOCElementBinder binder;
    /**
     * The listener is handed to the binder on every bind; the adapter itself never calls it.
     */
    private final OnElementClickListener listener;

    public TableOfContentsAdapter(List<TableOfContentsElement> elements, TOCElementBinder binder,
                                  OnElementClickListener listener) {
        this.elements = elements;
        this.binder = binder;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TOCElementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent keeps the layout params from the XML, while attachToRoot false leaves
        // adding the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.toc_list_element, parent, false);
        return new TOCElementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TOCElementViewHolder holder, int position) {
        // The list is held as given, not copied, so a caller that changes it must call the notify
        // methods for the rows to follow.
        TableOfContentsElement element = elements.get(position);
        // The text is bound first, then the image, then the tap handler.
        binder.bindElement(holder, position, element);
        binder.bindImage(holder, element);
        binder.bindClickListener(holder, element, listener);
    }

    @Override
    public int getItemCount() {
        // The row count always equals the size of the list given to the constructor.
        return elements.size();
    }

    /**
     * The fields are package-private so that TOCElementBinder, in this package, can fill them. Any
     * field is null if the layout lacks its id.
     */
    public static class TOCElementViewHolder extends RecyclerView.ViewHolder {
        final TextView elementTitleTextViewLeft;
        final TextView elementTitleTextViewRight;
        final TextView elementDescriptionTextViewLeft;
        final TextView elementDescriptionTextViewRight;
        final CachedUrlImageView elementImage;
        final View imageViewContainer;

        TOCElementViewHolder(View view) {
            super(view);
            elementTitleTextViewLeft = view.findViewById(R.id.toc_element_title_left);
            elementTitleTextViewRight = view.findViewById(R.id.toc_element_title_right);
            elementDescriptionTextViewLeft = view.findViewById(R.id.toc_element_description_left);
            elementDescriptionTextViewRight = view.findViewById(R.id.toc_element_description_right);
            elementImage = view.findViewById(R.id.toc_element_image);
            imageViewContainer = view.findViewById(R.id.toc_element_image_container);
        }
    }
}
