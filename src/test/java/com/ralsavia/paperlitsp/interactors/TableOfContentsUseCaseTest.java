/*
 * Tests TableOfContentsUseCaseImpl, which reads an issue's digital content from the metadata file
 * that the FileStore keeps for a URL. Each test may write that file, then runs the use case on
 * executors that run inline, so the callback has set loaded or error by the time load() returns.
 * NOW and DIRECT are package-visible and reused by IssueListPagedUseCaseTest.
 */
package com.ralsavia.paperlitsp.interactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;
import com.ralsavia.reader.model.issue.digicontent.DigiContentItem;
import com.ralsavia.reader.util.storage.FileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class TableOfContentsUseCaseTest {

    /** Runs the use case's work and its answers at once, on the test's thread. */
    static final ThreadExecutor NOW = new ThreadExecutor() {
        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }
    };
    /**
     * The scheduler the use case posts its answers to, run inline like NOW.
     */
    static final Scheduler DIRECT = new Scheduler() {
        @Override
        public void post(Runnable runnable) {
            runnable.run();
        }
    };

    /**
     * Stays null unless onLoaded fires. The missing-file test relies on that.
     */
    private List<DigiContentItem> loaded;
    private ContentResponse error;

    /** The digital content of an issue is read from its metadata file in the file store. */
    @Test
    public void parsesTheMetadataFileOfTheIssue() throws Exception {
        // The URL only picks the local file through the FileStore; the file below is written
        // straight into the store.
        String url = "http://127.0.0.1:8089/issues/101/metadata";
        // Two digitalContent entries, so the count is 2 and the second title is "Council meeting".
        Files.write(FileStore.getInstance().getFile(url).toPath(), ("{\"digitalContent\": ["
                + "{\"title\": \"Budget tables\", \"description\": \"The full budget\"},"
                + "{\"title\": \"Council meeting\", \"description\": \"Video of the debate\"}]}").getBytes(StandardCharsets.UTF_8));

        load(url);

        assertEquals(2, loaded.size());
        assertEquals("Council meeting", loaded.get(1).getTitle());
    }

    /** A metadata file that is not in the store is an error, and no list is given. */
    @Test
    public void aMissingMetadataFileIsAnError() {
        // Nothing was written for issue 999, so its file is missing from the store.
        load("http://127.0.0.1:8089/issues/999/metadata");

        assertNotNull(error);
        assertEquals(null, loaded);
    }

    private void load(String url) {
        // A fresh use case for each call, reading from the shared FileStore instance.
        new TableOfContentsUseCaseImpl(NOW, DIRECT, FileStore.getInstance()).loadTableOfContents(url,
                new TableOfContentsUseCase.TableOfContentsCallback() {
                    @Override
                    public void onError(ContentResponse errorBundle) {
                        error = errorBundle;
                    }

                    @Override
                    public void onLoaded(List<DigiContentItem> tableOfContents) {
                        loaded = tableOfContents;
                    }
                });
    }
}
