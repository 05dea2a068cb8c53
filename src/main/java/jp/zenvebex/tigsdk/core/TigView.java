/*
 * Inflates a video-player overlay and coordinates its child views: a header, a player controller,
 * an object area, a stock area, a mode mark and a share button. The host supplies content through
 * setContentsDetail, along with playback times, player state and per-100 ms metadata frames. From
 * these the view builds id-keyed item maps and feeds the object area the frames for the current
 * and next 100 ms step. User actions go to a weakly held EventListener. Controls auto-hide through
 * a Handler that exists only after onAttachedToWindow, so anything that schedules or cancels
 * hiding needs the view attached first.
 */
package jp.zenvebex.tigsdk.core;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ShareCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import jp.zenvebex.tigsdk.R;
import jp.zenvebex.tigsdk.internal.model.ApiConfig;
import jp.zenvebex.tigsdk.internal.model.ContentGroup;
import jp.zenvebex.tigsdk.internal.model.StockItem;
import jp.zenvebex.tigsdk.internal.model.MetaData;
import jp.zenvebex.tigsdk.internal.model.PlayerCallbacks;
import jp.zenvebex.tigsdk.internal.util.Tls12SocketFactory;
import jp.zenvebex.tigsdk.internal.util.Tracker;
import jp.zenvebex.tigsdk.internal.view.HeaderView;
import jp.zenvebex.tigsdk.internal.view.ObjectAreaView;
import jp.zenvebex.tigsdk.internal.view.PlayerControllerView;
import jp.zenvebex.tigsdk.internal.view.StockAreaView;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * Acts as the listener, player manager and complement for its own child views, so they report
 * taps, seeks and stock actions back here. The view then forwards them to the host's
 * EventListener.
 */
public class TigView extends FrameLayout implements PlayerCallbacks,
        HeaderView.EventListener, ObjectAreaView.EventListener,
        PlayerControllerView.Complement, PlayerControllerView.EventListener,
        StockAreaView.EventListener {

    private static final String TAG = "TigView";

    /**
     * showStockItem consults Open and OpenTemporary. setPlayerState reacts only to Open when the
     * video ends and only to Close when playback restarts. Every other value leaves the stock area
     * unchanged in that situation.
     */
    public enum StockAreaBehavior {
        None,           // 何もしない
        Open,           // 開き保持
        OpenTemporary,  // 一時的に開く
        Close,          // 閉じ保持
    }

    /**
     * Held through a WeakReference, so the host must keep its own strong reference or callbacks
     * silently stop. Every dispatch checks get() for null first.
     */
    interface EventListener {
        void prepared(TigView view);
        void tapMenuButton(TigView view);
        void tapPlayPauseButton(TigView view);
        void seekBegin(TigView view, double seconds, boolean byUser);
        void seekEnd(TigView view, double seconds, boolean byUser);
        void seeking(TigView view, double seconds, boolean byUser);
        void appendStockItem(TigView view, TigItem item);
        void linkOutStockItem(TigView view, TigItem item);
    }

    enum MetaStatus {
        NONE,
        IN_REQUEST,
        LOADED,
        ERROR,
    }

    /**
     * Caches the children of the inflated layout once in initViews, so later code avoids repeated
     * findViewById lookups.
     */
    private class ViewHolder {
        RelativeLayout baseLayer;
        PlayerControllerView playerController;
        HeaderView headerLayer;
        RelativeLayout interactiveLayer;
        ImageView modeMark;
        ObjectAreaView objectArea;
        ImageView shareButton;
        StockAreaView stockArea;
        AppCompatImageView stockAreaButton;
    }

    /**
     * Shared by every instance and filled only on API levels below 20. Because it is weak, the
     * instance may be collected, and the next view created rebuilds the registration.
     */
    private static WeakReference<Glide> glideInstance = null;

    private String tigId;
    private String tigKey;
    private String title;
    private String seekThumbnailBaseUrl;

    /**
     * Milliseconds: formatTime divides by 1000, and seekEnd converts seconds by multiplying by
     * 1000.
     */
    private long duration;
    private long currentPosition;
    private long maxPlayTime;

    private TigController.TigPlayerState playerState;

    protected ViewHolder viewHolder;
    /**
     * The mode mark toggles OPEN and CLOSE, while the header button toggles BLINK and CLOSE. Both
     * go through setMode.
     */
    private ApiConfig.EyeState viewMode = ApiConfig.defaultEyeState;

    private boolean stockAreaEnabled = true;
    private StockAreaBehavior stockAreaBehaviorWhenStock = StockAreaBehavior.OpenTemporary;
    private StockAreaBehavior stockAreaBehaviorWhenVideoEnd = StockAreaBehavior.Open;
    private StockAreaBehavior stockAreaBehaviorWhenVideoStart = StockAreaBehavior.Close;

    // UI appearance customisation
    private Drawable balloonOnDrawable;
    private Drawable balloonOffDrawable;
    private Drawable stockOpenDrawable;
    private Drawable stockCloseDrawable;
    /**
     * The formatted position whose frames were last handed to the object area. Resetting it to ""
     * forces refreshMetaFrames to reload even when the time has not moved.
     */
    private String lastTimeText;
    /**
     * Keyed by position divided by 100 ms. The host must hold the map strongly. If it is collected
     * or never set, the lookup in refreshMetaFrames fails inside its try block and nothing is
     * loaded.
     */
    private WeakReference<SparseArray<List<MetaData.ScreenMetrics>>> tigMetaFrames;

    private Handler handler;

    private ContentGroup contentDetail;

    /**
     * Grid size for the object area, taken from the video width and height in setContentsDetail.
     */
    private int objectAreaCols;
    private int objectAreaRows;
    private int objectAreaLimit = 30;

    /**
     * Both maps are keyed by String.valueOf of the item id and stay null until setContentsDetail
     * runs.
     */
    private HashMap<String, TigItem> tigItemsById = null;
    private HashMap<String, StockItem> stockItemsById = null;

    /**
     * Set true only when playback ends. While true, auto-hide keeps the controls on screen.
     */
    private boolean paused;

    /**
     * Kept so initListeners can remove the listener added on a previous attach before adding a new
     * one, which prevents clamping listeners from piling up.
     */
    private OnLayoutChangeListener baseLayoutListener;


    /**
     * Starts with an empty reference so get() returns null instead of throwing before the host
     * registers.
     */
    private WeakReference<EventListener> eventListener =
            new WeakReference<EventListener>(null);

    public TigView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public TigView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TigView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Builds an OkHttp client restricted to the MODERN_TLS spec. Its socket factory wraps a
     * TLSv1.2 SSLContext initialised with the default key and trust sources, and it uses the
     * system X509 trust manager. It then swaps this client in as Glide's loader for GlideUrl
     * streams. If one of the three checked exceptions occurs, the registry is left as it was and
     * the default Glide is still returned. An IllegalStateException from getTrustManager is not
     * caught and propagates.
     */
    private Glide createGlideWithTls(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);

            ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectionSpecs(Collections.singletonList(spec))
                    .sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()),
                            getTrustManager());
            OkHttpClient client = builder.build();
            Glide.get(context).getRegistry()
                    .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return Glide.get(context);
    }

    /**
     * Converts milliseconds to seconds with one decimal. The fixed locale keeps a period as the
     * separator. For example, 12345 becomes "12.3" and 4960 becomes "5.0".
     */
    private static String formatTime(long time) {
        return String.format(Locale.JAPAN, "%.1f", time / 1000.0f);
    }


    private void onStockButtonClick(View view) {
        // Only a fully opaque button reacts, so taps during a fade or while the button is hidden
        // are ignored.
        if (viewHolder.stockAreaButton.getAlpha() == 1) {
            toggleStockArea();
        }
    }

    /* ObjectArea state management */

    // ObjectArea
    private void loadMetaFrames(List currentFrames, List nextFrames) {
        viewHolder.objectArea.setObjects(currentFrames, nextFrames);
    }

    /**
     * Logs the stock action and tells the listener, passing the TigItem found by the item's
     * identifier (null if that id is unknown). It rewrites the item's description as a watch link
     * starting five seconds earlier, hides the header, expands the stock area according to
     * stockAreaBehaviorWhenStock, and only then appends the item.
     */
    private void showStockItem(StockItem item, float touchX, float touchY) {

        Tracker.logStock(tigKey, tigId, currentPosition, maxPlayTime, touchX, touchY, getPlayWhenReady(), viewHolder.objectArea.getMode(), item);

        if (eventListener.get() != null) {
            eventListener.get().appendStockItem(this, tigItemsById.get(item.identifier));
        }

        // Example: a position of 12300 gives 7300, written as "7.3". A position of 3000 gives
        // -2000, and both that case and exactly 0 fall back to "0.0".
        long tmpStart = currentPosition - 5000;
        item.description = ApiConfig.watchUrl + "?id=" + tigId
                + "&start=" + (tmpStart > 0 ? formatTime(tmpStart) : "0.0");
        viewHolder.headerLayer.setHeaderVisible(false);
        // 解析済みのストックデータをストックエリアに渡す

        boolean stockVisible = viewHolder.stockArea.getVisibility() == View.VISIBLE;
        // The stock area is expanded only when it is enabled (VISIBLE). The Open behaviour also
        // switches the button to its close image, because that mode keeps the area expanded.
        if (stockVisible) {
            if (stockAreaBehaviorWhenStock == StockAreaBehavior.OpenTemporary) {
                viewHolder.stockArea.updateVisibility(1, true, 1);
            } else if (stockAreaBehaviorWhenStock == StockAreaBehavior.Open) {
                // 常に展開
                viewHolder.stockArea.updateVisibility(1, true, 2);
                updateStockButtonImage(true);
            }
        }

        viewHolder.stockArea.addStockItem(item);
    }

    /**
     * Does nothing until a listener is registered, so the setMode call made from initViews clears
     * nothing. allClear empties the object area and resets lastTimeText, so the next refresh
     * reloads frames for the same time.
     */
    private void refreshObjectArea(boolean allClear) {
        if (eventListener.get() == null) {
            return;
        }

        if (allClear) {
            viewHolder.objectArea.removeAllViews();
            lastTimeText = "";
        } else {
            refreshMetaFrames();
        }
    }

    private void onShareClick(View view) {
        // Casts the context to Activity, so the view must be inflated with an Activity context or
        // this throws ClassCastException.
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from((Activity) getContext());
        String shareText = ApiConfig.watchUrl + "?id=" + tigId;
        builder.setChooserTitle("TIG動画をシェアする");
        builder.setSubject(title);
        builder.setText(shareText);
        builder.setType("text/plain");
        builder.startChooser();
    }

    /**
     * With fade set, the controls hide again two seconds later. Without it, they stay until the
     * next interaction schedules a hide. Any pending hide is cancelled first so an older timer
     * cannot hide them early.
     */
    private void showPlayerControls(boolean fade) {
        viewHolder.playerController.setControllerVisible(true);
        viewHolder.headerLayer.setHeaderVisible(true);
        animateStockButtonAlpha(true);
        cancelHideControls();
        if (fade) {
            scheduleHideControls();
        }
    }

    private void onModeClick(View view) {
        // BLINK, which only the header sets, is treated as not CLOSE and goes to CLOSE.
        viewMode = viewMode == ApiConfig.EyeState.CLOSE ? ApiConfig.EyeState.OPEN : ApiConfig.EyeState.CLOSE;
        setMode(viewMode);
    }

    /**
     * Restarts the hide timer after the toggle, so the controls stay visible for a full two
     * seconds after the tap.
     */
    private void toggleStockArea() {
        if (viewHolder.stockArea.isShown()) {
            hideStockArea();
        } else {
            showStockArea();
        }
        cancelHideControls();
        scheduleHideControls();
    }

    /* UI state management */

    private void animateStockButtonAlpha(boolean isShow) {
        final View view = viewHolder.stockAreaButton;
        if (view.getTag() != null && view.getTag() instanceof ObjectAnimator && ((ObjectAnimator) view.getTag()).isRunning()) {
            ((ObjectAnimator) view.getTag()).cancel();
        }
        float alpha = view.getAlpha();
        float alphaTo;
        int duration;

        ObjectAnimator animator;
        if (isShow) {
            animator = ObjectAnimator.ofFloat(view, "alpha", alpha, 1f);
            alphaTo = 1f;
            duration = (int) ((alphaTo - alpha) * 500);
        } else {
            animator = ObjectAnimator.ofFloat(view, "alpha", alpha, 0f);
            alphaTo = 0f;
            duration = (int) (alpha * 500);
        }
        animator.setDuration(duration).start();
        view.setTag(animator);
    }

    private void initViews() {
        Log.d(TAG,"Constructor + initialize()");
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.tigsdk_view_tig, this, true);
        // The layout is inflated into this view, so root is this FrameLayout and every lookup
        // searches its new children.
        viewHolder = new ViewHolder();
        viewHolder.baseLayer = root.findViewById(R.id.tigsdkPlayerBaseLayer);
        viewHolder.playerController = root.findViewById(R.id.tigsdkPlayerController);
        viewHolder.headerLayer = root.findViewById(R.id.tigsdkPlayerHeaderLayer);
        viewHolder.interactiveLayer = root.findViewById(R.id.tigsdkPlayerInteractiveLayer);
        viewHolder.modeMark = root.findViewById(R.id.tigsdkPlayerModeMark);
        viewHolder.objectArea = root.findViewById(R.id.tigsdkPlayerObjectArea);
        viewHolder.shareButton = root.findViewById(R.id.tigsdkPlayerShareButton);
        viewHolder.stockArea = root.findViewById(R.id.tigsdkPlayerStockArea);
        viewHolder.stockAreaButton = root.findViewById(R.id.tigsdkPlayerStockAreaButton);
        setMode(ApiConfig.defaultEyeState);
        // The TLS-enabled Glide setup runs only on API levels below 20. The double-checked lock
        // ensures that instances created at the same time build it just once.
        if (Build.VERSION.SDK_INT < 20) {
            if (glideInstance == null || glideInstance.get() == null) {
                synchronized (TigView.class) {
                    if (glideInstance == null || glideInstance.get() == null) {
                        glideInstance = new WeakReference<Glide>(createGlideWithTls(getContext()));
                    }
                }
            }
        }
    }

    /**
     * isShow true means the stock area is open, so the button shows the close image. A custom
     * drawable, when set, wins over the bundled resource.
     */
    private void updateStockButtonImage(boolean isShow) {
        if (isShow) {
            if (stockCloseDrawable != null) {
                viewHolder.stockAreaButton.setImageDrawable(stockCloseDrawable);
            } else {
                viewHolder.stockAreaButton.setImageResource(R.drawable.tigsdk_ic_close);
            }
        } else {
            if (stockOpenDrawable != null) {
                viewHolder.stockAreaButton.setImageDrawable(stockOpenDrawable);
            } else {
                viewHolder.stockAreaButton.setImageResource(R.drawable.tigsdk_ic_stock);
            }
        }
    }


    /**
     * Needs content, a listener and attachment all at once. It is called from both
     * onAttachedToWindow and setContentsDetail, so it fires on whichever arrives second, and again
     * if content is replaced while attached.
     */
    private void notifyPrepared() {
        if (contentDetail != null && eventListener != null && eventListener.get() != null && this.isAttachedToWindow()) {
            eventListener.get().prepared(this);
        }
    }

    /**
     * Runs on every attach. Replacing click listeners is harmless, but the layout listener must be
     * removed explicitly before being re-added.
     */
    private void initListeners() {
        Log.d(TAG,"init()");
        viewHolder.headerLayer.setEventListener(this);
        viewHolder.objectArea.setEventListener(this);
        viewHolder.objectArea.setPlayerManager(this);
        viewHolder.playerController.setEventListener(this);
        viewHolder.playerController.setPlayerManager(this);
        viewHolder.playerController.setComplement(this);
        viewHolder.stockArea.setEventListener(this);

        int orientation = getResources().getConfiguration().orientation;
        // An orientation of 0 (undefined) is skipped, so the child layouts keep their current
        // arrangement.
        if (orientation > 0) {
            viewHolder.headerLayer.updateLayout(orientation);
            viewHolder.playerController.showLayout(orientation);
        }

        viewHolder.shareButton.setOnClickListener(((  view) -> {
            onShareClick(view);
        }));

        viewHolder.baseLayer.removeOnLayoutChangeListener(baseLayoutListener);
        viewHolder.baseLayer.addOnLayoutChangeListener(baseLayoutListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Clamps the base layer inside the display's real size. For example, on a
                // 1080-wide screen a 400-wide view at x 900 moves to 680, and one at x -20 moves
                // to 0.
                Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
                Point screenSize = new Point();
                display.getRealSize(screenSize);
                view.setX(Math.max(0f, Math.min(view.getX(), screenSize.x - view.getMeasuredWidth())));
                view.setY(Math.max(0f, Math.min(view.getY(), screenSize.y - view.getMeasuredHeight())));
            }
        });

        viewHolder.stockAreaButton.setOnClickListener((  v) -> {
            onStockButtonClick(v);
        });
    }

    /* Event dispatchers and listeners */

    private void scheduleHideControls() {
        handler.postDelayed(() -> {
            hideControlsIfIdle();
        }, 2000L);
    }

    private X509TrustManager getTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        // Initialising with a null KeyStore selects the platform's default certificates. The
        // method requires exactly one X509 manager and otherwise throws IllegalStateException.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        TrustManager[] trustManagers = factory.getTrustManagers();
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

    private void cancelHideControls() {
        // The null token removes every pending task on this handler, and in this class those are
        // only hide tasks.
        handler.removeCallbacksAndMessages(null);
    }

    private void onPlaybackEnded() {
        paused = true;
        showPlayerControls(false);
    }

    private void onPlaybackResumed() {
        paused = false;
        scheduleHideControls();
    }

    /**
     * Skipped while paused after the end of playback. The stock button stays visible while the
     * stock area is open, so the area can still be closed.
     */
    private void hideControlsIfIdle() {
        if (!paused) {
            viewHolder.playerController.setControllerVisible(false);
            viewHolder.headerLayer.setHeaderVisible(false);
            if (!viewHolder.stockArea.isShown()) {
                animateStockButtonAlpha(false);
            }
        }
    }

    protected void onViewResumed() {
        Log.d(TAG,"onResume()");
    }

    /**
     * Both values are in milliseconds. The object area refresh and the trackers read
     * currentPosition.
     */
    protected void setPlaybackTimes(long currentPosition, long duration) {
        this.currentPosition = currentPosition;
        this.duration = duration;
    }

    protected void onViewDestroyed() {
        Log.d(TAG,"onDestroy()");
    }

    /* Public SDK */

    @Override
    public long getCurrentPosition() {
        return currentPosition;
    }


    @Override
    public long getDuration() {
        return duration;
    }

    public boolean getPlayWhenReady() {
        // True only in PLAYING. A state that was never set, or PAUSED or ENDED, counts as not
        // playing.
        return playerState == TigController.TigPlayerState.PLAYING;
    }

    @Override
    public String getSeekThumbnailBaseUrl() {
        return seekThumbnailBaseUrl;
    }

    public StockAreaBehavior getStockAreaBehaviorWhenStock() {
        return stockAreaBehaviorWhenStock;
    }

    public StockAreaBehavior getStockAreaBehaviorWhenVideoEnd() {
        return stockAreaBehaviorWhenVideoEnd;
    }

    public StockAreaBehavior getStockAreaBehaviorWhenVideoStart() {
        return stockAreaBehaviorWhenVideoStart;
    }

    List<StockItem> getStockItems() {
        return viewHolder.stockArea.getStockItems();
    }

    @Override
    public StockItem getTigItem(String id) {
        // Returns null for an unknown id. Requires setContentsDetail first, because the map is
        // null before then.
        return stockItemsById.get(id);
    }

    public boolean getVisibleStockArea() {
        return viewHolder.stockArea.getVisibility() == View.VISIBLE;
    }

    public boolean getVisibleStockAreaButton() {
        return viewHolder.stockAreaButton.getVisibility() == View.VISIBLE;
    }

    public void hideBalloon() {
        viewMode = ApiConfig.EyeState.CLOSE;
        setMode(viewMode);
    }

    public void hideStockArea() {
        // The VISIBLE check is the enable switch set by setVisibleStockArea, while isShown is what
        // decides open or closed in toggleStockArea.
        if (viewHolder.stockArea.getVisibility() != View.VISIBLE) return;
        viewHolder.stockArea.updateVisibility(0, false, 0);
        updateStockButtonImage(false);
        viewHolder.playerController.setPortraitRightMargin(false);
    }

    @Override
    public boolean isPlayerPaused() {
        return !getPlayWhenReady();
    }

    public boolean isStockAreaShown() {
        return viewHolder.stockArea.isShown();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG,"onAttachedToWindow()");

        // Listeners are wired before the handler is created and before notifyPrepared, so a host
        // reacting to prepared already finds the children connected.
        initListeners();

        if (handler == null) {
            handler = new Handler();
        }

        // バルーン表示切替
        viewHolder.modeMark.setOnClickListener( (view) -> {
            onModeClick(view);
        });

        notifyPrepared();

        onViewResumed();
    }


    @Override
    public void onClickHeaderBackButton() {
        if (eventListener.get() != null) {
            eventListener.get().tapMenuButton(this);
        }
    }

    @Override
    public void onClickHeaderModeButton() {
        // An OPEN state set by the mode mark or showBalloon also goes to CLOSE here.
        viewMode = viewMode == ApiConfig.EyeState.CLOSE ? ApiConfig.EyeState.BLINK : ApiConfig.EyeState.CLOSE;
        setMode(viewMode);
    }

    @Override
    public void onClickStockItem(StockItem item) {
        Log.d(TAG,"onClickStockItem --- openWebInChromeCustomTabs");
        if (eventListener.get() != null) {
            // The listener receives the TigItem looked up by identifier, which is null if the
            // stock item's id is not among the loaded items.
            eventListener.get().linkOutStockItem(this, tigItemsById.get(item.identifier));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the orientation layout from initListeners so the header and controller follow
        // rotations while the view is attached.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation > 0) {
            viewHolder.headerLayer.updateLayout(orientation);
            viewHolder.playerController.showLayout(orientation);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onViewDestroyed();
    }

    @Override
    public void onObjectAreaSizeChanged() {
        // Clearing the text makes the next refresh resend the frames, so they are laid out for the
        // new size.
        lastTimeText = "";
    }

    @Override
    public void onShortClickObjectArea() {
        showPlayerControls(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < getChildCount(); i++) {
            Log.d(TAG,"onSizeChanged() : (" + getChildAt(i).getWidth() + "," + getChildAt(i).getHeight() + ")");
        }
    }

    @Override
    public void onStartStockAreaShowAnimation(boolean isShow) {
        Log.d(TAG,"onStartStockAreaShowAnimation");
        // Slides the mode mark left by the stock area's width while the area shows, and back to 0
        // while it hides. With a width of 300, showing animates to -300, and hiding starts at -300
        // and ends at 0.
        final float fromX = isShow ? viewHolder.modeMark.getTranslationX() :
                -viewHolder.stockArea.getWidth();
        final float toX = isShow ? -viewHolder.stockArea.getWidth() : 0f;

        ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.modeMark, "translationX", fromX, toX).setDuration(500);
        animator.start();
    }

    @Override
    public void onStockTigObject(StockItem item, float pointX, float pointY) {
        showStockItem(item, pointX, pointY);
    }

    @Override
    public void onTapObjectAreaAnalyticsEvent(float x, float y, @Nullable StockItem tigAtPoint) {
        Tracker.logTap(tigKey, tigId, currentPosition, maxPlayTime, x, y, getPlayWhenReady(), viewMode, tigAtPoint);
    }

    @Override
    public void onTapPlayButton() {
        if (eventListener.get() != null) {
            eventListener.get().tapPlayPauseButton(this);
        }
    }

    @Override
    public void onTouchPlayerControllerEnd() {
        scheduleHideControls();
    }

    @Override
    public void onTouchPlayerControllerStart() {
        cancelHideControls();
    }

    @Override
    public void requestRefreshObjectArea(boolean allClear) {
        refreshObjectArea(allClear);
    }

    @Override
    public void seekBegin(double seconds, boolean byUser) {
        if (eventListener.get() != null) {
            eventListener.get().seekBegin(this, seconds, byUser);
        }
    }

    @Override
    public void seekEnd(double seconds, boolean byUser) {
        if (eventListener.get() != null) {
            eventListener.get().seekEnd(this, seconds, byUser);
        }
        // The listener is notified before the position changes. For example, 12.34 seconds becomes
        // 12340 ms.
        currentPosition = (long) (seconds * 1000);
    }

    @Override
    public void seeking(double seconds, boolean byUser) {
        if (eventListener.get() != null) {
            eventListener.get().seeking(this, seconds, byUser);
        }
    }

    /**
     * Re-applies the current mode so the new image appears at once. This also clears the object
     * area as setMode always does.
     */
    public void setBalloonOffImage(Drawable drawable) {
        balloonOffDrawable = drawable;
        setMode(viewMode);
    }

    public void setBalloonOnImage(Drawable drawable) {
        balloonOnDrawable = drawable;
        setMode(viewMode);
    }

    /**
     * Replaces both item maps wholesale from the content's item list. A duplicate id keeps the
     * later item. A null title leaves the header unchanged.
     */
    void setContentsDetail(ContentGroup contentDetail) {
        Log.d(TAG,"setContentsDetail()");
        this.contentDetail = contentDetail;

        this.tigId = contentDetail.getIdentifier();
        this.tigKey = contentDetail.getGroupIdentifier();
        this.title = contentDetail.getTitle();
        this.seekThumbnailBaseUrl = contentDetail.getSeekThumbnailUrl();
        objectAreaCols = contentDetail.getVideoWidth();
        objectAreaRows = contentDetail.getVideoHeight();
        ArrayList<TigItem> tigItems = new ArrayList<>();

        for (ContentGroup.VideoItem item : contentDetail.getItems()) {
            TigItem tigItem = new TigItem(
                    item.getId(),
                    item.getTitle(),
                    item.getUrl(),
                    item.getThumbnailUrl(),
                    item.getCreatedAt(),
                    item.getUpdatedAt()
            );
            tigItems.add(tigItem);
        }

        stockItemsById = new HashMap<String, StockItem>();
        tigItemsById = new HashMap<>();
        for (int i = 0; i < tigItems.size(); i++) {
            TigItem item = tigItems.get(i);
            String id = String.valueOf(item.getId());
            stockItemsById.put(id, new StockItem(
                    id,
                    item.getTitle(),
                    item.getUrl(),
                    item.getThumbnailUrl()));
            tigItemsById.put(id, item);
        }
        if (this.title != null) {
            viewHolder.headerLayer.setTitle(this.title);
        }
        notifyPrepared();
    }


    protected void setEventListener(EventListener listener) {
        eventListener = new WeakReference<EventListener>(listener);
    }


    protected void setMaxPlayTime(long maxPlayTime) {
        this.maxPlayTime = maxPlayTime;
    }


    public void setMenuButtonImage(Drawable drawable) {
        viewHolder.headerLayer.setMenuButtonImage(drawable);
    }

    /**
     * Pushes the mode to the object area and header, then clears the object area so balloons are
     * redrawn for the new mode. OPEN shows the on image at full opacity. CLOSE and BLINK both show
     * the off image at 0.2 alpha.
     */
    void setMode(ApiConfig.EyeState newMode) {
        viewHolder.objectArea.setMode(newMode);
        viewHolder.headerLayer.setMode(newMode);
        refreshObjectArea(true);
        if (newMode == ApiConfig.EyeState.OPEN) {
            if (balloonOnDrawable != null) {
                viewHolder.modeMark.setImageDrawable(balloonOnDrawable);
            } else {
                viewHolder.modeMark.setImageResource(R.drawable.tigsdk_ic_mode_tig_on);
            }
            viewHolder.modeMark.setAlpha(1f);
        } else {
            if (balloonOffDrawable != null) {
                viewHolder.modeMark.setImageDrawable(balloonOffDrawable);
            } else {
                viewHolder.modeMark.setImageResource(R.drawable.tigsdk_ic_mode_tig_off);
            }
            viewHolder.modeMark.setAlpha(0.2f);
        }
    }

    public void setPauseButtonImage(Drawable drawable) {
        viewHolder.playerController.setPauseDrawable(drawable);
    }

    public void setPlayButtonImage(Drawable drawable) {
        viewHolder.playerController.setPlayDrawable(drawable);
    }

    /**
     * The state is stored even before the views exist, so getPlayWhenReady works from the start.
     * ENDED pins the controls and may open the stock area. The first other state after that clears
     * paused, restarts the hide timer and may close the area. Any other state sequence leaves the
     * controls and stock area unchanged.
     */
    protected void setPlayerState(TigController.TigPlayerState state) {
        playerState = state;
        if (viewHolder == null) return;
        if (state == TigController.TigPlayerState.ENDED) {
            boolean enabled = stockAreaEnabled;
            viewHolder.shareButton.setVisibility(VISIBLE);
            onPlaybackEnded();
            if (stockAreaBehaviorWhenVideoEnd == StockAreaBehavior.Open) {
                showStockArea();
            }
        } else {
            viewHolder.shareButton.setVisibility(GONE);
            if (paused) {
                onPlaybackResumed();
                if (stockAreaBehaviorWhenVideoStart == StockAreaBehavior.Close) {
                    hideStockArea();
                }
            }
        }
        // Any state not listed here leaves the play icon as it was, but the progress is still
        // refreshed.
        switch (state) {
            case ENDED:
                viewHolder.playerController.updatePlayIcon(false, 0, true);
                break;
            case PAUSED:
                viewHolder.playerController.updatePlayIcon(false, 0, false);
                break;
            case PLAYING:
                viewHolder.playerController.updatePlayIcon(true, 0, false);
                break;
            default:
                break;
        }
        viewHolder.playerController.updateProgress();
    }


    public void setReplayButtonImage(Drawable drawable) {
        viewHolder.playerController.setReplayDrawable(drawable);
    }

    public void setShareButtonImage(Drawable drawable) {
        viewHolder.shareButton.setImageDrawable(drawable);
    }

    public void setSliderBackgroundColor(@ColorInt int color) {
        viewHolder.playerController.setSliderBackgroundColor(color);
    }

    public void setSliderColor(@ColorInt int color) {
        viewHolder.playerController.setSliderColor(color);
    }

    public void setSliderThumbImage(Drawable drawable) {
        viewHolder.playerController.setSliderThumbImage(drawable);
    }

    public void setStockAreaBehaviorWhenStock(StockAreaBehavior behavior) {
        stockAreaBehaviorWhenStock = behavior;
    }

    public void setStockAreaBehaviorWhenVideoEnd(StockAreaBehavior behavior) {
        stockAreaBehaviorWhenVideoEnd = behavior;
    }

    public void setStockAreaBehaviorWhenVideoStart(StockAreaBehavior behavior) {
        stockAreaBehaviorWhenVideoStart = behavior;
    }

    public void setStockCloseButtonImage(Drawable drawable) {
        stockCloseDrawable = drawable;
        // Refreshes the button immediately so the new drawable applies if the area is currently
        // open.
        updateStockButtonImage(viewHolder.stockArea.isShown());
    }

    void setStockItems(List<StockItem> itemList) {
        viewHolder.stockArea.setStockItems(itemList);
    }

    public void setStockOpenButtonImage(Drawable drawable) {
        stockOpenDrawable = drawable;
        updateStockButtonImage(viewHolder.stockArea.isShown());
    }

    protected void setTigMetaFrames(SparseArray<List<MetaData.ScreenMetrics>> frames) {
        tigMetaFrames = new WeakReference<>(frames);
    }

    public void setVisibleBalloonButton(boolean visible) {
        viewHolder.modeMark.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisiblePlayerControl(boolean visible) {
        viewHolder.playerController.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibleStockArea(boolean visible) {
        // The button is hidden before the area goes GONE, because setVisibleStockAreaButton
        // ignores calls once the area is no longer VISIBLE.
        if (!visible) {
            // ストックエリアを非表示にする場合はストックボタンも非表示にする
            setVisibleStockAreaButton(false);
        }
        viewHolder.stockArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibleStockAreaButton(boolean visible) {
        // Showing the button therefore requires enabling the stock area first.
        if (!getVisibleStockArea()) return;
        viewHolder.stockAreaButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibleTopBar(boolean visible) {
        viewHolder.headerLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showBalloon() {
        viewMode = ApiConfig.EyeState.OPEN;
        setMode(viewMode);
    }

    public void showStockArea() {
        // Besides opening the area, it fades the button in and reserves the controller's right
        // margin in portrait, which hideStockArea releases.
        if (viewHolder.stockArea.getVisibility() != View.VISIBLE) return;
        viewHolder.stockArea.updateVisibility(1, false, 0);
        updateStockButtonImage(true);
        animateStockButtonAlpha(true);
        viewHolder.playerController.setPortraitRightMargin(true);
    }

    public boolean videoIsPaused() {
        return !getPlayWhenReady();
    }


    /**
     * The grid is sized lazily from the video dimensions, and nothing loads before content is set.
     * With a position of 12345, floor is 123 and ceil is 124, for frames at 12.3 s and 12.4 s. A
     * repeat call while the formatted text is still "12.3" is skipped.
     */
    void refreshMetaFrames() {
        if (!viewHolder.objectArea.isGridReady()) {
            viewHolder.objectArea.setGridSize(objectAreaCols, objectAreaRows);
        }

        if (stockItemsById == null) {
            return;
        }

        // 100ミリ秒単位でメタデータを参照する
        long current = currentPosition;
        long nextPos = current + 100;
        String timeText = formatTime(current);
        String nextText = formatTime(nextPos);
        final int floor = (int) (current / 100L);
        final int ceil = (int) (nextPos / 100L);
        try {
            if (!timeText.equals(lastTimeText)) {
                final SparseArray<List<MetaData.ScreenMetrics>> frames = tigMetaFrames.get();
                // 表示マス単位のメタデータをまとめてObjectAreaViewに渡すようにする
                final List<MetaData.ScreenMetrics> timeMetrics = frames.get(floor);
                final List<MetaData.ScreenMetrics> nextTimeMetrics = frames.get(ceil);
                // Both lists are read before posting, and loading runs on the object area's
                // message queue after the current work finishes.
                viewHolder.objectArea.post(() -> {
                    loadMetaFrames(timeMetrics, nextTimeMetrics);
                });
                lastTimeText = timeText;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
