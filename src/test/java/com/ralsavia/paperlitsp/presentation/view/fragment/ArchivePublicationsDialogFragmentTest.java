/*
 * Robolectric tests of the archive publications filter sheet, driven through its rows and its
 * call-to-action button. The first test shows the sheet in a plain activity with the app theme
 * applied by hand. It passes both a full list and an already-filtered list, then checks what a
 * lambda listener receives. The second test shows the sheet from a host fragment's child manager,
 * recreates the activity, and checks that the restored sheet reports to the restored host. Each
 * test collects listener calls in a list, so the number and order of reports are asserted as well
 * as their contents.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.ReaderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ui.ChangesSavedListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class ArchivePublicationsDialogFragmentTest {

    @Test
    public void savingReportsTheToggledSelection() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup() runs onCreate, so the activity and the sheet it shows
        // inflate their views with the app theme.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        Publication ledger = new Publication().setData("{\"publicationId\":\"pub1\",\"name\":\"Ledger\"}");
        Publication arts = new Publication().setData("{\"publicationId\":\"pub2\",\"name\":\"Arts\"}");
        List<List<Publication>> saved = new ArrayList<>();
        // This test runs the sheet with false, where a toggle is only reported when the
        // call-to-action is pressed. Only the selected list is recorded; the full list is ignored.
        ArchivePublicationsDialogFragment dialog = new ArchivePublicationsDialogFragment(false, (all, selected) -> saved.add(selected));
        Bundle args = new Bundle();
        args.putParcelableArrayList("publications", new ArrayList<>(List.of(ledger, arts)));
        // Ledger starts selected, so row 1 (Arts) is the only unselected row.
        args.putParcelableArrayList("filteredPublications", new ArrayList<>(List.of(ledger)));
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "filter");
        // Runs the queued show transaction and layout, so the recycler view has view holders
        // before rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // Selects Arts, so the selection grows from [Ledger] to [Ledger, Arts].
        dialog.publicationsRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.ctaButton.performClick();

        // Exactly one report is expected, made by the button press and not by the row click, and
        // it holds both publications in list order.
        assertEquals(List.of(List.of(ledger, arts)), saved);
    }

    /** The fragment that shows the sheet hears of the saved selection, as the archive page does. */
    public static class Host extends Fragment implements ChangesSavedListener {
        final List<List<Publication>> saved = new ArrayList<>();

        @Override
        public void onChangesSaved(ArrayList<Publication> publications, ArrayList<Publication> filteredPublications) {
            saved.add(filteredPublications);
        }
    }

    /**
     * Sets the theme inside onCreate before super, so every instance gets it, including the one
     * made by recreate(), where the setTheme call in the first test would be lost.
     */
    public static class ThemedActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void aSheetSavingEachToggleShowsAgainWhenTheActivityIsMadeAgain() {
        ActivityController<ThemedActivity> controller = Robolectric.buildActivity(ThemedActivity.class).setup();
        Host host = new Host();
        // commitNow attaches the host at once, so its child fragment manager can be used on the
        // next lines.
        controller.get().getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        Publication ledger = new Publication().setData("{\"publicationId\":\"pub1\",\"name\":\"Ledger\"}");
        // true is the mode this test expects to hide the call-to-action and report every toggle.
        // The host fragment itself is the listener.
        ArchivePublicationsDialogFragment dialog = new ArchivePublicationsDialogFragment(true, host);
        Bundle args = new Bundle();
        args.putParcelableArrayList("publications", new ArrayList<>(List.of(ledger)));
        dialog.setArguments(args);
        // Shown through the host's child manager, so after recreation the sheet is found under the
        // recreated host rather than the activity.
        dialog.show(host.getChildFragmentManager(), "filter");
        shadowOf(Looper.getMainLooper()).idle();

        // Destroys and rebuilds the activity; the host and the sheet are restored by the fragment
        // manager as new instances.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Host recreated = (Host) controller.get().getSupportFragmentManager().findFragmentByTag("host");
        // Looks the sheet up again, since the instance made before recreate() is no longer the one
        // on screen.
        dialog = (ArchivePublicationsDialogFragment) recreated.getChildFragmentManager().findFragmentByTag("filter");
        assertEquals(View.GONE, dialog.ctaButton.getVisibility());
        // With no filtered list passed, clicking row 0 selects Ledger. The report must land in the
        // recreated host's list, which shows the listener was re-linked after restoration.
        dialog.publicationsRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(List.of(List.of(ledger)), recreated.saved);
    }
}
