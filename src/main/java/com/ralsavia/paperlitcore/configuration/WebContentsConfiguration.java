/*
 * Parses a web contents configuration and keeps one WebContent per entry of its items array,
 * rebuilt on each parse.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Configuration data for the web contents: the enabled flag, the "items" list and the toolbar
 * commands.
 */
public class WebContentsConfiguration extends JsonDataObject<WebContentsConfiguration> {
    private final List<WebContent> webContents = new ArrayList<>();

    public WebContentsConfiguration parse(String data) {
        WebContentsConfiguration configuration = setData(data);
        // Clearing first means a second parse replaces the earlier entries instead of adding to
        // them.
        webContents.clear();
        JSONArray items = getItemsJsonArray();
        // A null array leaves the list empty; each entry is handed to WebContent as its string
        // form.
        for (int i = 0; items != null && i < items.length(); i++) {
            webContents.add(new WebContent().setData(items.optString(i)));
        }
        return configuration;
    }

    public List<WebContent> getWebContents() {
        return webContents;
    }
}
