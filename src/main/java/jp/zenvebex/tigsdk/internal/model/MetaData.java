/*
 * Fetches and holds one page of metadata for a content id. observe defers to emit, which calls
 * fetch once per subscription. fetch requests metadataV2Url without a token, requires HTTP 200,
 * and uses parse to turn the JSON into a status code string plus a MetaDataBody. It then requires
 * that status to be "200". Failures become TigException, which emit hands to the subscriber as an
 * error.
 */
package jp.zenvebex.tigsdk.internal.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import jp.zenvebex.tigsdk.internal.util.HttpFetcher;
import jp.zenvebex.tigsdk.internal.util.TigException;

public class MetaData implements Serializable {

        /**
         * Plain holder of public fields; nothing in it validates or derives values.
         */
        public static class ScreenMetrics {
            public String identifier; // object id
            public float x; // 位置 X
            public float y; // 位置 Y

            public float width; // 幅
            public float height; // 高さ

            public int zIndex; // 重なり順

            public int itemId; // 商品 id
            public int size; // サイズ
        }

    /**
     * Cold: each subscription performs its own blocking request for the page parameter page + 1.
     */
    public static Observable<MetaData> observe(@NonNull String id, int page) {
        return Observable.create(emitter -> emit(id, page, emitter));
    }

    public static class MetaDataBody implements Serializable {
        private String result;
        private String error;
        private String open;
        private String blink;
        private String name;
        private String interval;

        private JSONObject now;
        private JSONObject next;
        public MetaDataBody(JSONObject json) {
            try {
                // Each key is optional, and an absent key leaves null. The first JSONException,
                // such as when now or next is not an object, is only printed, so that field and
                // every later one stay null.
                this.result = json.has("result") ? json.getString("result"):null;
                this.error = json.has("error") ? json.getString("error") :null;
                this.open = json.has("open") ? json.getString("open") :null;
                this.blink = json.has("blink") ? json.getString("blink") :null;
                this.name = json.has("name") ? json.getString("name") :null;
                this.interval = json.has("interval") ? json.getString("interval") :null;
                this.now = json.has("now") ? json.getJSONObject("now") :null;
                this.next = json.has("next") ? json.getJSONObject("next") :null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public int getInterval() {
            // Null or empty gives 0. Otherwise the text must be a decimal integer, so "30" gives
            // 30, and anything else throws NumberFormatException.
            return (TextUtils.isEmpty(interval)) ? 0 : Integer.parseInt(interval);
        }

        public JSONObject getNow() {
            return now;
        }
    }
    public static MetaData parse(JSONObject json) throws JSONException {

        MetaData metaData = new MetaData();
        // Both statusCode and body are required; a missing key or a non-object body throws
        // JSONException, which fetch reports as INVALID_RESPONSE.
        metaData.statusCode = json.getString("statusCode");
        JSONObject bodyObject = json.getJSONObject("body");
        metaData.body = new MetaDataBody(bodyObject);
        return metaData;
    }
    private String statusCode;
    private MetaDataBody body;
    private static void emit(String identifier, int page, ObservableEmitter emitter) {
        try {
            MetaData metaData = fetch(identifier, page);

            emitter.onNext(metaData);
        } catch (Throwable e) {
            // tryOnError skips the global RxJava error handler when the subscriber has already
            // disposed.
            emitter.tryOnError(e);
        }
        // Called on both paths; after an error the emitter has terminated, so this call does
        // nothing.
        emitter.onComplete();
    }

    private static MetaData fetch(@NonNull String identifier, int page) throws TigException {
        Log.d("MetaDataModel", "---- getResponse(" + identifier + ") : ");
        // The page parameter is page plus one, so page 0 requests page=1; time is always -1.
        String parametersParam = "?id=" + identifier + "&page=" + (page + 1) + "&time=" + -1;
        // The id is appended without URL encoding.
        final String metaJsonUrl = ApiConfig.metadataV2Url + parametersParam;
        // Unlike the content endpoints, this request carries no access token; the response is
        // closed when the block exits.
        try (Response response = new HttpFetcher().get(metaJsonUrl)) {

            if (response.code() != 200) {
                throw new TigException(TigException.ErrorType.HTTP_STATUS_ERROR, response.code(), null);
            }
            MetaData metaData;
            try {
                metaData = MetaData.parse(new JSONObject(response.body().string()));
            } catch (JSONException e) {
                throw new TigException(TigException.ErrorType.INVALID_RESPONSE, response.code(), null, e);
            } catch (Exception e) {
                throw new TigException(TigException.ErrorType.INVALID_RESPONSE, response.code(), null, e);
            }
            // A body status other than the string "200" fails with API_STATUS_ERROR, carrying the
            // HTTP code and that status as the API code.
            if (!metaData.getStatusCode().equals("200")) {
                throw new TigException(TigException.ErrorType.API_STATUS_ERROR, response.code(), metaData.getStatusCode());
            }
            return metaData;

        } catch (@SuppressWarnings("OverlyBroadCatchBlock") IOException e) {
            // Covers IOException from making the request; one raised while reading the body is
            // caught above as INVALID_RESPONSE.
            throw new TigException(TigException.ErrorType.NETWORK_ERROR, e);
        } catch (Exception e) {
            // Keeps the type of TigExceptions raised above; other exceptions become UNKNOWN_ERROR.
            if (e instanceof TigException) {
                throw (TigException)e;
            }
            throw new TigException(TigException.ErrorType.UNKNOWN_ERROR, e);
        }
    }

    public String getStatusCode() {
        return statusCode;
    }

    public MetaDataBody getBody() {
        return body;
    }
}
