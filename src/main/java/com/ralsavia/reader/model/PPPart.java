package com.ralsavia.reader.model;

/**
 * One downloadable part of an issue: a file holding a run of pages.
 */
public class PPPart {
    private final String url;
    private final int startPage;
    private final int numberOfPages;
    private final int sizeInBytes;

    public PPPart(String url, int startPage, int numberOfPages, int sizeInBytes) {
        this.url = url;
        this.startPage = startPage;
        this.numberOfPages = numberOfPages;
        this.sizeInBytes = sizeInBytes;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }
}
