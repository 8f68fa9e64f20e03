/*
 * Declares how the reader's model gets its data. Galleries and page images load asynchronously and
 * report through callbacks, with page loads ending in either a bitmap or a failure call. Channels
 * return directly from a blocking call that can throw I/O or API errors.
 */
package com.ralsavia.reader.model;

import android.graphics.Bitmap;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.domain.ChannelList;

import java.io.IOException;

/**
 * Loads the reader's galleries, channels and page images.
 */
public interface ModelDataSource {

    interface GalleryCallback {

        void onGalleryLoaded(String name, String url);
    }

    interface PageImageCallback {

        void onPageLoaded(Bitmap image);

        void onPageFailed();
    }

    void loadGalleryAsync(String galleryId, GalleryCallback callback);

    ChannelList loadChannels(boolean cached) throws IOException, ApiException;

    void loadPageImageAsync(String issueUniqueId, String publicationUniqueId, int pageNumber, PageImageCallback callback);
}
