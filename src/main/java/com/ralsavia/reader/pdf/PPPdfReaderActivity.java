/*
 * Opens an issue described by its intent extras. A background executor fetches each asset, or each
 * listed preview page, into the file store once, reads each page's size, and builds a list of
 * PPPage objects numbered from 1. The list is then posted to the PPReaderView, which jumps to the
 * progress page when that is above zero. A failed download or API call is logged and shown as a
 * toast. The activity also acts as the reader's callback and host, handing out the same view as
 * page manager and delegate.
 */
package com.ralsavia.reader.pdf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.domain.IssueAsset;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.ReaderCallback;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.ReaderState;
import com.ralsavia.reader.delegate.ReaderDelegate;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;
import com.ralsavia.reader.model.HomeModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.ParamsReplacerHelper;
import com.ralsavia.reader.util.http.ImageDownloader;
import com.ralsavia.reader.util.storage.FileStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a PDF issue: downloads the assets of the issue's variant into the file store (once), then
 * shows their pages in a PPReaderView, from the page given as progress or the first one.
 */
public class PPPdfReaderActivity extends FragmentActivity implements ReaderCallback, ReaderHost {

    /**
     * Used for a page whose size can't be read from its file: A4 in PDF points.
     */
    private static final Rect DEFAULT_MEDIA_BOX = new Rect(0, 0, 595, 842);

    /**
     * Filled in by Injector.inject in onCreate, which runs before any of them is read here.
     */
    RalsaviaApi api;
    SPConfiguration configuration;
    ThreadExecutor executor;
    Scheduler scheduler;
    HomeModel homeModel;

    private PPReaderView readerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the executor call below, since executor is one of the injected fields.
        Injector.inject(this);
        readerView = new PPReaderView(this);
        setContentView(readerView);

        Intent intent = getIntent();
        // Absent extras fall back as follows: variant 0, preview false, and progress -1, which
        // loadIssue never jumps to. uniqueId, metadataUrl and previewPages are null.
        final String uniqueId = intent.getStringExtra("PPPdfReaderActivity.uniqueId");
        final int variantId = intent.getIntExtra("PPPdfReaderActivity.variantId", 0);
        final int progress = intent.getIntExtra("PPPdfReaderActivity.progress", -1);
        final String metadataUrl = intent.getStringExtra("PPPdfReaderActivity.metadataUrl");
        final PPIssue issue = new PPIssue(uniqueId, intent.getBooleanExtra("PPPdfReaderActivity.preview", false));
        final List<Integer> previewPages = intent.getIntegerArrayListExtra("PPPdfReaderActivity.previewPages");
        // Downloads and PDF reads block, so they run on the executor, and results reach the view
        // only through scheduler.post.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // loadIssue reports its own I/O and API failures, so the metadata download still
                // runs after a failed issue load.
                loadIssue(uniqueId, variantId, issue, progress, previewPages);
                // The issue's metadata (its digital content) is kept in the file store with the issue.
                if (metadataUrl != null) {
                    new ImageDownloader().download(metadataUrl, null);
                }
            }
        });
    }

    private void loadIssue(String uniqueId, int variantId, final PPIssue issue, final int progress, List<Integer> previewPages) {
        try {
            final List<PPPage> pages = new ArrayList<PPPage>();
            if (issue.isPreview()) {
                // A preview shows only the variant's preview pages, each a file of its own.
                String variantPages = ParamsReplacerHelper.replaceParams(ParamsReplacerHelper.replaceParams(
                        configuration.getIssueVariantPagesUrl(), "{uniqueId}", uniqueId, true), "{variantId}", String.valueOf(variantId), true);
                for (int number : previewPages) {
                    File file = download(ParamsReplacerHelper.replaceParams(variantPages, "{pageNumber}", String.valueOf(number), true));
                    // Numbers come from list position, not from the preview page numbers. Preview
                    // pages 4 and 9 become pages 1 and 2, each at index 0 of its own file.
                    pages.add(new PPPage(pages.size() + 1, file, 0, readMediaBox(file, 0)));
                }
            } else {
                // Pages are numbered consecutively across assets in the order the API returns
                // them. A 3-page asset followed by a 2-page one gives pages 1–3 at indexes 0–2 of
                // the first file and pages 4–5 at indexes 0–1 of the second.
                for (IssueAsset asset : api.loadIssueAssets(uniqueId, variantId, false)) {
                    File file = download(asset.getUrl());
                    for (int index = 0; index < asset.getPageCount(); index++) {
                        pages.add(new PPPage(pages.size() + 1, file, index, readMediaBox(file, index)));
                    }
                }
            }
            // The list is complete before it is posted. The current issue is set in ReaderState
            // before the view receives the pages.
            scheduler.post(new Runnable() {
                @Override
                public void run() {
                    ReaderState.getInstance().setCurrentIssue(issue);
                    readerView.setPages(issue, pages, PPPdfReaderActivity.this);
                    // setPages starts at page 1, so only a positive progress moves. setPage clamps
                    // it into the page range, and false jumps without animation.
                    if (progress > 0) {
                        readerView.setPage(progress, false);
                    }
                }
            });
        } catch (IOException | ApiException e) {
            // Any asset failing ends the whole load, and the view is left without pages.
            Log.e("Ralsavia", "PPPdfReaderActivity.loadIssue - " + uniqueId, e);
            scheduler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PPPdfReaderActivity.this, R.string.sp_reader_download_failed, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Registered while resumed, so the interstitial knows the app is in the foreground.
     */
    @Override
    protected void onResume() {
        // Each resume registers and each pause unregisters, keeping the two calls paired.
        super.onResume();
        ActivityHelper.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityHelper.unregister(this);
    }

    /**
     * The asset's file in the file store, fetched when it is not there yet.
     */
    private File download(String url) throws IOException {
        // The store gives each URL a fixed file, so an asset already stored is returned without a
        // network call.
        File file = FileStore.getInstance().getFile(url);
        if (file.exists()) {
            return file;
        }
        // Bytes go to a .part file beside the target and are renamed into place only after the
        // full copy. That way the exists() check above never finds a half-written download from
        // this method.
        File partial = new File(file.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status but 200 becomes an IOException, which loadIssue turns into the failure
            // toast.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // try-with-resources closes both streams before the rename below; data is copied in 8
            // KB chunks.
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                for (int read = input.read(buffer); read != -1; read = input.read(buffer)) {
                    output.write(buffer, 0, read);
                }
            }
        } finally {
            // Runs on success and on every failure above, including the status check.
            connection.disconnect();
        }
        // A failed rename is reported as an IOException, the same as a failed download.
        if (!partial.renameTo(file)) {
            throw new IOException("Cannot store " + file);
        }
        return file;
    }

    private Rect readMediaBox(File file, int index) {
        // Renderer, page and descriptor are closed in reverse order on every path.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor);
             PdfRenderer.Page page = renderer.openPage(index)) {
            // PdfRenderer page sizes are in points, so an A4 page gives 595 x 842, the same as the
            // default box.
            return new Rect(0, 0, page.getWidth(), page.getHeight());
        } catch (Exception | LinkageError e) {
            Log.w("Ralsavia", "PPPdfReaderActivity.readMediaBox - page " + index + " of " + file, e);
            // Returns a copy, so a caller changing the Rect cannot alter the shared constant.
            return new Rect(DEFAULT_MEDIA_BOX);
        }
    }

    /**
     * Dragging the pages hides the system bars.
     */
    public void onReaderDragged() {
        // OR only sets the flag, so repeated drags keep the bars hidden, unlike the toggling
        // single tap in the view.
        readerView.setSystemUiVisibility(readerView.getSystemUiVisibility() | PPReaderView.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The reader view, which holds the pages (the text selection adds its highlights to them).
     */
    public PPReaderView getPageManager() {
        // Same object as getReaderDelegate returns.
        return readerView;
    }

    public void refreshPages() {
        readerView.refreshPages();
    }

    @Override
    public ReaderDelegate getReaderDelegate() {
        return readerView;
    }

    @Override
    public void onPageDraw() {
        // nothing to update while a page draws: the reader has no page indicator
    }

    @Override
    public HomeModel getHomeModel() {
        return homeModel;
    }
}
