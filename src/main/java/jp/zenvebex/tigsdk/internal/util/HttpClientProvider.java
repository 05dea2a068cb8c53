package jp.zenvebex.tigsdk.internal.util;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Shared OkHttp client for the SDK's blocking GET requests (HttpFetcher).
 * Server setting: when the JVM system property "meijin.server" is set (e.g. http://127.0.0.1:8089),
 * every request goes to that base instead (scheme, host and port replaced, path and query kept);
 * unset, the URLs stand.
 */
public class HttpClientProvider {

    /** Rewrites each request to the "meijin.server" base when the property is set. */
    public static final Interceptor SERVER_INTERCEPTOR = chain -> {
        Request request = chain.request();
        String server = System.getProperty("meijin.server");
        HttpUrl base = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (base != null) {
            HttpUrl url = request.url().newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    };

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(SERVER_INTERCEPTOR).build();
        }
        return client;
    }
}
