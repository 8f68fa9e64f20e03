/*
 * Base for paged JSON responses. It reads the top-level "nextPage" and "timestamp" strings for
 * IssueList and IssueAssetList.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class PagedResult<T extends JsonDataObject> extends JsonDataObject<T> {
    public String getNextPage() {
        return getStringForKey("nextPage");
    }

    public String getTimestamp() {
        return getStringForKey("timestamp");
    }
}
