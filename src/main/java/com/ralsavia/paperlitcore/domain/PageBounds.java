/*
 * Turns a "bounds" string into an Android Rect.
 */
package com.ralsavia.paperlitcore.domain;

import android.graphics.Rect;
import android.util.Log;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

public class PageBounds extends JsonDataObject<PageBounds> {
    // "bounds" holds "left,top,width,height"
    public Rect getBounds() {
        Rect rect;
        String[] parts = StringUtils.split(getStringForKey("bounds"), ",");
        try {
            int left = Integer.parseInt(parts[0]);
            int top = Integer.parseInt(parts[1]);
            // Rect takes right and bottom, so width and height are added to left and top:
            // "10,20,30,40" gives Rect(10, 20, 40, 60).
            rect = new Rect(left, top, Integer.parseInt(parts[2]) + left, Integer.parseInt(parts[3]) + top);
        } catch (Exception e) {
            Log.e("Reader", "PPIssue.parseBounds - ", e);
            rect = null;
        }
        return rect;
    }
}
