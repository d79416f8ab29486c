package com.torrazo.emojikingdom.http;

/**
 * Result of ApiClient.request, delivered on the main thread.
 */
public interface ResponseCallback {

    /** The body of a 2xx response. */
    void onSuccess(String responseInfo);

    /** Any other status, an I/O error or a refused connection. */
    void onFailure(Throwable error);
}
