/*
 * Tappable marker for one detected object: a circular thumbnail in a container, with an optional
 * title balloon and a hidden circular progress bar. On touch-down it runs the raw touch through
 * the parent ObjectAreaView's normalize methods and reports onTouchDown and onTig to the
 * EventListener. It then flies the container to the right while fading it. A tigging lock blocks
 * new touches until that animation ends or a second has passed. Order matters: setIconSize before
 * construction, bind and setEventListener before touches, and a layout pass inside an
 * ObjectAreaView so area is set.
 */
package jp.zenvebex.tigsdk.internal.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Timer;
import java.util.TimerTask;

import jp.zenvebex.tigsdk.R;
import jp.zenvebex.tigsdk.internal.model.ApiConfig;
import jp.zenvebex.tigsdk.internal.model.PlayerCallbacks;
import jp.zenvebex.tigsdk.internal.model.StockItem;
import jp.zenvebex.tigsdk.internal.util.DisplayUtils;

public class TigObjectView extends FrameLayout {
    /**
     * Shared by all instances and read in the constructor and in bind, so setIconSize must run
     * before views are created; left at 0, the container and image get zero size.
     */
    private static int iconSize;
    private ObjectAnimator tigAnimator;
    boolean dismissed;
    public String objectName;
    public StockItem stockItem;
    int index;
    LinearLayout container;
    ImageView image;
    private ApiConfig.EyeState style = ApiConfig.EyeState.CLOSE;
    private String balloonText = "Just TIG this!";
    private Timer hideTimer;
    /**
     * Screen coordinates of the last accepted touch-down, reused by fireTigEvent.
     */
    float touchRawX;
    float touchRawY;
    /**
     * View position saved at that touch-down, restored on release and by TigObjectViewResetTask.
     */
    float startX;
    float startY;
    float centerX;
    float centerY;
    private boolean tigFired;
    boolean firstPosition;
    /**
     * Set after each accepted touch-down and cleared when the fly-away animation ends; lastTigTime
     * lets a touch break a lock older than 1000 ms.
     */
    private boolean tigging;
    private long lastTigTime;
    private EventListener listener;
    private ObjectAreaView area;
    private TextView balloon;
    boolean dragging;
    PlayerCallbacks playerManager;
    /**
     * Main-looper handler that delays the animator start; it is cleared when the animation ends
     * and on detach.
     */
    private Handler handler;
    private ProgressBar progressBar;

    public interface EventListener {
        void onTouchDown(TigObjectView tigObject, float x, float y, StockItem stockItem);

        void onTig(TigObjectView tigObject, StockItem stockItem, float x, float y);
    }

    public TigObjectView(Context context) {
        this(context, null);
    }

    /**
     * TigObject
     *
     * @param context context
     * @param attrs   attrs
     */
    public TigObjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Negative offset: the flying container is placed 60dp above the touch point.
        final float yOffset = -DisplayUtils.dpToPx(context, 60);
        handler = new Handler(Looper.getMainLooper());
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Three outcomes: no lock starts a tig; a lock older than 1000 ms is
                        // released and a tig starts; otherwise the touch is ignored, though the
                        // listener still returns true and consumes it.
                        if (!TigObjectView.this.tigging) {
                            TigObjectView.this.dragging = true;
                        } else if (TigObjectView.this.lastTigTime + 1000 < System.currentTimeMillis()) {
                            // Cancel lock if new touch event if the previous one was too old.
                            Log.e("onTouch", "Release Lock : _isTigging=" + TigObjectView.this.tigging
                                    + " ,_lastTigTime=" + TigObjectView.this.lastTigTime);
                            TigObjectView.this.tigging = false;
                            TigObjectView.this.dragging = true;
                        } else {
                            // do nothing.
                            break;
                        }

                        TigObjectView.this.touchRawX = event.getRawX();
                        TigObjectView.this.touchRawY = event.getRawY();
                        TigObjectView.this.startX = TigObjectView.this.getX();
                        TigObjectView.this.startY = TigObjectView.this.getY();

                        Log.d("onTouch", TigObjectView.this.touchRawX + "," + TigObjectView.this.touchRawY + "," + TigObjectView.this.startX + "," + TigObjectView.this.startY + "," + TigObjectView.this.centerX + "," + TigObjectView.this.centerY);
                        // area is assigned in onLayout, so touches only work after the first
                        // layout; fireTigEvent recomputes these same values from the stored raw
                        // touch.
                        float x = TigObjectView.this.area.normalizeX(TigObjectView.this.touchRawX);
                        float y = TigObjectView.this.area.normalizeY(TigObjectView.this.touchRawY);

                        // The listener is not null-checked, so setEventListener must be called
                        // before any touch.
                        TigObjectView.this.listener.onTouchDown(TigObjectView.this, x, y, TigObjectView.this.stockItem);
                        int[] location = new int[2];
                        TigObjectView.this.getLocationInWindow(location);
                        Log.d("TigObjectView", "locationInWindow = (" + location[0] + ", " + location[1] + ")");
                        Log.d("TigObjectView", "getX, getY = (" + TigObjectView.this.getX() + ", " + TigObjectView.this.getY() + ")");
                        Log.d("TigObjectView", "me = (" + event.getX() + ", " + event.getY() + ")");
                        Log.d("TigObjectView", "vp = (" + x + ", " + y + ")");

                        // event.getX and getY are relative to this view, so subtracting half the
                        // container size centers it under the finger: a touch at (120, 80) with a
                        // 60 px container gives X 90 and Y 50 plus the 60dp lift.
                        float animTargetX = event.getX() - TigObjectView.this.container.getMeasuredWidth() / 2f;
                        float animTargetY = event.getY() - TigObjectView.this.container.getMeasuredHeight() / 2f;

                        TigObjectView.this.container.setY(animTargetY + yOffset);

                        // X moves right by 80% of the area width over 600 ms with acceleration
                        // while alpha goes from 1 to 0; with an area 1000 px wide, X runs from 90
                        // to 890. The container rests at alpha 0, so it is visible only during
                        // this flight.
                        PropertyValuesHolder tigAnimationHolder1 = PropertyValuesHolder.ofFloat("X", animTargetX, animTargetX + TigObjectView.this.area.getWidth() * 0.8f);
                        PropertyValuesHolder tigAnimationHolder2 = PropertyValuesHolder.ofFloat("Alpha", 1f, 0f);
                        TigObjectView.this.tigAnimator = ObjectAnimator.ofPropertyValuesHolder(TigObjectView.this.container, tigAnimationHolder1, tigAnimationHolder2);

                        TigObjectView.this.tigAnimator.setDuration(600);
                        TigObjectView.this.tigAnimator.setInterpolator(new AccelerateInterpolator());
                        TigObjectView.this.tigAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Drops any pending handler messages, leaves the container
                                // invisible and releases the lock so the next touch is accepted
                                // without waiting out the 1000 ms.
                                TigObjectView.this.handler.removeCallbacksAndMessages(null);
                                TigObjectView.this.container.setAlpha(0f);
                                TigObjectView.this.tigging = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // The start is deferred 50 ms on the main handler; onDetachedFromWindow
                        // removes it if the view goes away first.
                        TigObjectView.this.handler.postDelayed(() -> startTigAnimator(), 50);

                        if (TigObjectView.this.balloon != null) {
                            TigObjectView.this.balloon.setVisibility(View.INVISIBLE);
                        }
                        // onTig fires immediately, before the animation starts; the lock and its
                        // timestamp are set after the callback returns.
                        TigObjectView.this.fireTigEvent();
                        TigObjectView.this.tigging = true;
                        TigObjectView.this.lastTigTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (TigObjectView.this.dragging) {
                            TigObjectView.this.dragging = false;
                            TigObjectView.this.setX(TigObjectView.this.startX);
                            TigObjectView.this.setY(TigObjectView.this.startY);
                        }
                        // The listener consumes every event by returning true, so performClick is
                        // called here to keep standard click handling.
                        v.performClick();
                        break;
                }
                return true;
            }

            private void startTigAnimator() {
                TigObjectView.this.tigAnimator.start();
            }
        });

        // The container is iconSize square, centered and transparent; only the touch animation
        // makes it visible, and bind swaps its black background for a white oval.
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setBackgroundColor(Color.BLACK);
        this.container.setAlpha(0f);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(TigObjectView.iconSize, TigObjectView.iconSize);
        containerParams.gravity = Gravity.CENTER;
        addView(this.container, containerParams);
    }

    /**
     * Normalizing the stored raw touch again gives onTig the same coordinates that onTouchDown
     * received.
     */
    private void fireTigEvent() {
        this.tigFired = true;
        float x = this.area.normalizeX(this.touchRawX);
        float y = this.area.normalizeY(this.touchRawY);
        this.listener.onTig(this, this.stockItem, x, y);
    }

    /**
     * Set the size of the icon.
     *
     * @param size new icon size
     */
    public static void setIconSize(int size) {
        TigObjectView.iconSize = size;
    }

    /**
     * Hint animation execution method
     */
    public void flashHint() {
        // Cancelling the previous timer stops an earlier fade-out from cutting a new hint short.
        // The image fades in over 250 ms and fades out 4000 ms later; the timer cancels itself
        // after firing, and the fade-out is posted to the UI thread and skipped when image is
        // null.
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.image, "alpha", 0, 1);
        anim.setDuration(250);
        anim.start();
        final Timer timer = new Timer();
        this.hideTimer = timer;
        this.hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                TigObjectView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TigObjectView.this.image != null) {
                            ObjectAnimator anim = ObjectAnimator.ofFloat(TigObjectView.this.image, "alpha", 1, 0);
                            anim.setDuration(250);
                            anim.start();
                        }

                    }
                });
            }
        }, 4000);
    }

    /**
     * Set a TigObject as First Position.
     */
    void markFirstPosition() {
        this.firstPosition = true;
    }

    /**
     * Binds a stock item to this view and builds its icon, optional balloon and progress ring.
     *
     * @param observationId  id of the detected object
     * @param stockItem      item shown by this view
     * @param index          index of this object
     * @param animationStyle balloon style
     * @param animate        whether the balloon may be shown
     * @param hasLink        not used
     */
    public void bind(String observationId, StockItem stockItem, int index, ApiConfig.EyeState animationStyle, boolean animate, boolean hasLink) {
        objectName = observationId;
        this.dismissed = false;
        this.stockItem = stockItem;
        this.index = index;
        // The balloon shows the trimmed title, falling back to the default text when the title is
        // null or empty.
        if (!TextUtils.isEmpty(this.stockItem.title)) {
            this.balloonText = this.stockItem.title.trim();
        }

        // Each call appends a new image to the container at iconSize square; Glide draws a
        // circle-cropped thumbnail over the white oval set below.
        final ImageView image = new ImageView(this.getContext());
        this.image = image;
        image.setBackground(null);
        this.container.setBackground(null);
        this.container.addView(image, TigObjectView.iconSize, TigObjectView.iconSize);

        final RequestOptions options = new RequestOptions().circleCrop();
        Glide.with(this)
                .load(stockItem.thumbnailUrl)
                .apply(options)
                .into(image);

        GradientDrawable ovalShape = new GradientDrawable();
        ovalShape.setShape(GradientDrawable.OVAL);
        ovalShape.setColor(Color.argb(255, 255, 255, 255));
        this.container.setBackground(ovalShape);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation takes pixels and exists only from API 21, hence the version check.
            this.container.setElevation(10);
        }

        // A balloon is added only when animate is true and the style is OPEN; other styles add
        // nothing.
        if (animate) {
            switch (animationStyle) {
                case OPEN:
                    // Clipping is turned off so the balloon, placed 20dp below center, can draw
                    // past this view's bounds.
                    setClipChildren(false);
                    setClipToPadding(false);
                    int vPadding = (int) DisplayUtils.dpToPx(getContext(), 5);
                    int hPadding = (int) DisplayUtils.dpToPx(getContext(), 8);
                    this.balloon = new TextView(getContext());
                    this.balloon.setBackgroundResource(R.drawable.tigsdk_balloon);
                    this.balloon.setTextColor(0xFFFFFFFF);
                    this.balloon.setTextSize(12);
                    this.balloon.setText(this.balloonText);
                    this.balloon.setSingleLine();
                    this.balloon.setEllipsize(TextUtils.TruncateAt.END);
                    this.balloon.setPadding(hPadding, vPadding, hPadding, 0);
                    this.balloon.setGravity(Gravity.CENTER);
                    this.balloon.setY(DisplayUtils.dpToPx(getContext(), 20));
                    float minWidth = DisplayUtils.dpToPx(getContext(), 40);
                    float maxWidth = DisplayUtils.dpToPx(getContext(), 160);
                    // Width is the text's desired width clamped to 40–160dp, plus both horizontal
                    // paddings, rounded to the nearest pixel: at density 2, a 200 px text stays
                    // within 80–320 and becomes 200 + 2*16 = 232 px.
                    float width = Math.max(Layout.getDesiredWidth(this.balloon.getText(), this.balloon.getPaint()), minWidth);
                    width = Math.min(width, maxWidth);
                    // measure(0, 0) passes UNSPECIFIED specs, so the height is the natural
                    // single-line height including padding.
                    this.balloon.measure(0, 0);
                    int height = this.balloon.getMeasuredHeight();
                    FrameLayout.LayoutParams balloonParams = new FrameLayout.LayoutParams((int) (width + hPadding * 2 + 0.5f), height);
                    balloonParams.gravity = Gravity.CENTER;
                    addView(this.balloon, balloonParams);
                    break;
            }
        }
        // The progress ring is 1.8× the icon size, centered, hidden and empty; its 270-degree
        // rotation moves the point where the sweep begins.
        this.progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        Drawable progressDrawable = getResources().getDrawable(R.drawable.tigsdk_tig_progress_circular);
        this.progressBar.setProgressDrawable(progressDrawable);
        this.progressBar.setMax(3600);
        this.progressBar.setProgress(0);
        this.progressBar.setRotation(270);
        this.progressBar.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams((int) (TigObjectView.iconSize * 1.8f), (int) (TigObjectView.iconSize * 1.8f));
        progressParams.gravity = Gravity.CENTER;
        addView(this.progressBar, progressParams);
    }

    boolean getFirstPosition() {
        return this.firstPosition;
    }

    /**
     * Prohibition of animation when destroying TigObject, a start still pending included
     */
    @Override
    protected void onDetachedFromWindow() {
        // Cleanup order: the handler drops a pending 50 ms start, the hint timer stops, and
        // listeners are removed before cancel, because cancel also calls onAnimationEnd, which
        // would otherwise touch the container and the lock.
        this.handler.removeCallbacksAndMessages(null);
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer = null;
        }
        if (this.tigAnimator != null) {
            this.tigAnimator.removeAllListeners();
            this.tigAnimator.cancel();
            this.tigAnimator = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Integer division happens before the cast, so a 101 px width gives 50.0.
        this.centerX = (float) (getMeasuredWidth() / 2);
        this.centerY = (float) (getMeasuredHeight() / 2);
        // Refreshed on every layout; a parent of any other type throws ClassCastException.
        this.area = (ObjectAreaView) getParent();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * <h1>setEventListener</h1>
     * <p>Set listener</p>
     *
     * @param l Listener
     */
    public void setEventListener(EventListener l) {
        this.listener = l;
    }

    /**
     * <h1>setPlayerManager</h1>
     * <p>Set PlayerManager Instance</p>
     *
     * @param manager Instance
     */
    public void setPlayerManager(PlayerCallbacks manager) {
        // TigObjectViewResetTask reads this manager to check whether the player is paused.
        this.playerManager = manager;
    }
}
