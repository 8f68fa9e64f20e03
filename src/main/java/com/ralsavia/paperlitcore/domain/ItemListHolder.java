/*
 * Pairs the paged metadata kept by the superclass with an ItemCollection parsed from the same
 * JSON.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class ItemListHolder extends PagedResult {
    private ItemCollection itemList;

    @Override // com.ralsavia.reader.util.JsonDataObject
    public JsonDataObject setData(String json) {
        return parseItemList(json);
    }

    public ItemListHolder parseItemList(String json) {
        ItemListHolder itemListHolder = (ItemListHolder) super.setData(json);
        // Each parse replaces the old collection with a new one, unlike the list classes, which
        // append.
        this.itemList = new ItemCollection().parseItems(json);
        return itemListHolder;
    }

    public ItemCollection getItemList() {
        return this.itemList;
    }

    public boolean hasItems() {
        // False before any parse, while itemList is still null.
        return itemList != null && itemList.getItems().size() > 0;
    }

    public void mergeItems(ItemListHolder itemListHolder) {
        // Needs both holders parsed; appends the other holder's items into this one's collection.
        this.itemList.getItems().addAll(itemListHolder.getItemList().getItems());
    }
}
