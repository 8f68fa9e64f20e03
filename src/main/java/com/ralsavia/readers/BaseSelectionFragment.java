package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.ralsavia.extraction.ExtractionCallback;
import com.ralsavia.extraction.TextExtractor;
import com.ralsavia.reader.analytics.Analytics;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;

/**
 * Text selection in the PDF reader it is added to: takes the text inside a selection rectangle of
 * the current page and leaves what to do with it to the subclass.
 */
public abstract class BaseSelectionFragment extends Fragment {

    ReaderTheme theme;
    Analytics analytics = new Analytics();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Made on attach, so it is null before onAttach.
        theme = new ReaderTheme(context);
    }

    /**
     * Called with the selection's frame on screen and its rectangle in page units.
     */
    abstract void extractSelectedText(Rect selectionViewFrame, RectF selectionSurfaceRect,
                                      SelectionDismissListener selectionDismissListener);

    /**
     * The select tool is in the menu while the fragment is in the reader.
     */
    boolean shouldShowMenu() {
        return isAdded();
    }

    Drawable tintIcon(BitmapDrawable icon, int color) {
        // mutate keeps the tint off other drawables that share the icon's state.
        Drawable tinted = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    PPPdfReaderActivity getReaderActivity() {
        // Null when the fragment is detached. Outside a PPPdfReaderActivity this throws
        // ClassCastException.
        return (PPPdfReaderActivity) getActivity();
    }

    /**
     * The index of the reader's current page, from 0.
     */
    int getCurrentPageIndex() {
        // The page manager numbers pages from 1.
        return getReaderActivity().getPageManager().getPageNumber() - 1;
    }

    void extractText(RectF selectionSurfaceRect, ExtractionCallback callback) {
        // Passes the reader's 1-based page number back again.
        TextExtractor.extract(getCurrentPageIndex() + 1, selectionSurfaceRect, callback);
    }

    /**
     * Hides the selection frame (the fragment's view, when it has one) once its text is taken.
     */
    void hideSelection() {
        View view = getView();
        if (view != null) {
            // GONE rather than removed, so the same view can be shown for the next selection.
            view.setVisibility(View.GONE);
        }
    }
}
