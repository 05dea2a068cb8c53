/*
 * Stand-in for Fast Android Networking's ANRequest and its DownloadBuilder (com.androidnetworking),
 * not served here. startDownload runs a GET for the URL with OkHttp (the client given with
 * setOkHttpClient, else the default one) on a background thread and writes the body to
 * dirPath/fileName. Progress, completion and errors are delivered on the main thread, each request
 * completing once: onDownloadComplete, or onError(ANError) (a cancel delivers
 * ANError(0, "requestCancelledError"), posted at once). When the JVM system property "meijin.server" is
 * set, the scheme, host and port of the URL are replaced by that base (the project's server
 * setting), as for the app's other requests. Priority is kept but not used.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    private static final List<ANRequest> RUNNING = new ArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ANRequest-download");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Object tag;
    private final Priority priority;
    private final OkHttpClient client;
    private DownloadProgressListener progressListener;
    private DownloadListener downloadListener;
    private volatile boolean cancelled;
    private volatile Call call;
    private boolean delivered; // touched on the main thread only

    private ANRequest(DownloadBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        tag = builder.tag;
        priority = builder.priority;
        client = builder.okHttpClient != null ? builder.okHttpClient : AndroidNetworking.getDefaultClient();
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void startDownload(DownloadListener listener) {
        downloadListener = listener;
        synchronized (RUNNING) {
            RUNNING.add(this);
        }
        EXECUTOR.execute(this::download);
    }

    /** Cancels the running requests with this tag (all of them when all is true). */
    public static void cancel(Object tag, boolean all) {
        List<ANRequest> toCancel = new ArrayList<>();
        synchronized (RUNNING) {
            for (ANRequest request : RUNNING) {
                if (all || (tag != null && tag.equals(request.tag))) {
                    toCancel.add(request);
                }
            }
        }
        for (ANRequest request : toCancel) {
            request.cancelled = true;
            Call running = request.call;
            if (running != null) {
                running.cancel();
            }
            request.deliverError(new ANError(0, "requestCancelledError"));
        }
    }

    private void download() {
        File target = new File(dirPath, fileName);
        File part = new File(dirPath, fileName + ".part");
        try {
            if (cancelled) {
                return;
            }
            Request request = new Request.Builder().url(serverUrl(url)).get().build();
            call = client.newCall(request);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    deliverError(new ANError(response.code(), "responseFromServerError"));
                    return;
                }
                ResponseBody body = response.body();
                long total = body == null ? -1 : body.contentLength();
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        deliverProgress(done, total);
                    }
                }
                if (cancelled) {
                    part.delete();
                    return;
                }
                if (target.exists()) {
                    target.delete();
                }
                if (!part.renameTo(target)) {
                    throw new IOException("cannot write " + target);
                }
                deliverComplete();
            }
        } catch (IOException | RuntimeException e) {
            part.delete();
            deliverError(new ANError(0, cancelled ? "requestCancelledError" : "connectionError"));
        }
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("meijin.server");
        HttpUrl base = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl parsed = HttpUrl.parse(url);
        if (base == null || parsed == null) {
            return url;
        }
        return parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    private void deliverProgress(long done, long total) {
        MAIN.post(() -> {
            if (!delivered && !cancelled && progressListener != null) {
                progressListener.onProgress(done, total);
            }
        });
    }

    private void deliverComplete() {
        MAIN.post(() -> {
            if (delivered || cancelled) {
                return;
            }
            finish();
            if (downloadListener != null) {
                downloadListener.onDownloadComplete();
            }
        });
    }

    private void deliverError(ANError error) {
        MAIN.post(() -> {
            if (delivered) {
                return;
            }
            finish();
            if (downloadListener != null) {
                downloadListener.onError(error);
            }
        });
    }

    private void finish() {
        delivered = true;
        synchronized (RUNNING) {
            RUNNING.remove(this);
        }
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;
        private OkHttpClient okHttpClient;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public DownloadBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
