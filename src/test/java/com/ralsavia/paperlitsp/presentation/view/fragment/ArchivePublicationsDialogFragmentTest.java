package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class ArchivePublicationsDialogFragmentTest {

    @Test
    public void savingReportsTheToggledSelection() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        Publication ledger = new Publication().setData("{\"publicationId\":\"pub1\",\"name\":\"Ledger\"}");
        Publication arts = new Publication().setData("{\"publicationId\":\"pub2\",\"name\":\"Arts\"}");
        List<List<Publication>> saved = new ArrayList<>();
        ArchivePublicationsDialogFragment dialog = new ArchivePublicationsDialogFragment(false, (all, selected) -> saved.add(selected));
        Bundle args = new Bundle();
        args.putParcelableArrayList("publications", new ArrayList<>(List.of(ledger, arts)));
        args.putParcelableArrayList("filteredPublications", new ArrayList<>(List.of(ledger)));
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "filter");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.publicationsRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.ctaButton.performClick();

        assertEquals(List.of(List.of(ledger, arts)), saved);
    }
}
