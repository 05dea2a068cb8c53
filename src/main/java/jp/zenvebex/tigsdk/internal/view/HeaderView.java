/*
 * Header bar with back and mode buttons and a title, whose layer slides vertically into and out of
 * view. The constructor inflates the layout, routes both buttons to the EventListener and, after
 * the first layout, parks the layer one view height above its place. setHeaderVisible drives
 * animateHeader, which tracks the opened state and animates translationY from wherever the layer
 * sits at that moment. setMode swaps the mode button icon, though the button starts hidden.
 */
package jp.zenvebex.tigsdk.internal.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import jp.zenvebex.tigsdk.R;
import jp.zenvebex.tigsdk.internal.model.ApiConfig;

public class HeaderView extends RelativeLayout {
    private EventListener listener;
    private ViewHolder views;
    /**
     * Records the last state passed to setMode, starting from ApiConfig.defaultEyeState.
     */
    private ApiConfig.EyeState mode = ApiConfig.defaultEyeState;
    private ObjectAnimator layerAnimator;
    private boolean opened;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.tigsdk_view_header, this, true);
        views = new ViewHolder();
        views.backButton = findViewById(R.id.tigsdkHeaderBackBtn);
        views.layer = findViewById(R.id.tigsdkHeaderLayer);
        views.modeButton = findViewById(R.id.tigsdkHeaderModeBtn);
        views.titleText = findViewById(R.id.tigsdkHeaderTitle);

        // Clicks reach only the listener set through setEventListener, and with none set they are
        // ignored.
        views.backButton.setOnClickListener(view -> onBackClick(view));
        views.modeButton.setOnClickListener(view -> onModeClick(view));
        views.modeButton.setVisibility(GONE);

        // A one-shot listener that removes itself on the first layout pass, when the measured
        // height is known.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Moves the layer fully above the view, unless it was opened before this layout.
                if (!opened) {
                    views.layer.setY(-getMeasuredHeight());
                }
            }
        });
    }

    private void showCloseIcon() {
        views.modeButton.setImageResource(R.drawable.tigsdk_ic_mode_close);
    }

    private void onModeClick(View view) {
        if (listener != null) {
            listener.onClickHeaderModeButton();
        }
    }

    private void showOpenIcon() {

    }

    private void showBlinkIcon() {
        views.modeButton.setImageResource(R.drawable.tigsdk_ic_mode_blink);
    }

    private void onBackClick(View view) {
        if (listener != null) {
            listener.onClickHeaderBackButton();
        }
    }

    /**
     * Returns early when the header is already in the requested state; cancelling a running
     * animator first lets a reversal start from the layer's current position.
     */
    private void animateHeader(boolean opened) {
        if (opened == this.opened) {
            return;
        }

        if (layerAnimator != null && layerAnimator.isRunning()) {
            layerAnimator.cancel();
        }

        if (opened) {
            // Duration scales with the distance left to travel, up to 500 ms for a full height;
            // e.g. height 200 with the layer at -100 gives 250 ms.
            int duration = (int) (500f * (-1f * views.layer.getY() / getMeasuredHeight()));
            layerAnimator = ObjectAnimator.ofFloat(views.layer, "translationY", views.layer.getY(), 0)
                    .setDuration(duration);
            layerAnimator.start();
            // The flag flips when the animation starts, not when it ends, so the next call
            // compares against the target state.
            this.opened = true;
        } else {
            // Closing from fully open (y 0) takes 500 ms, and from y -50 with height 200 it takes
            // 375 ms.
            int duration = (int) (500f * ((views.layer.getY() / getMeasuredHeight()) + 1));
            layerAnimator = ObjectAnimator.ofFloat(views.layer, "translationY", views.layer.getY(), -getMeasuredHeight())
                    .setDuration(duration);
            layerAnimator.start();
            this.opened = false;
        }
    }

    // Does nothing.
    public void updateLayout(int size) {

    }

    public void setHeaderVisible(boolean visible) {
        animateHeader(visible);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMenuButtonImage(Drawable drawable) {
        views.backButton.setImageDrawable(drawable);
    }

    public void setMode(ApiConfig.EyeState eyeState) {
        switch (eyeState) {
            case OPEN:
                showOpenIcon();
                break;
            case CLOSE:
                showCloseIcon();
                break;
            case BLINK:
                showBlinkIcon();
                break;
        }
        this.mode = eyeState;
    }

    public void setTitle(String title) {
        views.titleText.setText(title);
    }

    public interface EventListener {
        void onClickHeaderBackButton();
        void onClickHeaderModeButton();
    }

    private class ViewHolder {
        ImageView backButton;
        ImageView modeButton;
        TextView titleText;
        LinearLayout layer;
    }
}
