/*
 * Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), a library no
 * registry here serves. Only file downloads, which really happen through OkHttp on a background
 * thread (see ANRequest); forceCancel(tag) and cancelAll() cancel running downloads.
 * Only the members the app calls.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient defaultClient;

    private AndroidNetworking() {
    }

    public static synchronized void initialize(Context context) {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
    }

    /** The client for requests that were given none (made here if initialize was not called). */
    public static synchronized OkHttpClient getDefaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Cancels every running request whose tag equals the given one. */
    public static void forceCancel(Object tag) {
        ANRequest.cancel(tag, false);
    }

    public static void cancelAll() {
        ANRequest.cancel(null, true);
    }
}
