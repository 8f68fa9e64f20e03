/*
 * Robolectric tests of the issue lists shown in the home's pager: paging through issues, covers
 * greyed for unowned issues, prices, opening the reader, the preview or the table of contents,
 * restoring a subscription, and tab pages rebuilt by recreation or switching. The helpers row,
 * name, cover and isGrey read a row's views, and readerPages starts the reader to count its pages.
 * hold wraps the local content server's handling through reflection so that the answers under a
 * path wait on a latch. In the default data the first publication lists three issues on its first
 * page and five after the next page loads.
 */
package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.settings.AppSettings;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.LoadingController;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import contentserver.ContentServer;
import deeplink.RestorePurchasesAction;

/**
 * Each test gets a fresh launcher rule and a freshly launched home.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueListTest {

    @Rule
    public final HomeLauncher launcher = new HomeLauncher();

    @Test
    public void theTabListsItsPublicationsFirstPageLoadsTheNextAtTheEndAndReloadsOnAnotherPublication() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        RecyclerView list = HomeLauncher.waitForIssues(home);
        // Only the first page is loaded at launch: three issues.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Ledger May", name(row(list, 0)));

        // Scrolling far past the end brings up the last row, which triggers loading the next page
        // and brings the total to five.
        list.scrollBy(0, 10000);
        HomeLauncher.waitFor(() -> list.getAdapter().getItemCount() == 5 ? true : null);

        // Switching the pager to the second publication shows a different RecyclerView, owned by
        // that tab's page.
        home.getHomeViewPager().setCurrentItem(1);
        RecyclerView other = HomeLauncher.waitForIssues(home);
        assertNotEquals(list, other);
        assertEquals("Harbour Arts Summer", name(row(other, 0)));
    }

    /** The stand-in's billing answers unpaid: covers are grey, prices show, and a tap shows the details or the preview. */
    @Test
    public void issuesNotOwnedAreGreyedWithTheirPriceAndOpenTheirDetailsOrTheirPreview() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        RecyclerView list = HomeLauncher.waitForIssues(home);
        View april = row(list, 1);
        assertEquals("Ledger April", name(april));
        // The cover loads asynchronously, so cover returns null until a bitmap is set, and waitFor
        // keeps polling until then.
        assertTrue(isGrey(HomeLauncher.waitFor(() -> cover(april))));
        assertEquals("€1.99", ((TextView) april.findViewById(R.id.issue_list_element_price)).getText().toString());

        april.performClick();
        // A tap on an unowned issue that is for sale shows a dialog titled with the issue's name.
        Dialog details = HomeLauncher.waitFor(ShadowDialog::getLatestDialog);
        assertEquals("Ledger April", ((TextView) details.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        list.scrollBy(0, 10000);
        HomeLauncher.waitFor(() -> list.getAdapter().getItemCount() == 5 ? true : null);
        // Position 3 is only present after the second page loads; this issue's tap starts the
        // reader right away in preview mode, with uniqueId 102.
        View february = row(list, 3);
        february.performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals("102", preview.getStringExtra("PPPdfReaderActivity.uniqueId"));
        assertTrue(preview.getBooleanExtra("PPPdfReaderActivity.preview", false));
    }

    /** A purchase the test adds makes the issue readable; January's table of contents opens it at an entry's page. */
    @Test
    public void anOwnedIssueOpensInTheReaderAndItsTableOfContentsOpensItAtAnEntry() throws Exception {
        // The transaction marks issue 103 as consumed and is added before launch, so it is already
        // in place when the rows are first bound.
        Injector.get(BillingService.class).getPurchasedTransactions()
                .add(new PurchasedTransaction().parse("{\"consumptions\": {\"issues\": [\"103\"]}}"));
        PPNativeHomeActivity home = launcher.launch();
        RecyclerView list = HomeLauncher.waitForIssues(home);
        list.scrollBy(0, 10000);
        HomeLauncher.waitFor(() -> list.getAdapter().getItemCount() == 5 ? true : null);
        View march = row(list, 2);
        assertEquals("Ledger March", name(march));
        assertFalse(isGrey(HomeLauncher.waitFor(() -> cover(march))));

        march.performClick();
        Intent read = shadowOf(home).getNextStartedActivity();
        assertEquals("103", read.getStringExtra("PPPdfReaderActivity.uniqueId"));
        // An owned issue opens the full reader, so the preview flag stays false.
        assertFalse(read.getBooleanExtra("PPPdfReaderActivity.preview", false));

        View january = row(list, 4);
        assertEquals("Ledger January", name(january));
        january.findViewById(R.id.issue_list_element_toc_button).performClick();
        // Polls until the table-of-contents fragment exists, has its view, and that view, a
        // RecyclerView, has laid out rows.
        RecyclerView entries = HomeLauncher.waitFor(() -> {
            DialogFragment toc = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.tocFragment");
            return toc == null || toc.getView() == null || ((RecyclerView) toc.getView()).getChildCount() == 0 ? null : (RecyclerView) toc.getView();
        });
        assertEquals(3, entries.getChildCount());
        assertEquals("WEATHER", ((TextView) entries.getChildAt(1).findViewById(R.id.toc_element_title_right)).getText().toString());
        entries.getChildAt(1).performClick();
        Intent atEntry = shadowOf(home).getNextStartedActivity();
        // Tapping the second entry starts the reader with progress 2 instead of the default of -1.
        assertEquals(2, atEntry.getIntExtra("PPPdfReaderActivity.progress", -1));
    }

    /** A free issue is open to every device: in colour, without a price, read on a tap. */
    @Test
    public void aFreeIssueOpensInTheReaderWithItsPages() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        View may = row(HomeLauncher.waitForIssues(home), 0);
        assertEquals("Ledger May", name(may));
        assertFalse(isGrey(HomeLauncher.waitFor(() -> cover(may))));
        // An empty price text is how a free issue shows.
        assertEquals("", ((TextView) may.findViewById(R.id.issue_list_element_price)).getText().toString());

        may.performClick();
        // The free issue opens in full: the reader shows all three of its pages.
        assertEquals(3, readerPages(shadowOf(home).getNextStartedActivity()));
    }

    /** February's variant previews one of its two pages. */
    @Test
    public void aPreviewOpensWithJustItsPreviewPages() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        RecyclerView list = HomeLauncher.waitForIssues(home);
        list.scrollBy(0, 10000);
        HomeLauncher.waitFor(() -> list.getAdapter().getItemCount() == 5 ? true : null);
        row(list, 3).performClick();
        assertEquals(1, readerPages(shadowOf(home).getNextStartedActivity()));
    }

    /** The test's own subscription to the Ledger, on the server: restored, it opens the Ledger's issues but not another publication's. */
    @Test
    public void afterRestoreASubscriptionOpensTheIssuesItCoversOnly() throws Exception {
        // Serves one 30-day subscription for this device's id, covering only pub1 and dated now in
        // the server's date format.
        HomeLauncher.serve("transactions.json", "{\"items\":[{\"deviceId\":\"" + AppSettings.getInstance().getDeviceId()
                + "\",\"product\":{\"productId\":1,\"type\":\"subscription\",\"validOn\":{\"durationInDays\":30,\"publications\":[\"pub1\"]}},"
                + "\"reason\":\"purchase\",\"storeTransactionId\":\"test-sub\",\"date\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\"}]}");
        HomeLauncher.startServer();
        PPNativeHomeActivity home = launcher.launch();
        RecyclerView list = HomeLauncher.waitForIssues(home);
        // Restoring runs asynchronously, so the April row is polled until its cover is drawn in
        // colour.
        new RestorePurchasesAction(home).execute();
        View april = HomeLauncher.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
            // Returns null, and so keeps polling, while the row is unbound, its cover is not
            // loaded, or the cover is still grey.
            return holder == null || cover(holder.itemView) == null || isGrey(cover(holder.itemView)) ? null : holder.itemView;
        });
        april.performClick();
        // Two pages means the full issue opened, not its preview.
        assertEquals(2, readerPages(shadowOf(home).getNextStartedActivity()));

        home.getHomeViewPager().setCurrentItem(1);
        row(HomeLauncher.waitForIssues(home), 0).performClick();
        // A null intent shows that the tap on the second publication's issue started no reader.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The no-issues message shows; a loading row shown on the empty list goes again when hidden. */
    @Test
    public void aPublicationWithoutIssuesShowsTheNoIssuesMessage() throws Exception {
        // An empty items list makes every publication's issue list empty.
        HomeLauncher.serve("issues.json", "{\"items\": []}");
        PPNativeHomeActivity home = launcher.launch();
        View page = HomeLauncher.waitFor(() -> {
            View view = HomeLauncher.currentPage(home) == null ? null : HomeLauncher.currentPage(home).getView();
            return view != null && view.findViewById(R.id.no_item_in_list).getVisibility() == View.VISIBLE ? view : null;
        });
        // Showing and then hiding the loading indicator must leave the empty adapter at zero
        // items, so the loading row does not stay behind.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(R.id.fragment_issue_list_view)).getAdapter();
        ((LoadingController) adapter).showLoadingIndicator();
        ((LoadingController) adapter).hideLoadingIndicator();
        assertEquals(0, adapter.getItemCount());
    }

    /** The shown tab is told it is selected: it takes its rows after a recreate, and checks for newer issues on each resume. */
    @Test
    public void theShownTabHasItsRowsAfterARecreateAndANewerIssueAfterPauseAndResume() throws Exception {
        PPNativeHomeActivity home = launcher.launch();
        HomeLauncher.waitForIssues(home);
        PPNativeHomeActivity recreated = launcher.controller(home).recreate().get();
        RecyclerView list = HomeLauncher.waitForIssues(recreated);

        // Reads the shipped issues file from the working directory and puts a newer free,
        // published issue at the front of its items, changing the server's answer while the
        // activity lives.
        String shipped = new String(Files.readAllBytes(Paths.get("stubs/server/data/issues.json")), StandardCharsets.UTF_8);
        HomeLauncher.serve("issues.json", shipped.replace("{\"items\": [", "{\"items\": [\n {\"uniqueId\": \"107\", \"issueId\": \"ledger-2024-06\", "
                + "\"publicationId\": \"pub1\", \"issueName\": \"Ledger June\", \"publishedOn\": \"2024-06-07 06:00:00\", \"status\": \"published\", "
                + "\"isForSale\": false, \"variants\": [{\"variantId\": 1071, \"default\": true, \"pagesPerAsset\": 2}], \"pages\": [\"June.\"]},"));
        // Pause then resume makes the shown tab check again, and the new issue should then come
        // first, at position 0.
        launcher.controller(recreated).pause().resume();
        HomeLauncher.waitFor(() -> {
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            return first != null && "Ledger June".equals(name(first.itemView)) ? true : null;
        });
    }

    /** The third tab, shown once, loses its view while the first shows; made again on a tap, it has its rows, each once, and no toast. */
    @Test
    public void aTabWhoseViewIsMadeAgainShowsItsRowsOnce() throws Exception {
        HomeTest.servePublications(3, "");
        // Moving the second publication's issues to pub3 gives the third tab two known rows.
        HomeLauncher.serve("issues.json", new String(Files.readAllBytes(Paths.get("stubs/server/data/issues.json")), StandardCharsets.UTF_8).replace("\"pub2\"", "\"pub3\""));
        PPNativeHomeActivity home = launcher.launch();
        RecyclerView list = null;
        // Each selection waits for the shown list before the next one, so every switch finishes
        // before the following switch starts.
        for (int tab : new int[] {0, 2, 0, 2}) {
            home.getSlidingTabLayout().getTabAt(tab).select();
            list = HomeLauncher.waitForIssues(home);
        }
        assertEquals("Harbour Arts Summer", name(row(list, 0)));
        assertEquals(2, list.getAdapter().getItemCount());
        // No toast means no error was reported while the tab's view was rebuilt.
        assertNull(ShadowToast.getLatestToast());
    }

    /** The first tab, shown and left while its list is on its way, shows it, each row once, when it is shown again. */
    @Test
    public void aTabLeftWhileItsIssuesAreOnTheirWayShowsThemWhenShownAgain() throws Exception {
        HomeTest.servePublications(3, "");
        CountDownLatch open = new CountDownLatch(1);
        // Every request under /publications/ now waits on the latch, so the lists stay on their
        // way while the tabs change.
        AtomicInteger answered = hold("/publications/", open);
        PPNativeHomeActivity home = launcher.launch();
        // The first tab is shown and the looper idled so its request goes out, then the second tab
        // is shown before any answer comes.
        home.getSlidingTabLayout().getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        home.getSlidingTabLayout().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        open.countDown();
        HomeLauncher.waitForIssues(home);
        // Waits for three held answers to go out; the sleep and the idle let their delivery reach
        // the main thread before the first tab is shown again.
        HomeLauncher.waitFor(() -> answered.get() == 3 ? true : null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        home.getSlidingTabLayout().getTabAt(0).select();
        RecyclerView list = HomeLauncher.waitForIssues(home);
        assertEquals("Ledger May", name(row(list, 0)));
        // Three rows, not six, proves the delayed answer was added only once.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** The first tab, out of the pager's reach while its list is on its way, shows it with its first issue selected when shown again. */
    @Test
    public void aTabAwayWhileItsIssuesCameShowsThemWithTheFirstSelected() throws Exception {
        HomeTest.servePublications(3, "");
        CountDownLatch open = new CountDownLatch(1);
        AtomicInteger answered = hold("/publications/", open);
        PPNativeHomeActivity home = launcher.launch();
        // Selecting pub3 moves the pager to the third tab, leaving the first tab out of the
        // pager's reach while its answer arrives.
        home.getPagerAdapter().selectPublication("pub3");
        shadowOf(Looper.getMainLooper()).idle();
        open.countDown();
        HomeLauncher.waitFor(() -> answered.get() == 3 ? true : null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        home.getPagerAdapter().selectPublication("pub1");
        RecyclerView list = HomeLauncher.waitForIssues(home);
        assertEquals("Ledger May", name(row(list, 0)));
        // The activated state marks the first row as the selected issue.
        assertTrue(row(list, 0).isActivated());
    }

    /**
     * Scrolls so the position gets a bound view holder, then polls until it is laid out and
     * returns the row's item view.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        return HomeLauncher.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    /** Opens the reader on the intent and returns the number of pages it shows. */
    private int readerPages(Intent read) throws Exception {
        PPPdfReaderActivity reader = launcher.start(PPPdfReaderActivity.class, read);
        // Polls until the reader's page manager has children, then returns their count.
        return HomeLauncher.waitFor(() -> reader.getPageManager().getChildCount() > 0 ? reader.getPageManager().getChildCount() : null);
    }

    /** Has the stand-in answer the calls under the path only once the latch is open; counts the answers sent. */
    static AtomicInteger hold(String path, CountDownLatch open) throws Exception {
        // Reflection reaches the content server's private HttpServer and its handle method, so the
        // new context can wrap the normal handling.
        ContentServer standIn = HomeLauncher.contentServer();
        Field server = ContentServer.class.getDeclaredField("server");
        server.setAccessible(true);
        Method handle = ContentServer.class.getDeclaredMethod("handle", HttpExchange.class);
        handle.setAccessible(true);
        AtomicInteger answered = new AtomicInteger();
        ((HttpServer) server.get(standIn)).createContext(path, exchange -> {
            try {
                // await blocks the server thread handling this exchange, not the main looper, so
                // the app keeps running while the requests wait.
                open.await();
                handle.invoke(standIn, exchange);
                answered.incrementAndGet();
            } catch (ReflectiveOperationException | InterruptedException e) {
                // The handler may only throw IOException, so reflection and interrupt failures are
                // wrapped in one.
                throw new IOException(e);
            }
        });
        return answered;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.issue_list_element_issue_name)).getText().toString();
    }

    private static Bitmap cover(View row) {
        CachedUrlImageView cover = row.findViewById(R.id.issue_list_element_cover_image);
        // Returns null until a bitmap drawable is set, which waitFor treats as not yet loaded.
        return cover.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) cover.getDrawable()).getBitmap() : null;
    }

    private static boolean isGrey(Bitmap cover) {
        // Robolectric's default (legacy) graphics draws no pixels: the bitmap tells how it was drawn.
        return shadowOf(cover).getDescription().contains("ColorMatrixColorFilter");
    }
}
