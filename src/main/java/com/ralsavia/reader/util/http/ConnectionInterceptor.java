package com.ralsavia.reader.util.http;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Opens the connection for a request, adding what the server needs (e.g. the authorization header).
 */
public interface ConnectionInterceptor {
    /**
     * Throws IOException when the URL can't be opened.
     */
    HttpURLConnection getHttpUrlConnection(String url) throws IOException;
}
