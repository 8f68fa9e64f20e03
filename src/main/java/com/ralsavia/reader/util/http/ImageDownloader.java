package com.ralsavia.reader.util.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralsavia.reader.util.ConnectionFactory;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.storage.FileStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads images and media, keeping them in the FileStore.
 */
public class ImageDownloader {

    /**
     * Downloads the URL into the target file, or into its FileStore file when the target is null. Failures are
     * only logged.
     */
    public void download(String url, File target) {
        try {
            // getFile can throw IOException too, and that is only logged like a failed download.
            save(url, target != null ? target : FileStore.getInstance().getFile(url));
        } catch (IOException e) {
            Logger.warn("ImageDownloader - cannot download " + url + ": " + e);
        }
    }

    /**
     * The image at the URL, or null when the content is not an image.
     *
     * @param fromCache   whether a copy already in the FileStore is used instead of downloading
     * @param storeInCache whether the download is kept in the FileStore
     */
    public Bitmap downloadBitmap(String url, boolean fromCache, boolean storeInCache) throws IOException {
        File file = FileStore.getInstance().getFile(url);
        // With fromCache false the URL is always downloaded again, overwriting the stored copy.
        if (!fromCache || !file.exists()) {
            save(url, file);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (!storeInCache) {
            // This also deletes a copy that was read from the cache, and it runs even when the
            // content decoded to null.
            file.delete();
        }
        return bitmap;
    }

    private void save(String url, File file) throws IOException {
        HttpURLConnection connection = new ConnectionFactory().open(url);
        try {
            // A status of 400 or more fails before anything is written, so an existing copy is
            // kept.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            // The body goes to a ".part" sibling that is renamed only once complete. A failed
            // download never leaves a truncated final file, and the earlier copy stays until the
            // rename.
            File partial = new File(file.getPath() + ".part");
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            } finally {
                output.close();
                input.close();
            }
            if (!partial.renameTo(file)) {
                throw new IOException("Cannot store " + file);
            }
        } finally {
            // Runs on every path, the HTTP error included.
            connection.disconnect();
        }
    }
}
