/*
 * Robolectric tests of MyIssuesFragment against a StandIn content server. Each test calls open(),
 * which resets HomeLauncher's process state, starts a StandIn that also serves the test's own
 * files, hosts the fragment in a bare AppCompatActivity and waits for the first load to end. The
 * helpers titles() and tap() read the rendered rows and open a row's dialog. The first test
 * follows a purchase from the sorted list into the issue dialog's table of contents, reader and
 * digital content. The second checks the empty state and the details path for an issue the device
 * doesn't own.
 */
package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.settings.AppSettings;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.fragment.MyIssuesFragment;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.util.storage.FileStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyIssuesTest {

    /**
     * Set only by open() and stopped unguarded in tearDown, so every test must call open() first,
     * or tearDown throws a NullPointerException.
     */
    private StandIn server;
    private AppCompatActivity activity;
    private MyIssuesFragment fragment;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the screen against a stand-in holding the given files and waits for its list.
     */
    private View open(String... files) throws Exception {
        HomeLauncher.resetProcessState();
        // The arguments are name and content pairs: files[0] is a file name and files[1] its
        // content, and so on. An odd count throws ArrayIndexOutOfBoundsException, and no arguments
        // serve only the shipped data.
        server = new StandIn(files);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = MyIssuesFragment.Factory.newInstance(0);
        // commitNow attaches the fragment at once, so requireView on the next line already has a
        // view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.requireView();
        // The hidden progress bar marks the end of the first load. Returning null keeps waitFor
        // polling.
        HomeLauncher.waitFor(() -> view.findViewById(R.id.progress_bar).getVisibility() == View.GONE ? true : null);
        return view;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads only the attached children, the rows laid out, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.issue_list_element_issue_name)).getText().toString());
        return titles;
    }

    private static Dialog tap(View row) throws Exception {
        row.performClick();
        // The latest dialog can be one that was already dismissed. Requiring isShowing makes the
        // tap on the February row wait for its own dialog, not the March one closed just before.
        return HomeLauncher.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void theDevicesIssuesAreSortedAndTheDialogOpensTheirContent() throws Exception {
        // The test's own purchase: three single Ledger issues for this device.
        View view = open("transactions.json", "{\"items\":[{\"deviceId\":\"" + AppSettings.getInstance().getDeviceId()
                + "\",\"product\":{\"productId\":2,\"type\":\"singleissue\"},\"consumptions\":{\"issues\":[\"102\",\"103\",\"104\"]},"
                + "\"reason\":\"purchase\",\"storeTransactionId\":\"test-1\",\"date\":\"2024-06-01 10:00:00\"}]}");
        RecyclerView list = view.findViewById(R.id.fragment_issue_list_view);
        // The three consumed issues (102, 103 and 104) must all be laid out before their titles
        // are compared.
        HomeLauncher.waitFor(() -> list.getChildCount() == 3 ? true : null);
        // The default order is by title ascending: "April" < "February…" < "March".
        assertEquals(List.of("Ledger April", "Ledger February storm season", "Ledger March"), titles(list));
        CachedUrlImageView cover = list.getChildAt(0).findViewById(R.id.issue_list_element_cover_image);
        // Waits until the first row's cover has a drawable.
        HomeLauncher.waitFor(() -> cover.getDrawable());

        ((Spinner) view.findViewById(R.id.sortSpinner)).setSelection(1, false);
        // The re-sort arrives after the spinner's selection callback, so wait for the first row to
        // change before reading all the rows.
        HomeLauncher.waitFor(() -> titles(list).get(0).equals("Ledger March") ? true : null);
        assertEquals(List.of("Ledger March", "Ledger February storm season", "Ledger April"), titles(list));
        assertEquals("Title Z-A", ((TextView) view.findViewById(R.id.currentSortTextView)).getText().toString());

        // An issue without a table of contents offers none.
        Dialog march = tap(list.getChildAt(0));
        // The March issue has no table of contents, so its button is hidden.
        assertEquals(View.GONE, march.findViewById(R.id.fragment_issue_details_issue_toc_button).getVisibility());
        march.dismiss();

        Dialog february = tap(list.getChildAt(1));
        february.findViewById(R.id.fragment_issue_details_issue_toc_button).performClick();
        // Clicking the table-of-contents button adds a fragment under this tag, and waitFor
        // returns it once it exists.
        HomeLauncher.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.tocFragment"));

        // The issue is the device's own: Read opens the reader on it, which keeps its metadata.
        february.findViewById(R.id.fragment_issue_details_button).performClick();
        // Read started an activity here instead of opening a details dialog, which shows the issue
        // is treated as the device's own.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertNotNull(reader);
        assertEquals("com.ralsavia.reader.pdf.PPPdfReaderActivity", reader.getComponent().getClassName());
        // February is issue 102, the first of the consumed issues.
        assertEquals("102", reader.getStringExtra("PPPdfReaderActivity.uniqueId"));
        // Running the reader on that intent is what writes the issue's metadata into the FileStore
        // file keyed by metadataUrl. The digital content below is read from that file.
        Robolectric.buildActivity(PPPdfReaderActivity.class, reader).setup();
        File metadata = FileStore.getInstance().getFile(reader.getStringExtra("PPPdfReaderActivity.metadataUrl"));
        HomeLauncher.waitFor(() -> metadata.exists() ? true : null);

        // Its digital content lists the entries of that metadata.
        february.findViewById(R.id.fragment_issue_details_issue_digi_content_button).performClick();
        // Keeps waiting while the fragment, its view or its entries are missing. The fragment's
        // view is the ListView itself.
        ListView digital = HomeLauncher.waitFor(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("CoverLoader.digiContent");
            return shown == null || shown.getView() == null || ((ListView) shown.getView()).getCount() == 0 ? null : (ListView) shown.getView();
        });
        assertEquals(2, digital.getCount());
        // Each entry is a map, and its "title" key holds the entry's title.
        assertEquals("Storm map", ((Map<?, ?>) digital.getItemAtPosition(0)).get("title"));
    }

    @Test
    public void withNoIssuesTheEmptyStateShowsAndAnUnownedIssueOpensItsDetails() throws Exception {
        // No files are added, so no transactions are served and the list stays empty.
        View view = open();
        assertEquals(View.VISIBLE, view.findViewById(R.id.no_item_in_list).getVisibility());
        assertEquals(0, ((RecyclerView) view.findViewById(R.id.fragment_issue_list_view)).getAdapter().getItemCount());

        // The server lists only the device's issues; one it doesn't own goes to the details path, not the reader.
        IssueModel unowned = new IssueModel(new Issue(null, DisplayType.DISPLAY_PHONE)
                .load("{\"uniqueId\":\"103\",\"issueId\":\"ledger-2024-03\",\"issueName\":\"Ledger March\",\"caption\":\"Spring market\"}"), null);
        // The device owns nothing in this test, so this issue takes the details path.
        fragment.openIssue(unowned, "");
        AlertDialog details = HomeLauncher.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        // The details alert shows the issue's caption as its message.
        assertEquals("Spring market", ((TextView) details.findViewById(android.R.id.message)).getText().toString());
        // No activity was started, so the reader was not opened.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
