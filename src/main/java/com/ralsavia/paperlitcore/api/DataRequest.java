/*
 * Runs a GET for the url through ConnectivityChecker with the given interceptor, and
 * ResponseParser fills the result object from the reply. When storeInCache is set, a reply is
 * written to the file fileStore gives for the url, but only after it parsed without error. When
 * the request is marked cached and the network call throws IOException, a readable copy of that
 * file is parsed instead. If there is no such copy, the original exception is rethrown. encodeUrl
 * rewrites the url, and that rewritten url is the one both the request and the cache file use.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.ConnectivityChecker;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.ParamsReplacerHelper;
import com.ralsavia.reader.util.UrlUtils;
import com.ralsavia.reader.util.http.ConnectionInterceptor;
import com.ralsavia.reader.util.storage.FileStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A GET request whose reply (or error reply) is parsed into the result object. With a file store, a successful
 * reply is kept in it when storeInCache is set, and a cached request falls back to the kept copy
 * when the server can't be reached.
 */
class DataRequest implements Request {

    private final JsonDataObject result;
    /**
     * Not final because encodeUrl replaces it, and it is also the key for the cache file.
     */
    private String url;
    private final FileStore fileStore;
    private final boolean storeInCache;
    private final ConnectionInterceptor connector;
    private final boolean cached;

    DataRequest(JsonDataObject result, String url, FileStore fileStore, boolean storeInCache,
            ConnectionInterceptor connector) {
        // Requests built without the flag never fall back to the cache.
        this(result, url, fileStore, storeInCache, connector, false);
    }

    DataRequest(JsonDataObject result, String url, FileStore fileStore, boolean storeInCache,
            ConnectionInterceptor connector, boolean cached) {
        this.result = result;
        this.url = url;
        this.fileStore = fileStore;
        this.storeInCache = storeInCache;
        this.connector = connector;
        this.cached = cached;
    }

    @Override
    public JsonDataObject execute() throws ApiException, IOException {
        final String content;
        try {
            content = new ConnectivityChecker().send(url, connector);
        } catch (IOException e) {
            // Only network IOExceptions lead here. An ApiException from parsing a fresh reply
            // propagates.
            final String cachedContent = cached ? readCache() : null;
            if (cachedContent == null) {
                throw e;
            }
            // A cached copy goes through the same parse and error check as a fresh reply.
            return ResponseParser.parse(result, cachedContent);
        }

        // Parsing comes first, so an error reply throws before anything is written to the cache.
        final JsonDataObject parsed = ResponseParser.parse(result, content);
        if (storeInCache) {
            // An IOException while writing propagates, so execute fails even though the reply
            // parsed.
            writeCache(content);
        }
        return parsed;
    }

    private String readCache() {
        try {
            // With no file store, or no file for the url, this returns null and the caller
            // rethrows.
            final File file = fileStore != null ? fileStore.getFile(url) : null;
            return file != null && file.exists() ? UrlUtils.readStream(new FileInputStream(file), "UTF-8") : null;
        } catch (IOException e) {
            // A read failure counts as having no cached copy.
            return null;
        }
    }

    private void writeCache(String content) throws IOException {
        final File file = fileStore != null ? fileStore.getFile(url) : null;
        if (file != null) {
            // Each write replaces the previous copy for the same url.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(content.getBytes("UTF-8"));
            }
        }
    }

    @Override
    public void encodeUrl() {
        url = ParamsReplacerHelper.replaceParams(url);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
