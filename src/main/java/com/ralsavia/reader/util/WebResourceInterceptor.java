package com.ralsavia.reader.util;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.ralsavia.reader.util.storage.FileStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Serves a web view's requests from the file store when their content is cached there; anything
 * else goes to the network.
 */
public class WebResourceInterceptor {

    private final RequestHandler requestHandler;

    public WebResourceInterceptor(FileStore fileStore) {
        requestHandler = new RequestHandler(fileStore);
    }

    public RequestHandler getRequestHandler() {
        return requestHandler;
    }

    public static class RequestHandler {

        private final FileStore fileStore;

        RequestHandler(FileStore fileStore) {
            this.fileStore = fileStore;
        }

        /**
         * The cached file of the URL, or null to load it from the network.
         */
        public WebResourceResponse shouldInterceptRequest(Uri uri) {
            try {
                // The key is the whole URL string, query included. getFile throws IOException when
                // the cache folder can't be made, which ends in the catch and a network load.
                File file = fileStore.getFile(uri.toString());
                if (!file.exists()) {
                    return null;
                }
                // Null when the URL has no extension or MimeTypeMap doesn't know it.
                String mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                // FileInputStream throws FileNotFoundException, an IOException, if the file is
                // gone since the exists check.
                return new WebResourceResponse(mimeType, null, new FileInputStream(file));
            } catch (IOException e) {
                Log.w("Ralsavia", "WebResourceInterceptor - cannot read the cached " + uri, e);
                return null;
            }
        }
    }
}
