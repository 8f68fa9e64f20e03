package com.ralsavia.reader.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens plain HTTP(S) connections.
 */
public class ConnectionFactory {

    /**
     * Opens a connection to the URL.
     */
    public HttpURLConnection open(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }
}
