package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralsavia.paperlitsp.presentation.view.component.bitmap.DesaturateBitmapAsync;
import com.ralsavia.paperlitsp.presentation.view.component.bitmap.OpacityBitmapAsync;
import com.ralsavia.reader.util.UrlUtils;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A cover image loaded from its URL off the main thread; grey covers are desaturated first, and a
 * percentage above 0 draws the cover at that opacity.
 */
public class CachedUrlImageView extends AppCompatImageView {

    /**
     * Shared by all instances; a cached pool starts a new thread when no idle one is free.
     */
    private static final Executor LOADER = Executors.newCachedThreadPool();

    private boolean grayScale;
    private String url;

    public CachedUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGrayScale(boolean grayScale) {
        this.grayScale = grayScale;
    }

    public void loadImage(String url, int percentage) {
        this.url = url;
        // Clears the previous cover at once, so a reused view shows nothing stale while loading.
        setImageBitmap(null);
        if (url == null) {
            return;
        }
        // Read now, so a later setGrayScale does not affect a load already started.
        boolean gray = grayScale;
        LOADER.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap cover = BitmapFactory.decodeStream(in);
                if (gray) {
                    new DesaturateBitmapAsync(cover, grey -> withOpacity(url, grey, percentage)).desaturate();
                } else {
                    withOpacity(url, cover, percentage);
                }
            } catch (IOException e) {
                Logger.debug("Cover not loaded: " + url);
            }
        });
    }

    /**
     * An http(s) address is loaded like a cover; other addresses are shown as ImageView shows them.
     */
    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && UrlUtils.isExternalUrl(uri.toString())) {
            loadImage(uri.toString(), 0);
        } else {
            super.setImageURI(uri);
        }
    }

    private void withOpacity(String url, Bitmap bitmap, int percentage) {
        if (percentage > 0) {
            // Maps 0 to 100 onto an alpha of 0 to 255; 50 gives 127 with integer division.
            new OpacityBitmapAsync(bitmap, faded -> show(url, faded)).setOpacity(percentage * 255 / 100);
        } else {
            show(url, bitmap);
        }
    }

    /**
     * A cover that arrives after the view was given another URL is dropped.
     */
    private void show(String loadedUrl, Bitmap bitmap) {
        // post moves the result to the UI thread, and the check runs there after any newer
        // loadImage has already set url.
        post(() -> {
            if (loadedUrl.equals(url)) {
                setImageBitmap(bitmap);
            }
        });
    }
}
