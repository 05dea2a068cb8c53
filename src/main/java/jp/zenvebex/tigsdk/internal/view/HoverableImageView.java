/*
 * An image view that plays a short crossfade to an alternate "hover" drawable each time it is
 * touched. Two image views are stacked, with the hover image underneath at zero alpha and the
 * normal image on top. On each touch-down, the normal image fades out and back in while the hover
 * image fades in and out. Drawables are looked up by name, either from the src XML attribute or
 * through setResource or setResources.
 */
package jp.zenvebex.tigsdk.internal.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import jp.zenvebex.tigsdk.R;

public class HoverableImageView extends FrameLayout {
    AppCompatImageView normalImage;
    AppCompatImageView hoverImage;

    AnimatorSet imageAnimator;
    AnimatorSet overlayAnimator;

    public HoverableImageView(Context context) {
        this(context, null);
    }

    public HoverableImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        normalImage = new AppCompatImageView(context);
        hoverImage = new AppCompatImageView(context);
        // Added first so it sits beneath the normal image, and both fill the frame.
        addView(hoverImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(normalImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Stays invisible until a touch starts the animation.
        hoverImage.setAlpha(0f);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HoverableImageView, 0, 0);
            // The attribute is read as a drawable name, not a resource reference, and goes through
            // setResource.
            String image = ta.getString(R.styleable.HoverableImageView_src);
            if (image != null) {
                setResource(image);
            }
            ta.recycle();
        }
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Cancelling the previous sets lets rapid repeated taps restart the pulse
                    // instead of overlapping it.
                    if (imageAnimator != null) {
                        imageAnimator.cancel();
                    }
                    if (overlayAnimator != null) {
                        overlayAnimator.cancel();
                    }
                    AnimatorSet imageAnimatorTmp = new AnimatorSet();
                    AnimatorSet overlayAnimatorTmp = new AnimatorSet();

                    ObjectAnimator hoverOutAnim = ObjectAnimator.ofFloat(normalImage, "alpha", 1f, 0f).setDuration(250);
                    ObjectAnimator hoverInAnim = ObjectAnimator.ofFloat(normalImage, "alpha", 0f, 1f).setDuration(250);
                    ObjectAnimator overlayInAnim = ObjectAnimator.ofFloat(hoverImage, "alpha", 0f, 1f).setDuration(250);
                    ObjectAnimator overlayOutAnim = ObjectAnimator.ofFloat(hoverImage, "alpha", 1f, 0f).setDuration(250);

                    // Each set runs its two 250 ms steps in sequence, so one pulse lasts 500 ms
                    // with both images animating together.
                    imageAnimatorTmp.play(hoverOutAnim).before(hoverInAnim);
                    overlayAnimatorTmp.play(overlayInAnim).before(overlayOutAnim);

                    imageAnimator = imageAnimatorTmp;
                    overlayAnimator = overlayAnimatorTmp;

                    imageAnimator.start();
                    overlayAnimator.start();
                }
                // 受けとったイベントを消費しない
                return false;
            }
        });
    }

    /**
     * Names resolve to drawables in the app's own package, and getIdentifier returns 0 for a name
     * it cannot find.
     */
    public void setResources(String defaultImageName, String hoverImageName) {
        normalImage.setImageResource(this.getResources().getIdentifier(
                defaultImageName,
                "drawable",
                getContext().getPackageName()));

        hoverImage.setImageResource(this.getResources().getIdentifier(
                hoverImageName,
                "drawable",
                getContext().getPackageName()));
    }

    /**
     * The hover drawable name adds "_hover" to the given name, so "btn_play" pairs with
     * "btn_play_hover".
     */
    public void setResource(String imageName) {
        setResources(imageName, imageName + "_hover");
    }

}
