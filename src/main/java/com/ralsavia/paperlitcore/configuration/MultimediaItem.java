/*
 * Parses one multimedia entry, copying its "kind", "label" and "icon" strings into fields after
 * the base class stores the JSON. setData routes to parse. A key that is absent leaves that
 * field's previous value, which is "" on a new object.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public final class MultimediaItem extends JsonDataObject {
    private String kind = "";
    private String label = "";
    private String icon = "";

    @Override
    public JsonDataObject setData(String jsonData) {
        return (JsonDataObject) parse(jsonData);
    }

    public final String getKind() {
        return this.kind;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getIcon() {
        return this.icon;
    }

    public MultimediaItem parse(String jsonData) {
        JsonDataObject data = super.setData(jsonData);
        // The fields are set through this cast result, which assumes super.setData returns this
        // same kind of object.
        MultimediaItem item = (MultimediaItem) data;
        String value;
        if (item.hasKey("kind")) {
            value = item.getStringForKey("kind");
            item.kind = value;
        }

        if (item.hasKey("label")) {
            value = item.getStringForKey("label");
            item.label = value;
        }

        if (item.hasKey("icon")) {
            value = item.getStringForKey("icon");
            item.icon = value;
        }

        return item;
    }
}
