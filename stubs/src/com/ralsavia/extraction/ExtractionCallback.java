/*
 * Stand-in for the callback of the PDF text extraction engine, which can't be had.
 */
package com.ralsavia.extraction;

import android.graphics.Rect;

import java.util.ArrayList;

public interface ExtractionCallback {

    void onTextExtracted(String text, ArrayList<Rect> rectList, int pageNumber);
}
