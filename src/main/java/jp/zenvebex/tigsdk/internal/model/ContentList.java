/*
 * Models the list of contents returned by the contents endpoint and fetches it. fetchContents
 * sends one token-authenticated request to contentsUrl and rejects a non-200 status. It then
 * parses the body with a Gson instance that reads dates through a custom adapter, and rejects a
 * body whose error object carries a code other than 200. Every failure reaches the caller as a
 * TigException whose type separates transport, status, parsing and API errors.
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
 * コンテンツリスト保持モデル。
 */
public class ContentList implements Serializable {

    /** エラー情報. */
    @Nullable
    @SerializedName("error")
    private ContentListError error;

    /** コンテンツデータ. */
    @NonNull
    @SerializedName("contents")
    private List<ContentSummary> contents;

    /**
     * One content entry. Gson sets its fields by reflection, so the NonNull marks are not checked,
     * and a missing key leaves null or 0.
     */
    public static class ContentSummary implements Serializable {

        /** コンテンツID. */
        @NonNull
        @SerializedName("identifier")
        private String identifier;

        /** コンテンツタイトル. */
        @NonNull
        @SerializedName("title")
        private String title;

        /** 概要. */
        @NonNull
        @SerializedName("description")
        private String description;

        /** サムネイルURL. */
        @NonNull
        @SerializedName("thumbnail_url")
        private String thumbnailUrl;

        /** ビデオURL. */
        @NonNull
        @SerializedName("video_url")
        private String videoUrl;

        /** ビデオの再生時間. */
        @SerializedName("video_duration")
        private double videoDuration;

        /** ビデオの幅. */
        @SerializedName("video_width")
        private int videoWidth;

        /** ビデオの高さ. */
        @SerializedName("video_height")
        private int videoHeight;

        /** シークサムネイル画像のベースURL. */
        @Nullable
        @SerializedName("seek_thumbnail_url")
        private String seekThumbnailUrl;

        /** 作成日. */
        @NonNull
        @SerializedName("created_at")
        private Date createdAt;

        /** 更新日. */
        @NonNull
        @SerializedName("updated_at")
        private Date updatedAt;

        @NonNull
        public String getIdentifier() {
            return identifier;
        }

        @NonNull
        public String getTitle() {
            return title;
        }

        @NonNull
        public String getDescription() {
            return description;
        }

        @NonNull
        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        @NonNull
        public String getVideoUrl() {
            return videoUrl;
        }

        public double getVideoDuration() {
            return videoDuration;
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

        @NonNull
        public Date getCreatedAt() {
            return createdAt;
        }

        @NonNull
        public Date getUpdatedAt() {
            return updatedAt;
        }
    }

    /**
     * エラーレスポンス情報。
     */
    public static class ContentListError implements Serializable {

        /** エラーコード. */
        @SerializedName("code")
        private int code;

        /** エラーメッセージ. */
        @SerializedName("message")
        private String message;
    }

    @NonNull
    public static ContentList fetchContents(@NonNull String accessToken) throws TigException {
        // try-with-resources closes the response whether the method returns or throws.
        try (Response response = new HttpFetcher().getWithToken(ApiConfig.contentsUrl, accessToken)) {
            // Any status other than exactly 200 fails here with the HTTP code and no API code.
            if (response.code() != 200) {
                throw new TigException(TigException.ErrorType.HTTP_STATUS_ERROR,response.code(), null);
            }
            ContentList contentList;
            GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
            // Every Date field in ContentSummary is read through this adapter instead of Gson's
            // default date handling.
            gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
                    // A new formatter per call keeps SimpleDateFormat, which is not thread-safe,
                    // unshared. The Z is a literal letter, not an offset, so the clock time is
                    // taken in the zone set next.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
                    try {
                        return dateFormat.parse(jsonElement.getAsString());
                    } catch (ParseException e) {
                        // Gson lets JsonParseException escape fromJson, where it becomes
                        // INVALID_RESPONSE.
                        throw new JsonParseException("invlid date format", e);
                    }
                }
            });
            Gson gson = gsonBuilder.create();
            try {
                String json = response.body().string();
                // Malformed JSON, or a date that is not a string in the expected pattern, ends in
                // INVALID_RESPONSE with the HTTP code and the cause.
                contentList = gson.fromJson(json, ContentList.class);
            } catch (JsonParseException e) {
                throw new TigException(TigException.ErrorType.INVALID_RESPONSE,response.code(), null, e);
            } catch (Exception e) {
                // Also catches IOException from reading the body, so that case reports
                // INVALID_RESPONSE, not NETWORK_ERROR.
                throw new TigException(TigException.ErrorType.INVALID_RESPONSE,response.code(), null, e);
            }

            // HTTP 200 alone is not enough. For example, a body error with code 401 raises
            // API_STATUS_ERROR carrying HTTP code 200, API code "401" and the message. No error
            // object, or code 200, returns the list.
            if (contentList.error != null && contentList.error.code != 200) {
                String errorCode = String.valueOf(contentList.error.code);
                String errorMessage = contentList.error.message;
                throw new TigException(TigException.ErrorType.API_STATUS_ERROR, response.code(), errorCode, errorMessage);
            }
            return contentList;
        } catch (@SuppressWarnings("OverlyBroadCatchBlock") IOException e) {
            // Handles an IOException from sending the request, which lies outside the inner parse
            // block.
            throw new TigException(TigException.ErrorType.NETWORK_ERROR, e);
        } catch (Exception e) {
            // TigExceptions from the checks above pass through with their type; anything else,
            // such as a runtime exception, is wrapped as UNKNOWN_ERROR.
            if (e instanceof TigException) {
                throw (TigException)e;
            }
            throw new TigException(TigException.ErrorType.UNKNOWN_ERROR, e);
        }
    }

    @NonNull
    public List<ContentSummary> getContents() {
        return contents;
    }
}
