/*
 * Stand-in for the PDF text extraction engine, which can't be had: it is given each page's words
 * with their rects (page units) and hands back, in page order, the words that lie inside a
 * selection rectangle, joined by spaces, with their rects.
 */
package com.ralsavia.extraction;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TextExtractor {

    private static final SparseArray<List<Word>> pages = new SparseArray<>();

    private TextExtractor() {
    }

    public static synchronized void setPageWords(int pageNumber, List<Word> words) {
        pages.put(pageNumber, new ArrayList<>(words));
    }

    public static void extract(int pageNumber, RectF selection, ExtractionCallback callback) {
        List<Word> words;
        synchronized (TextExtractor.class) {
            words = pages.get(pageNumber, Collections.<Word>emptyList());
        }
        StringBuilder text = new StringBuilder();
        ArrayList<Rect> rects = new ArrayList<>();
        for (Word word : words) {
            if (selection.contains(new RectF(word.rect))) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(word.text);
                rects.add(new Rect(word.rect));
            }
        }
        callback.onTextExtracted(text.toString(), rects, pageNumber);
    }

    public static final class Word {
        final String text;
        final Rect rect;

        public Word(String text, Rect rect) {
            this.text = text;
            this.rect = rect;
        }
    }
}
