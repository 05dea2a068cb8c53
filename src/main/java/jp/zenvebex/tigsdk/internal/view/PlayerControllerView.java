/*
 * Shows a video player's control bar: a play/pause/replay button, an elapsed/total time label, and
 * a seek slider with separate portrait and landscape layouts. Playback time is read through a
 * weakly held Complement. A Timer polls it about every 66 ms while the view is attached and
 * redraws the slider on the UI thread. Dragging either slider pauses that polling through the
 * seeking flag, shows a sprite-sheet thumbnail preview, and reports begin, seeking and end times
 * to the EventListener. setComplement, setEventListener and setPlayerManager must all be called
 * before the user can interact, because the handlers use the listener and manager without null
 * checks.
 */
package jp.zenvebex.tigsdk.internal.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.zenvebex.tigsdk.R;
import jp.zenvebex.tigsdk.internal.model.PlayerCallbacks;
import jp.zenvebex.tigsdk.internal.util.DisplayUtils;

public class PlayerControllerView extends FrameLayout {

    /**
     * Supplies playback times in milliseconds, since the callers divide by 1000 to get seconds and
     * split positions into 100-second thumbnail sheets.
     */
    public interface Complement {
        long getDuration();
        long getCurrentPosition();
    }
    /**
     * Seek callbacks receive a time in seconds; fullSeek is true only when the touch is at or past
     * the right end of the track.
     */
    public interface EventListener {
        void seekBegin(double currentTime, boolean fullSeek);
        void seeking(double currentTime, boolean fullSeek);
        void seekEnd(double currentTime, boolean fullSeek);
        void onTapPlayButton();
        void onTouchPlayerControllerStart();
        void onTouchPlayerControllerEnd();
    }

    /**
     * Held weakly, so this view does not keep the complement reachable; once get() returns null,
     * the click and touch handlers, updateProgress, the timer and getTime all do nothing.
     */
    private WeakReference<Complement> complementRef;
    private Timer progressTimer; // UI更新タイマー
    private PlayerCallbacks playerManager;

    // コントローラ要素
    private ViewHolder views;

    /**
     * Caches every child found once in initViews; fields ending in Land belong to the landscape
     * layout and mirror their portrait counterparts.
     */
    private class ViewHolder {
        LinearLayout controlLayer;
        ImageView playButton;
        TextView playTime;
        View seekBase;
        View seekBaseLand;
        View seekButton;
        View seekButtonLand;
        RelativeLayout seekLayer;
        RelativeLayout seekLayerLand;
        View seekProgress;
        View seekProgressLand;
        ImageView seekThumb;
        LinearLayout seekThumbLayer;
        TextView seekTime;
        FrameLayout thumbClipLayer;
        LinearLayout landscapeLayout;
        LinearLayout portraitLayout;
    }

    // カスタムイベントリスナー
    private EventListener listener;

    // コントローラの状態
    private boolean visible;
    private ObjectAnimator fadeAnimator;
    /**
     * True while a finger is down on a slider, so updateProgress does not move the bar out from
     * under the drag.
     */
    private boolean seeking;
    private float thumbFrameWidth, thumbFrameHeight; // サムネイル１枚の大きさ
    /**
     * Index of the thumbnail sheet last requested from Glide; it starts at 0, and computed indexes
     * start at 1, so the first seek always loads a sheet.
     */
    private int lastThumbIndex = 0;

    // カスタマイズ用
    private Drawable pauseDrawable, playDrawable, replayDrawable;

    public PlayerControllerView(Context context) {
        this(context, null);
    }

    public PlayerControllerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    // initialize

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the layout directly to this FrameLayout, so every lookup below searches the
        // inflated hierarchy.
        View inflateChild = inflater.inflate(R.layout.tigsdk_view_player_controll, this, true);

        views = new ViewHolder();
        views.controlLayer = inflateChild.findViewById(R.id.tigsdkControllerCtrlLayer);
        views.playButton = inflateChild.findViewById(R.id.tigsdkControllerPlay);
        views.playTime = inflateChild.findViewById(R.id.tigsdkControllerPlayTime);
        views.seekBase = inflateChild.findViewById(R.id.tigsdkControllerSeekBase);
        views.seekBaseLand = inflateChild.findViewById(R.id.tigsdkControllerSeekBaseLand);
        views.seekButton = inflateChild.findViewById(R.id.tigsdkControllerSeekButton);
        views.seekButtonLand = inflateChild.findViewById(R.id.tigsdkControllerSeekButtonLand);
        views.seekLayer = inflateChild.findViewById(R.id.tigsdkControllerSeekLayer);
        views.seekLayerLand = inflateChild.findViewById(R.id.tigsdkControllerSeekLayerLand);
        views.seekProgress = inflateChild.findViewById(R.id.tigsdkControllerSeekProgress);
        views.seekProgressLand = inflateChild.findViewById(R.id.tigsdkControllerSeekProgressLand);
        views.seekThumb = inflateChild.findViewById(R.id.tigsdkControllerSeekThumb);
        views.seekThumbLayer = inflateChild.findViewById(R.id.tigsdkControllerSeekThumbLayer);
        views.seekTime = inflateChild.findViewById(R.id.tigsdkControllerSeekTime);
        views.thumbClipLayer = inflateChild.findViewById(R.id.tigsdkControllerThumbClipLayer);
        views.landscapeLayout = inflateChild.findViewById(R.id.tigsdkLandscapeLayout);
        views.portraitLayout = inflateChild.findViewById(R.id.tigsdkPortraitLayout);

        views.playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(complementRef == null || complementRef.get()== null) return;
                // Taps count only when the controller is fully opaque; taps while hidden or
                // mid-fade are ignored.
                if(getAlpha() == 1.0f) {
                    listener.onTapPlayButton();
                    playerManager.requestRefreshObjectArea(true);
                }
            }
        });
        views.seekLayer.setOnTouchListener(new OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(complementRef == null || complementRef.get() == null || getAlpha() != 1.0f) {
                    return false;
                }

                // slocation and rlocation are window positions of the touched slider and of this
                // view; their difference converts slider-local X into this view's coordinates,
                // where the thumbnail layer lives.
                int[] slocation = new int[2];
                int[] rlocation = new int[2];
                v.getLocationInWindow(slocation);
                getLocationInWindow(rlocation);

                float pl = v.getPaddingLeft();
                float pr = v.getPaddingRight();
                // mw is the usable track width inside the padding, and ol is the track's left edge
                // in this view's coordinates.
                float mw = v.getMeasuredWidth() - (pl + pr);
                float ol = slocation[0] - rlocation[0] + pl;

                // スライダーボタン とサムネイルの位置制限
                float tw = PlayerControllerView.this.views.seekThumbLayer.getMeasuredWidth() / 2;
                float sw = PlayerControllerView.this.views.seekButton.getMeasuredWidth() / 2;
                // tx centers the preview on the finger but keeps its center within the track: with
                // ol=30, mw=280 and a 100-px preview (tw=50), a finger at the far left gives
                // max(-20, ...) = -20, so the preview's center sits at x=30.
                float tx = Math.max(ol - tw, Math.min(ol + mw - tw, slocation[0] - rlocation[0] + event.getX() - tw));
                float sx = Math.max(pl - sw, Math.min(pl + mw - sw, event.getX() - sw));
                // Fraction of the track under the finger, clamped to 0..1: with pl=20 and mw=280,
                // getX()=160 gives 0.5, and getX()=10 gives 0.
                float percent = Math.max(0.0f, Math.min((event.getX() - pl) / mw, 1.0f));

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        seeking = true;

                        // サムネイルを表示
                        views.seekThumbLayer.setVisibility(View.VISIBLE);
                        views.seekThumbLayer.setX(tx);
                        views.seekButton.setX(sx);
                        // The progress fill is kept at least 1 px wide, even when the finger is
                        // left of the padding.
                        views.seekProgress.getLayoutParams().width = (int)Math.max(event.getX() - pl, 1.0f);
                        views.seekProgress.requestLayout();

                        // サムネイルを合成
                        setSeekThumbs((long)(complementRef.get().getDuration() * percent));

                        // Forces the fade-in while dragging, and also cancels any running
                        // fade-out.
                        setControllerVisible(true); // スライド中はコントローラ表示状態に保つ
                        // イベントを出力
                        listener.onTouchPlayerControllerStart();
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            // The duration in milliseconds is scaled by percent and converted to
                            // seconds; for example, a 120000 ms video at 0.5 reports 60.0.
                            listener.seekBegin(complementRef.get().getDuration() * percent / 1000.0f, percent == 1.0f);
                        } else {
                            listener.seeking(complementRef.get().getDuration() * percent / 1000.0f, percent == 1.0f);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        views.seekThumbLayer.setVisibility(View.GONE);
                        seeking = false;
                        // The preview is hidden and seeking is cleared before the refresh request
                        // and callbacks, so the next timer tick resumes drawing the real position.
                        playerManager.requestRefreshObjectArea(true);
                        // イベントを出力
                        listener.onTouchPlayerControllerEnd();
                        listener.seekEnd(complementRef.get().getDuration() * percent / 1000.0f, percent == 1.0f);
                        return true;
                }
                // Any other action, such as a second pointer, is consumed without effect, so the
                // slider keeps receiving the gesture.
                return true;
            }
        });
        // Same logic as the portrait slider above, but it moves the landscape button and fill; the
        // preview layer is shared by both.
        views.seekLayerLand.setOnTouchListener(new OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(complementRef == null || complementRef.get() == null || getAlpha() != 1.0f) {
                    return false;
                }

                int[] slocation = new int[2];
                int[] rlocation = new int[2];
                v.getLocationInWindow(slocation);
                getLocationInWindow(rlocation);

                float pl = v.getPaddingLeft();
                float pr = v.getPaddingRight();
                float mw = v.getMeasuredWidth() - (pl + pr);
                float ol = slocation[0] - rlocation[0] + pl;

                // スライダーボタン とサムネイルの位置制限
                float tw = PlayerControllerView.this.views.seekThumbLayer.getMeasuredWidth() / 2;
                float sw = PlayerControllerView.this.views.seekButtonLand.getMeasuredWidth() / 2;
                float tx = Math.max(ol - tw, Math.min(ol + mw - tw, slocation[0] - rlocation[0] + event.getX() - tw));
                float sx = Math.max(pl - sw, Math.min(pl + mw - sw, event.getX() - sw));
                float percent = Math.max(0.0f, Math.min((event.getX() - pl) / mw, 1.0f));

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        seeking = true;

                        // サムネイルを表示
                        views.seekThumbLayer.setVisibility(View.VISIBLE);
                        views.seekThumbLayer.setX(tx);
                        views.seekButtonLand.setX(sx);
                        views.seekProgressLand.getLayoutParams().width = (int)Math.max(event.getX() - pl, 1.0f);
                        views.seekProgressLand.requestLayout();

                        // サムネイルを合成
                        setSeekThumbs((long)(complementRef.get().getDuration() * percent));

                        setControllerVisible(true); // スライド中はコントローラ表示状態に保つ
                        // イベントを出力
                        listener.onTouchPlayerControllerStart();
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            listener.seekBegin(complementRef.get().getDuration() * percent / 1000.0f, percent == 1.0f);
                        } else {
                            listener.seeking(complementRef.get().getDuration() * percent / 1000.0f, percent == 1.0f);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        views.seekThumbLayer.setVisibility(View.GONE);
                        seeking = false;
                        playerManager.requestRefreshObjectArea(true);
                        // イベントを出力
                        listener.onTouchPlayerControllerEnd();
                        listener.seekEnd(complementRef.get().getDuration() * percent / 1000.0f, percent == 1.0f);
                        return true;
                }
                return true;
            }
        });
    }

    // Life cycle

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling runs only while attached; onDetachedFromWindow cancels the timer so its thread
        // stops with the view.
        startProgressTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        super.onDetachedFromWindow();
    }

    // Public accessor

    @Override
    public final boolean isShown() {
        return visible;
    }

    public void setPlayerManager(PlayerCallbacks manager) {
        playerManager = manager;
    }

    public void setComplement(Complement target) {
        complementRef = new WeakReference<>(target);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    // Control

    /**
     * プレイヤーの再生状態にあわせてコントローラのUIを更新
     */
    public void updateProgress() {
        // Skips work while fully transparent or during a drag, so the 66 ms timer neither redraws
        // a hidden bar nor overrides the finger position.
        if(complementRef == null || complementRef.get() == null || getAlpha() == 0.0f || seeking) {
            return;
        }

        // 再生時間を表示
        long duration = complementRef.get().getDuration();
        // The position is clamped into 0..duration, so the label and bar never go past either end.
        long current = Math.max(0, Math.min(duration, complementRef.get().getCurrentPosition()));
        views.playTime.setText(formatPlayTime(duration, current));

        // スライダ タイムバー表示を更新
        float mw = views.seekLayer.getMeasuredWidth() - (views.seekLayer.getPaddingLeft() + views.seekLayer.getPaddingRight());
        // Fill width is proportional to progress: mw=280, current=30000 and duration=120000 give
        // pw=70, and the button is centered on the fill's end at paddingLeft+70 minus half its
        // width.
        int pw = (int)(mw * current / duration);
        views.seekProgress.getLayoutParams().width = pw;
        views.seekProgress.requestLayout();
        views.seekButton.setX(views.seekLayer.getPaddingLeft() + pw - views.seekButton.getMeasuredWidth() / 2);

        // スライダ タイムバー表示を更新
        float mwl = views.seekLayerLand.getMeasuredWidth() - (views.seekLayerLand.getPaddingLeft() + views.seekLayerLand.getPaddingRight());
        int pwl = (int)(mwl * current / duration);
        views.seekProgressLand.getLayoutParams().width = pwl;
        views.seekProgressLand.requestLayout();
        views.seekButtonLand.setX(views.seekLayerLand.getPaddingLeft() + pwl - views.seekButtonLand.getMeasuredWidth() / 2);
    }

    public void showLayout(int orientation) {
        // Any value other than landscape or portrait leaves both layouts as they were.
        switch(orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                views.portraitLayout.setVisibility(View.GONE);
                views.landscapeLayout.setVisibility(View.VISIBLE);
                return;
            case Configuration.ORIENTATION_PORTRAIT:
                views.portraitLayout.setVisibility(View.VISIBLE);
                views.landscapeLayout.setVisibility(View.GONE);
                return;
        }
    }


    /**
     * コントローラの表示状態の変更
     *
     * @param visible 表示状態 trueの場合は表示状態、falseの場合は非表示状態になる
     */
    public void setControllerVisible(boolean visible) {
        // Any running fade is cancelled first, so two animators never drive alpha at once; the new
        // fade starts from the current alpha.
        if(fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        float alpha = getAlpha();
        if(visible) {
            // Duration scales with the remaining distance, out of 500 ms for a full fade: from
            // alpha 0.4, showing takes 300 ms and hiding takes 200 ms.
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", alpha, 1.0f).setDuration((int) ((1.0f - alpha) * 500));
            fadeAnimator.start();
            // Refreshes at once because updateProgress may have skipped ticks while alpha was 0.
            updateProgress();
            this.visible = true;
        } else {
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", alpha, 0.0f).setDuration((int) (alpha * 500));
            fadeAnimator.start();
            this.visible = false;
        }
    }

    public void updatePlayIcon(boolean isPlaying, int time, boolean trackCompleted) {
        // 再生終了
        if (trackCompleted) {
            if (replayDrawable != null) {
                views.playButton.setImageDrawable(replayDrawable);
            } else {
                views.playButton.setImageResource(R.drawable.tigsdk_ic_replay_new);
            }
            return;
        }

        // 再生中
        if (isPlaying) {
            if (pauseDrawable != null) {
                views.playButton.setImageDrawable(pauseDrawable);
            } else {
                views.playButton.setImageResource(R.drawable.tigsdk_ic_pause_white);
            }
            return;
        }

        // 停止中
        if (playDrawable != null) {
            views.playButton.setImageDrawable(playDrawable);
        } else {
            views.playButton.setImageResource(R.drawable.tigsdk_ic_play_arrow_white);
        }
    }

    /**
     * Returns the clamped position in whole seconds, truncated, so 59999 ms gives 59; it returns 0
     * when no complement is reachable.
     */
    public int getTime() {
        if (complementRef != null && complementRef.get() != null) {
            long duration = complementRef.get().getDuration();
            long pos = complementRef.get().getCurrentPosition();
            long res = Math.max(0L, Math.min(duration, pos));
            return (int) (res / 1000L);
        }
        return 0;
    }

    // Customize

    public void setPlayDrawable(Drawable drawable) {
        playDrawable = drawable;
        updatePlayIcon(false, 0, false);
    }
    public void setPauseDrawable(Drawable drawable) {
        pauseDrawable = drawable;
        updatePlayIcon(true, 0, false);
    }
    public void setReplayDrawable(Drawable drawable) {
        replayDrawable = drawable;
        updatePlayIcon(false, 0, true);
    }

    public void setSliderThumbImage(Drawable drawable) {
        views.seekButton.setBackground(drawable);
        views.seekButtonLand.setBackground(drawable);
    }
    public void setSliderColor(int color) {
        views.seekProgress.setBackgroundColor(color);
        views.seekProgressLand.setBackgroundColor(color);
    }
    public void setSliderBackgroundColor(int color) {
        views.seekBase.setBackgroundColor(color);
        views.seekBaseLand.setBackgroundColor(color);
    }

    // ビジネスロジック

    /**
     * 一定間隔でコントローラの表示を更新するタイマーを開始
     */
    private void startProgressTimer() {
        // Cancels any earlier timer so repeated attaches never leave two timers posting updates.
        if(progressTimer != null) {
            progressTimer.cancel();
        }

        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so the UI update is posted to the view's
                // thread instead of being made here.
                if(complementRef == null || complementRef.get() == null) {
                    return;
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }
        }, 0, 66);
    }

    /**
     * Previews use sprite sheets of 10×10 frames, one frame per second, so each sheet covers 100
     * seconds. For example, ms=237000 gives sec=237 and thumbIndex=3, which loads
     * "union_thumb_0003.jpg" (DecimalFormat pads to four digits).
     */
    private void setSeekThumbs(long ms) {
        views.seekTime.setText(DisplayUtils.formatDuration(ms));

        long sec = ms / 1000L;
        int thumbIndex = (int) (sec / 100) + 1;
        // A new sheet is requested only when the drag crosses into another 100-second block;
        // within a block only the offset below changes.
        if(thumbIndex != lastThumbIndex) {
            NumberFormat format = new DecimalFormat("0000");
            String url = playerManager.getSeekThumbnailBaseUrl() + "union_thumb_" + format.format(thumbIndex) + ".jpg";
            Glide.with(this).load(url).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    Drawable drawable = (Drawable) resource;
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    // Scales the sheet so that one row of frames is as tall as the thumbnail
                    // dimension: a 1600×900 bitmap with ch=90 gives scale=1.0 and a frame width of
                    // (1600/10)*1.0 = 160.
                    float ch = getResources().getDimensionPixelSize(getResources().getIdentifier("tigsdk_controller_thumb_height", "dimen", getContext().getPackageName()));
                    float scale = (ch * 10.0f) / (float) bitmap.getHeight();
                    thumbFrameWidth = (bitmap.getWidth() / 10) * scale;
                    thumbFrameHeight = ch;

                    // The clip layer is one frame in size and the image is ten frames on each
                    // side, so only the frame shifted under the clip is visible.
                    views.thumbClipLayer.setLayoutParams(new LinearLayout.LayoutParams((int) thumbFrameWidth, (int) thumbFrameHeight));
                    views.seekThumb.setLayoutParams(new FrameLayout.LayoutParams((int) thumbFrameWidth * 10, (int) thumbFrameHeight * 10));

                    // Returning false lets Glide go on to put the image into seekThumb.
                    return false;
                }
            }).apply(new RequestOptions()).into(views.seekThumb);

            lastThumbIndex = thumbIndex;
        }

        // The offset is negative so that the sheet slides left and up: sec=237 gives x=-37, fx=-7
        // and fy=-3, which shifts by 7 frame widths and 3 frame heights and shows row 3, column 7.
        int x = -Math.max(((int) sec) % 100, 0);
        int fx = x % 10;
        int fy = x / 10;

        float tx = fx * thumbFrameWidth;
        float ty = fy * thumbFrameHeight;
        views.seekThumb.setX(tx);
        views.seekThumb.setY(ty);
    }

    /**
     * The duration alone picks the format, so both halves always match. For example, 125 s and 61
     * s give "01:01 / 02:05", while 3725 s and 61 s give "0:01:01 / 1:02:05". Locale.US keeps the
     * digits ASCII.
     */
    private static String formatPlayTime(long durationMs, long playTimeMs) {
        long d = durationMs / 1000L;
        long p = playTimeMs / 1000L;
        if(d < 3600) {
            int dm = (int) (d / 60);
            int ds = (int) (d % 60);

            int pm = (int) (p / 60);
            int ps = (int) (p % 60);

            return String.format(Locale.US, "%02d:%02d / %02d:%02d", pm, ps, dm, ds);
        } else {
            int dh = (int) (d / 60 / 60);
            int dm = (int) (d % 3600 / 60);
            int ds = (int) (d % 60);

            int ph = (int) (p / 60 / 60);
            int pm = (int) (p % 3600 / 60);
            int ps = (int) (p % 60);

            return String.format(Locale.US, "%d:%02d:%02d / %d:%02d:%02d", ph, pm, ps, dh, dm, ds);
        }
    }

    /**
     * The cast requires the portrait layout's parent to be a LinearLayout; passing true reserves a
     * right margin of 60 dp, and false removes it.
     */
    public void setPortraitRightMargin(boolean requiredMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) views.portraitLayout.getLayoutParams();
        layoutParams.rightMargin = requiredMargin ? (int) DisplayUtils.dpToPx(getContext(), 60) : 0;
        views.portraitLayout.setLayoutParams(layoutParams);
    }

}
