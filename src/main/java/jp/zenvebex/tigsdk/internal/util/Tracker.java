/*
 * Collects playback and interaction analytics events in memory and posts them in batches as JSON.
 * init fills the shared user agent, random user id and session start, which enqueue stamps on each
 * event, and the log methods build event maps and add them to pendingEvents. flush moves the
 * pending events into sendingEvents and posts them asynchronously, with at most one batch in
 * flight, and a failed request puts the batch back in the pending queue. Queue access synchronizes
 * on the Tracker class monitor.
 */
package jp.zenvebex.tigsdk.internal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import jp.zenvebex.tigsdk.internal.model.ApiConfig;
import jp.zenvebex.tigsdk.internal.model.StockItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class Tracker {
    /**
     * All state is static and shared across the process.
     */
    private static Context appContext;
    private static String userAgent;
    private static String userId;
    private static long sessionStart;
    private static OkHttpClient httpClient;

    /**
     * Events waiting to be sent, guarded by the Tracker.class lock.
     */
    private static ArrayList<HashMap<String, Object>> pendingEvents = new ArrayList<>();
    /**
     * The batch being posted; while it is non-empty an upload is in flight and further flushes
     * return early.
     */
    private static ArrayList<HashMap<String, Object>> sendingEvents = new ArrayList<>();

    // 再生時間をformat
    private static String formatPlayTime(long playTime) {
        // Whole seconds clamp at zero, and one digit of tenths comes from the raw milliseconds;
        // e.g. 65432 ms gives "01:05.4" and 3723456 ms gives "1:02:03.4".
        int playTimeSec = (int) (playTime / 1000);
        playTimeSec = Math.max(playTimeSec, 0);
        int playTimeHour = playTimeSec / 60 / 60;
        playTimeSec = playTimeSec % 3600;
        int playTimeMinute = playTimeSec / 60;
        playTimeSec = playTimeSec % 60;
        if (playTimeHour < 1) {
            return String.format(Locale.US,"%02d:%02d.%d",
                    playTimeMinute,
                    playTimeSec,
                    playTime % 1000/100);
        }
        return String.format(Locale.US,"%d:%02d:%02d.%d",
                playTimeHour,
                playTimeMinute,
                playTimeSec,
                playTime % 1000/100);
    }

    /**
     * Events enqueued after this call carry the new timestamp as sid.
     */
    public static void resetSessionStart() {
        Tracker.sessionStart = System.currentTimeMillis();
    }

    public static void init(Context context) {
        // The application context is kept so that the static field holds no activity.
        Tracker.appContext = context.getApplicationContext();

        // Fallbacks used when the package lookup fails.
        String appVersion = "0.0.0";
        String packageName = "unknown";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Built once per init and attached as "ua" to every later event.
        userAgent = String.format("%s/%s (Linux; U; Android %s; %s; TIG SDK/%s)",
                packageName,
                appVersion,
                Build.VERSION.RELEASE,
                Build.MODEL,
                "1.2.0");
        // A fresh random id on each init call; the shown code does not persist it.
        userId = UUID.randomUUID().toString();
        sessionStart = System.currentTimeMillis();
    }

    /**
     * Records playback start, with max_play_time in seconds as a float; e.g. 12345 ms becomes
     * 12.345.
     */
    public static void logPlay(String groupId, String contentId, long maxPlayTime) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("group_id", groupId);
        data.put("content_id", contentId);
        data.put("type", "play");
        data.put("log_time", System.currentTimeMillis());
        data.put("max_play_time", toSeconds(maxPlayTime));
        enqueue(data);
    }

    public static void logStop(String groupId, String contentId, long playTime, long maxPlayTime) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("log_time", System.currentTimeMillis());
        data.put("group_id", groupId);
        data.put("content_id", contentId);
        data.put("type", "stop");
        data.put("play_time", formatPlayTime(playTime));
        // Unlike toSeconds, this truncates to tenths: 12345 ms becomes 123 after the long
        // division, then 12.3.
        data.put("max_play_time", maxPlayTime / 100L / 10f);
        enqueue(data);
    }

    /**
     * Records a tap with its position, playback state, eye mode and item identifier, or "notItem"
     * when item is null.
     */
    public static void logTap(String groupId,
                              String contentId,
                              long playTime,
                              long maxPlayTime,
                              float posX,
                              float posY,
                              boolean isPlaying,
                              ApiConfig.EyeState eyeState,
                              @Nullable StockItem item) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("log_time", System.currentTimeMillis());
        data.put("group_id", groupId);
        data.put("content_id", contentId);
        data.put("type", "tap");
        // Coordinates are sent as strings with five decimal places.
        data.put("pos_x", String.format("%.5f", posX));
        data.put("pos_y", String.format("%.5f", posY));
        data.put("play_time", formatPlayTime(playTime));
        data.put("play_state", isPlaying ? "playing" : "paused");
        // eyeState must be non-null, since its toString value becomes the mode.
        data.put("mode", eyeState.toString());
        data.put("item_id", item != null ? item.identifier : "notItem");
        data.put("max_play_time", toSeconds(maxPlayTime));
        enqueue(data);
    }


    /**
     * Stamps user id, session start and user agent when the event is enqueued; before init they
     * hold Java defaults.
     */
    private static synchronized void enqueue(HashMap<String, Object> event) {
        event.put("uid", userId);
        event.put("sid", sessionStart);
        event.put("ua", userAgent);

        pendingEvents.add(event);
    }

    private static float toSeconds(long millis) {
        return millis / 1000f;
    }


    /**
     * Starts an upload of whatever is pending and returns at once, while the request runs on
     * OkHttp's dispatcher threads.
     */
    public static void flush() {
        upload();
    }

    /**
     * Same fields as a play event, but with type "played".
     */
    public static void logPlayed(String groupId, String contentId, long maxPlayTime) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("group_id", groupId);
        event.put("content_id", contentId);
        event.put("type", "played");
        event.put("log_time", System.currentTimeMillis());
        event.put("max_play_time", toSeconds(maxPlayTime));
        enqueue(event);
    }

    /**
     * Same payload as logTap, but with type "stock".
     */
    public static void logStock(String groupId,
                                String contentId,
                                long playTime,
                                long maxPlayTime,
                                float posX,
                                float posY,
                                boolean isPlaying,
                                ApiConfig.EyeState eyeState,
                                @Nullable StockItem item) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("log_time", System.currentTimeMillis());
        event.put("group_id", groupId);
        event.put("content_id", contentId);
        event.put("type", "stock");
        event.put("pos_x", String.format("%.5f", posX));
        event.put("pos_y", String.format("%.5f", posY));
        event.put("play_time", formatPlayTime(playTime));
        event.put("play_state", isPlaying ? "playing" : "paused");
        event.put("mode", eyeState.toString());
        event.put("item_id", item != null ? item.identifier : "notItem");
        event.put("max_play_time", toSeconds(maxPlayTime));
        enqueue(event);
    }


    /**
     * Lazily builds one client with basic request logging, the shared server interceptor, and
     * 10-second connect, write and read timeouts; the second null check under the lock keeps two
     * threads from each building one.
     */
    private static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (Tracker.class) {
                if (httpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                    logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
                    builder.addInterceptor(logging);
                    builder.addInterceptor(HttpClientProvider.SERVER_INTERCEPTOR);

                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    builder.writeTimeout(10, TimeUnit.SECONDS);
                    builder.readTimeout(10, TimeUnit.SECONDS);

                    OkHttpClient okHttpClient = builder.build();
                    httpClient = okHttpClient;
                }
            }
        }

        return httpClient;
    }

    private static synchronized void upload() {
        // With nothing to send, or a batch still in flight, the call is skipped and events stay
        // pending for the next flush.
        if (pendingEvents == null) { return; }
        if (pendingEvents.size() == 0) { return; }
        if (sendingEvents != null && sendingEvents.size() > 0) {
            return;
        }
        OkHttpClient client = getHttpClient();

        // The batch moves out of pendingEvents, so events logged during the request pile up
        // separately.
        sendingEvents.addAll(pendingEvents);
        pendingEvents.clear();

        // Wrapping the list gives a body of the form {"events":[...]}, with each event as a JSON
        // object of its map entries.
        TAData sendData = new TAData();
        sendData.events = sendingEvents;

        Gson gson = new Gson();
        // Serialized while the lock is still held, so the body is fixed before a callback can
        // clear sendingEvents.
        String sendDataStr = gson.toJson(sendData);

        MediaType JSON
                = MediaType.get("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, sendDataStr);
        Request request = new Request.Builder()
                .url(ApiConfig.eventTrackingUrl)
                .post(body)
                .build();
        Call call = client.newCall(request);
        // Callbacks run on another thread, so they retake the Tracker.class lock before touching
        // either list.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("analytics", "onFailure");
                synchronized (Tracker.class) {
                    // A failed batch goes back to the pending queue for the next flush, appended
                    // after any events logged during the request.
                    pendingEvents.addAll(sendingEvents);
                    sendingEvents.clear();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("analytics", "onResponse");
                try {
                    // Any HTTP response, whatever its status, ends the batch, and reading the body
                    // with string() also closes it.
                    Log.d("analytics", response.body().string());
                } finally {
                    synchronized (Tracker.class) {
                        // Clearing in finally lets the next flush go ahead even if reading the
                        // body throws.
                        sendingEvents.clear();
                    }
                }
            }
        });
    }

    private static class TAData {
        public ArrayList<HashMap<String, Object>> events;
    }
}
