/*
 * Models one content group from the contents endpoint and fetches it. fetchGroup requests
 * contentUrlPrefix plus the group id with an access token and returns the parsed group. A non-200
 * HTTP status, an unparseable body, or an error object in the body each become a TigException of a
 * matching type. observeGroup wraps the same blocking call in an Observable that runs it again for
 * each subscriber and emits one group or one error.
 */
package jp.zenvebex.tigsdk.internal.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Response;

import jp.zenvebex.tigsdk.internal.util.HttpFetcher;
import jp.zenvebex.tigsdk.internal.util.TigException;

/**
 * 動画リスト情報保持モデル。
 */
public class ContentGroup implements Serializable {

    /** 動画リスト情報. */
    @Nullable
    @SerializedName("items")
    private List<VideoItem> items;

    /** コンテンツID. */
    @Nullable
    @SerializedName("identifier")
    private String identifier;

    /** コンテンツ名. */
    @Nullable
    @SerializedName("title")
    private String title;

    /** 動画の幅. */
    @SerializedName("video_width")
    private int videoWidth;

    /** 動画の高さ. */
    @SerializedName("video_height")
    private int videoHeight;

    /** シークサムネイル画像URL. */
    @Nullable
    @SerializedName("seek_thumbnail_url")
    private String seekThumbnailUrl;

    /** グループID. */
    @Nullable
    @SerializedName("group_identifier")
    private String groupIdentifier;

    /** エラー情報. */
    @Nullable
    @SerializedName("error")
    private GroupError error;

    /**
     * One entry of the group's items list, filled by Gson from the annotated key names; a field
     * keeps its Java default (0 or null) when its key is absent.
     */
    public static class VideoItem implements Serializable {

        /** 動画ID. */
        @SerializedName("id")
        private int id;

        /** 動画タイトル. */
        @Nullable
        @SerializedName("title")
        private String title;

        /** 動画URL. */
        @Nullable
        @SerializedName("url")
        private String url;

        /** 動画のサムネイル画像URL. */
        @Nullable
        @SerializedName("thumbnail_url")
        private String thumbnailUrl;

        /** 作成日. */
        @Nullable
        @SerializedName("created_at")
        private Date createdAt;

        /** 更新日. */
        @Nullable
        @SerializedName("updated_at")
        private Date updatedAt;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public Date getCreatedAt() {
            return createdAt;
        }

        public Date getUpdatedAt() {
            return updatedAt;
        }
    }

    /**
     * エラーレスポンス情報。
     */
    public static class GroupError implements Serializable {

        /** エラーコード. */
        @SerializedName("code")
        private int code;

        /** エラーメッセージ. */
        @Nullable
        @SerializedName("message")
        private String message;
    }

    /**
     * 特定のグループの情報を取得します。
     * @param accessToken 取得したアクセスコード
     * @param group_id コンテンツID
     * @return グループの情報を含むレスポンス
     * @throws TigException
     */
    @Nullable
    public static ContentGroup fetchGroup(@NonNull String accessToken, @NonNull String group_id) throws TigException {
        // The id is concatenated without encoding, so group "abc" requests .../contents/abc.
        final String url = ApiConfig.contentUrlPrefix + group_id;
        // try-with-resources closes the response on every path, including each throw below.
        try (Response response = new HttpFetcher().getWithToken(url, accessToken)) {
            // Only exactly 200 passes; any other status, such as 204 or 404, fails before the body
            // is read.
            if (response.code() != 200) {
                throw new TigException(TigException.ErrorType.HTTP_STATUS_ERROR, response.code(), null);
            }

            ContentGroup group;
            GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
            gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
                    // The Z in the pattern is matched as a literal letter, not as an offset, so
                    // the clock time is read in the zone set on the next line. A new formatter per
                    // call avoids sharing SimpleDateFormat, which is not thread-safe.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
                    try {
                        return dateFormat.parse(jsonElement.getAsString());
                    } catch (ParseException e) {
                        // Wrapping the ParseException in JsonParseException lets Gson propagate it
                        // out of fromJson.
                        throw new JsonParseException("invlid date format", e);
                    }
                }
            });
            gsonBuilder.create();
            try {
                // Reading the body can throw IOException, and the catch-all below reports that as
                // INVALID_RESPONSE rather than NETWORK_ERROR.
                String json = response.body().string();
                group = new Gson().fromJson(json, ContentGroup.class);
            } catch (JsonParseException e) {
                throw new TigException(TigException.ErrorType.INVALID_RESPONSE, response.code(), null, e);
            } catch (Exception e) {
                throw new TigException(TigException.ErrorType.INVALID_RESPONSE, response.code(), null, e);
            }

            // A body-level error with any code other than 200 fails even when HTTP returned 200.
            // For example, error code 404 gives API_STATUS_ERROR with HTTP code 200, API code
            // "404" and the server message. An absent error object, or code 200, lets the group
            // through.
            if (group.error != null && group.error.code != 200) {
                throw new TigException(TigException.ErrorType.API_STATUS_ERROR, response.code(),String.valueOf(group.error.code), group.error.message);
            }
            return group;
        } catch (@SuppressWarnings("OverlyBroadCatchBlock") IOException e) {
            // Reached for an IOException thrown outside the inner try, such as while making the
            // request.
            throw new TigException(TigException.ErrorType.NETWORK_ERROR, e);
        } catch (Exception e) {
            // TigExceptions raised above are rethrown unchanged so their type is kept; any other
            // exception becomes UNKNOWN_ERROR with the cause attached.
            if (e instanceof TigException) {
                throw (TigException)e;
            }
            throw new TigException(TigException.ErrorType.UNKNOWN_ERROR, e);
        }
    }

    /**
     * 特定のグループの情報を取得し、emitterに通知します。
     * @param accessToken 取得したアクセスコード
     * @param group_id コンテンツID
     * @param emitter 通知先
     */
    private static void emitGroup(@NonNull String accessToken, @NonNull String group_id, ObservableEmitter emitter) {
        try {
            emitter.onNext(fetchGroup(accessToken, group_id));
        } catch (Throwable e) {
            // tryOnError drops the error, instead of sending it to the global RxJava error
            // handler, when the subscriber has already disposed.
            emitter.tryOnError(e);
        }
        // Runs on both paths; after an error the emitter is already terminated, so this call has
        // no effect.
        emitter.onComplete();
    }

    /**
     * 特定のグループの情報を取得するObservableを返します。
     * @param accessToken 取得したアクセスコード
     * @param group_id コンテンツID
     * @return グループの情報を含むレスポンス
     */
    public static Observable<ContentGroup> observeGroup(@NonNull String accessToken, @NonNull String group_id) {
        // Nothing is fetched until subscription, and each subscriber triggers its own blocking
        // request on the scheduler it subscribes on.
        return Observable.create(emitter -> emitGroup(accessToken, group_id, emitter));
    }

    @Nullable
    public String getIdentifier() {
        return identifier;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Nullable
    public String getSeekThumbnailUrl() {
        return seekThumbnailUrl;
    }

    @Nullable
    public String getGroupIdentifier() {
        return groupIdentifier;
    }

    @Nullable
    public List<VideoItem> getItems() {
        return items;
    }
}
