package com.ralsavia.paperlitsp.model;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * One entry of an issue's table of contents, as the "tableOfContents" array holds it:
 * {"title", "description", "imageUrl", "page"}.
 */
public class TableOfContentsElement extends JsonDataObject<TableOfContentsElement> {

    public String getTitle() {
        return getStringForKey("title");
    }

    public String getDescription() {
        return getStringForKey("description");
    }

    public String getImageUrl() {
        return getStringForKey("imageUrl");
    }

    /**
     * The page the entry starts at, -1 when it names none.
     */
    public int getPage() {
        return getIntForKey("page", -1);
    }
}
