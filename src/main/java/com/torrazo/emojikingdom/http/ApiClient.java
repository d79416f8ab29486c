/*
 * Builds a URL from a base read from a system property, the given path and the query parameters.
 * It fetches that URL on a new thread, then posts either the body or the IOException to the main
 * looper, so ResponseCallback always runs on the main thread. Only a 2xx status counts as success,
 * and the body is always decoded as UTF-8.
 */
package com.torrazo.emojikingdom.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * GETs from the API server off the main thread and answers on the main thread.
 */
public class ApiClient {

    /** System property that holds the server's base URL. */
    public static final String BASE_URL_PROPERTY = "bqms.base";
    /** By default, the stand-in server (stubs/bqms_server.py) on this machine. */
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8377/";

    /**
     * @param params sent URL-encoded in the query; may be null
     */
    public static void request(String path, HashMap<String, String> params, final ResponseCallback callback) {
        // The base is read on every call, so changing the property redirects later requests; it is
        // joined to path by plain concatenation, so the trailing "/" of the base is the only
        // separator.
        Uri.Builder builder = Uri.parse(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + path).buildUpon();
        // With null params no query is added at all, which is why the tests log the top-board
        // request's query as "null".
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Keys and values are URL-encoded by the builder; HashMap iteration fixes no
                // parameter order.
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        final String url = builder.build().toString();
        // One new thread per request, with no pool and no way to cancel it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Exactly one of the two runnables is chosen, so each request gets exactly one
                // callback.
                Runnable result;
                try {
                    final String body = get(url);
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    };
                } catch (final IOException e) {
                    // IOException covers a refused connection, a read failure and the non-2xx
                    // exception thrown by get.
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    };
                }
                // A Handler on the main looper runs the callback where views may be touched.
                new Handler(Looper.getMainLooper()).post(result);
            }
        }).start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Reading the status code is what sends the request; a refused connection throws here.
            int code = connection.getResponseCode();
            // Integer division keeps only the status class: 204 gives 2 and passes, while 301
            // gives 3 and 404 gives 4 and both throw.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // Runs after the non-2xx throw as well, so every path ends by disconnecting.
            connection.disconnect();
        }
    }
}
