/*
 * Reads a table of contents from a locally cached file on the thread executor and posts the parsed
 * items or an I/O error to a callback through the scheduler. loadTableOfContents stores the URL
 * and callback, then hands this instance to the executor; run maps the URL to a cached file,
 * parses it and notifies.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;
import com.ralsavia.reader.model.issue.digicontent.DigiContentItem;
import com.ralsavia.reader.model.issue.digicontent.DigiContentReader;
import com.ralsavia.reader.util.storage.FileStore;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public final class TableOfContentsUseCaseImpl implements TableOfContentsUseCase {

    private final ThreadExecutor threadExecutor;
    private final Scheduler postExecutionThread;
    private final FileStore cache;

    private String digiContentUrl;
    private TableOfContentsUseCase.TableOfContentsCallback callback;

    public TableOfContentsUseCaseImpl(ThreadExecutor threadExecutor,
                                      Scheduler postExecutionThread,
                                      FileStore cache) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.cache = cache;
    }

    @Override
    public void loadTableOfContents(String digiContentUrl,
                                    TableOfContentsCallback digiContentCallback) {
        this.digiContentUrl = digiContentUrl;
        this.callback = digiContentCallback;
        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            // The file store maps the URL to a File; a file that does not exist surfaces as
            // FileNotFoundException when the stream opens, which is an IOException and so ends in
            // onError.
            File tableOfContentsFile = this.cache.getFile(digiContentUrl);
            List<DigiContentItem> tableOfContents;
            // try-with-resources closes the stream even when parsing throws.
            try (FileInputStream input = new FileInputStream(tableOfContentsFile)) {
                tableOfContents = DigiContentReader.Companion.parse(input);
            }
            // Notified only after the stream is closed.
            notifyLoaded(tableOfContents);
        } catch (IOException e) {
            // Only IOException is caught; other exceptions from the parser are not turned into
            // onError.
            notifyError(new IoErrorBundle(e));
        }
    }

    private void notifyLoaded(final List<DigiContentItem> tableOfContents) {
        this.postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(tableOfContents);
            }
        });
    }

    private void notifyError(final ContentResponse contentResponse) {
        this.postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(contentResponse);
            }
        });
    }
}
