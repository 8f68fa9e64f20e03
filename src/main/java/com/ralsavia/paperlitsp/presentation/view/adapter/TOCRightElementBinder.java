/*
 * Puts each table-of-contents element's upper-cased title and its description into the right-hand
 * views, without touching visibility, image or click handling.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitsp.model.TableOfContentsElement;

public class TOCRightElementBinder extends TOCElementBinder {

  @Override
  public void bindElement(TableOfContentsAdapter.TOCElementViewHolder holder, int position, TableOfContentsElement element) {
    holder.elementTitleTextViewRight.setText(element.getTitle().toUpperCase());
    holder.elementDescriptionTextViewRight.setText(element.getDescription());
  }
}
