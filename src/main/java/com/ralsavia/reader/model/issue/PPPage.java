package com.ralsavia.reader.model.issue;

import android.graphics.Rect;

import java.io.File;
import java.util.ArrayList;

/**
 * One page of a PDF issue: the asset file holding it, its index in that file, its media box and
 * its annotations. Page numbers start at 1.
 */
public class PPPage {

    public final ArrayList<Annotation> annotations = new ArrayList<Annotation>();

    private final int pageNumber;
    private final File file;
    private final int indexInFile;
    private final Rect mediaBox;

    public PPPage(int pageNumber, File file, int indexInFile, Rect mediaBox) {
        this.pageNumber = pageNumber;
        this.file = file;
        this.indexInFile = indexInFile;
        this.mediaBox = mediaBox;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public File getFile() {
        return file;
    }

    public int getIndexInFile() {
        return indexInFile;
    }

    public Rect getMediaBox() {
        return mediaBox;
    }

    public ArrayList<Annotation> getAnnotations() {
        return annotations;
    }

    public void addAnnotations(ArrayList<Annotation> added) {
        annotations.addAll(added);
    }

    /**
     * Removes the count annotations added last.
     */
    public void removeLastAnnotations(int count) {
        annotations.subList(Math.max(0, annotations.size() - count), annotations.size()).clear();
    }

    /**
     * Layer annotations (search hits, highlights, selections) are drawn as shapes over the page.
     */
    public ArrayList<Annotation> getLayerAnnotations() {
        ArrayList<Annotation> result = new ArrayList<Annotation>();
        for (Annotation annotation : annotations) {
            String kind = annotation.getKind();
            if ("search".equals(kind) || "highlight".equals(kind) || "selection".equals(kind)) {
                result.add(annotation);
            }
        }
        return result;
    }
}
