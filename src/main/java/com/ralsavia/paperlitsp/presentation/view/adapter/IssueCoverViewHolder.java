/*
 * Binds a saved bookmark to a list cell. It extends SPViewHolder over Bookmark and fills in only
 * the cover, publication name, issue name and page number, leaving the base holder's other hooks
 * empty. The cover is decoded from a local file path. The publication name is found by taking the
 * first path segment of the bookmark's URI as an id and looking it up in the Publications given to
 * the constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.ConfigurationObserver;
import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.reader.model.bookmark.Bookmark;

import java.io.File;

public class IssueCoverViewHolder extends SPViewHolder<Bookmark> {
    private final Publications publications;

    public IssueCoverViewHolder(Publications publications,
                                ConfigurationObserver configurationObserver,
                                int listMode,
                                @NonNull View view,
                                @Nullable BillingService billingService,
                                @NonNull LayoutHelper layoutHelper) {
        super(configurationObserver, listMode, view, billingService, layoutHelper);
        this.publications = publications;
        Injector.inject(this);
    }

    @Override
    protected void applyLayout(int listMode) {
        // Delegates to the bookmark variant of the layout helper, passing the inherited
        // configuration, root view and layout mode.
        layoutHelper.applyBookmarkLayout(configuration, rootView, layoutMode, this, listMode);
    }

    /**
     * Bookmarks show no preview, preview icon, price, state, description, contents button, digital
     * content or action button, so those hooks stay empty.
     */
    @Override
    protected void updatePreview(FragmentActivity activity) {}

    @Override
    protected void updateCover() {
        // Cleared first so a recycled holder shows no stale cover when the path is null, the file
        // is missing, decoding returns null or memory runs out.
        coverImageView.setImageBitmap(null);
        String path = item.getCoverPath();
        if(path != null) {
            File coverFile = new File(path);
            if (coverFile.exists()) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
                    coverImageView.setImageBitmap(bitmap);
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError the cover stays empty from the earlier clear, and the
                    // error is swallowed after asking the runtime to collect garbage.
                    System.gc();
                }
            }
        }
    }

    @Override
    protected void updatePreviewIcon() {}

    @Override
    protected void updatePrice() {}

    @Override
    protected void updateNames(boolean overlaySection) {
        // The three steps are independent: each writes its own view and skips it when the layout
        // has none.
        updatePublicationName();
        updateIssueName();
        updatePageNumber();
    }

    @Override
    protected void updateState() {}

    private void updatePublicationName() {
        // Cleared first so a recycled holder never keeps the previous bookmark's publication name
        // when this one's publication is not found.
        if (publicationNameTextView != null) {
            publicationNameTextView.setText(null);
        }
        String publication = Uri.parse(item.getUri()).getPath();
        if(publication != null && publicationNameTextView != null && publications != null) {
            // A path with no segment after the leading slash has no publication id.
            String[] segments = publication.split("/");
            // For example, a path of /pub7/12 splits into "", "pub7" and "12", giving pub7. An
            // empty path splits into one empty string and gives null.
            String pubId = segments.length > 1 ? segments[1] : null;
            if(pubId != null) {
                int libIndex = publications.indexOfPublication(pubId);
                // An unknown publication id leaves the name empty.
                if (libIndex != -1) {
                    String publicationName = publications.getPublication(libIndex).getName();
                    publicationNameTextView.setText(publicationName);
                }
            }
        }
    }

    private void updateIssueName() {
        if(issueNameTextView != null) {
            issueNameTextView.setText(item.getIssueName());
        }
    }

    private void updatePageNumber() {
        if(elementPageNumberTextView != null) {
            elementPageNumberTextView.setText(item.getPageNumber());
            // Forced visible on every bind whenever the view exists, whatever its visibility in
            // the layout.
            elementPageNumberTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateDescription() {}

    @Override
    protected void updateTocButton() {}

    @Override
    protected void updateDigiContent() {}

    @Override
    protected void updateActionButton() {}
}
