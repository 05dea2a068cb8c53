/*
 * Sends blocking HTTP GET requests through the client supplied by HttpClientProvider, with an
 * optional bearer token.
 */
package jp.zenvebex.tigsdk.internal.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpFetcher {
    /**
     * execute() blocks the calling thread until the response arrives, and the caller owns the
     * returned Response and must close it.
     */
    public Response get(String url) throws IOException {
        OkHttpClient client = HttpClientProvider.getClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        return call.execute();
    }

    /**
     * Same as get, but adds an Authorization header made of "Bearer " plus the token as given.
     */
    public Response getWithToken(String url, String token) throws IOException {
        OkHttpClient client = HttpClientProvider.getClient();
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", "Bearer " + token)
                .get()
                .build();
        Call call = client.newCall(request);
        return call.execute();
    }
}
