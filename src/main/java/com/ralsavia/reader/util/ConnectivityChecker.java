package com.ralsavia.reader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.util.http.ConnectionInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Tells whether the device is online, calls the handler set for when the connection returns, and makes the
 * app's HTTP requests through a ConnectionInterceptor.
 */
public class ConnectivityChecker {

    /**
     * Called once, on the UI thread, when a network becomes available after setHandler.
     */
    public interface ConnectionHandler {
        void onConnectionRestored(Context context);
    }

    private static ConnectionHandler handler;
    private static boolean watching;

    public static synchronized void setHandler(ConnectionHandler connectionHandler) {
        handler = connectionHandler;
    }

    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        watchNetwork(context.getApplicationContext(), manager);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public String post(String url, String body, ConnectionInterceptor interceptor) throws IOException {
        return request("POST", url, body, interceptor);
    }

    public String put(String url, String body, ConnectionInterceptor interceptor) throws IOException {
        return request("PUT", url, body, interceptor);
    }

    public String send(String url, ConnectionInterceptor interceptor) throws IOException {
        return request("GET", url, null, interceptor);
    }

    public String sendWithBody(String url, String body, ConnectionInterceptor interceptor) throws IOException {
        return request("POST", url, body, interceptor);
    }

    private static synchronized void watchNetwork(final Context context, ConnectivityManager manager) {
        if (watching) {
            return;
        }
        watching = true;
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                final ConnectionHandler connectionHandler;
                synchronized (ConnectivityChecker.class) {
                    connectionHandler = handler;
                    handler = null;
                }
                if (connectionHandler != null) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connectionHandler.onConnectionRestored(context);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the request and returns the response body; an error status returns the error body, so the server's
     * error reply can be parsed. Without any body an IOException is thrown.
     */
    private String request(String method, String url, String body, ConnectionInterceptor interceptor) throws IOException {
        HttpURLConnection connection = interceptor.getHttpUrlConnection(url);
        try {
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream output = connection.getOutputStream();
                try {
                    output.write(body.getBytes("UTF-8"));
                } finally {
                    output.close();
                }
            }
            int code = connection.getResponseCode();
            InputStream input = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (input == null) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            return UrlUtils.readStream(input, "UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
