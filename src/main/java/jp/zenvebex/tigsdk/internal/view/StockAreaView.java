/*
 * Slide-in panel of stocked items: a full-size overlay holding a vertical RecyclerView is parked
 * one view-width to the right and moved in and out along translationX. updateVisibility picks the
 * target state and tracks whether the layer is fully active or only briefly previewed. It then
 * notifies the EventListener when the shown state flips and calls animateSlide. addStockItem and
 * setStockItems feed the inner adapter, which plays a one-time highlight on a newly added item and
 * reports taps back through the same listener. Everything touches views and belongs on the UI
 * thread; the auto-hide timer posts back to it.
 */
package jp.zenvebex.tigsdk.internal.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.zenvebex.tigsdk.R;
import jp.zenvebex.tigsdk.internal.model.StockItem;
import jp.zenvebex.tigsdk.internal.util.DisplayUtils;

public class StockAreaView extends RelativeLayout {
    /**
     * Both callbacks run on the UI thread: the first when a visibility change flips the shown
     * state, just before the slide starts, and the second when a list row is tapped.
     */
    public interface EventListener {
        void onStartStockAreaShowAnimation(boolean visible);

        void onClickStockItem(StockItem item);
    }

    private FrameLayout overlay;
    private RecyclerView stockList;
    private StockedListAdapter adapter = new StockedListAdapter();
    private ObjectAnimator slideAnimator;

    /**
     * Side the overlay is currently sliding toward; also returned by isShown.
     */
    private boolean shown;
    /**
     * View width captured after the first layout; it is both the off-screen offset and the
     * full-distance reference for slide durations.
     */
    private int measuredWidth;
    /**
     * True once the layer is really opened, as opposed to the timed gradient preview of
     * updateVisibility with delayState 1.
     */
    private boolean stockLayerActive;

    private EventListener eventListener;

    public StockAreaView(Context context) {
        this(context, null);
    }

    public StockAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The overlay is the only moving part; its background switches between the solid color
        // (active layer) and a gradient (preview) in updateVisibility.
        overlay = new FrameLayout(context);
        overlay.setBackgroundResource(R.color.tigsdk_player_stock_layer);
        addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Resources r = context.getResources();
        int topPadding = r.getDimensionPixelOffset(R.dimen.tigsdk_player_top_layer_height);
        stockList = new RecyclerView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Equal top and bottom margins of the top-layer height keep the list out of a band of that
        // size at both ends.
        params.setMargins(0, topPadding, 0, topPadding);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        overlay.addView(stockList, params);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        stockList.setLayoutManager(layoutManager);
        stockList.setAdapter(adapter);
        // With 64dp of bottom padding and clipToPadding off, the last row can scroll up past the
        // bottom edge while rows still draw through the padding.
        stockList.setPadding(0, 0, 0, (int) DisplayUtils.dpToPx(context, 64));
        stockList.setClipToPadding(false);

        // The width is unknown until the first layout pass; the listener removes itself so the
        // overlay is parked off screen once, not on every relayout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                StockAreaView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                alignOverlay();
            }
        });
    }

    /**
     * Placing the overlay at X equal to the full width puts it just past the right edge;
     * measuredWidth keeps that value for animateSlide.
     */
    private void alignOverlay() {
        measuredWidth = getMeasuredWidth();
        overlay.setX(measuredWidth);
    }

    private void animateSlide() {
        // Cancelling a running slide lets the new one start from wherever the overlay stopped.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }
        int duration;
        // Duration scales with the distance left, out of 500 ms for a full width: with width 1000
        // and X at 400, showing takes 500*400/1000 = 200 ms and hiding takes 500*(1-0.4) = 300 ms.
        if (shown) {
            duration = (int) (500 * overlay.getX() / measuredWidth);
            slideAnimator = ObjectAnimator.ofFloat(overlay, "translationX", overlay.getX(), 0f).setDuration(duration);
        } else {
            duration = (int) (500 * (1.0f - (overlay.getX() / measuredWidth)));
            slideAnimator = ObjectAnimator.ofFloat(overlay, "translationX", overlay.getX(), measuredWidth).setDuration(duration);
        }
        slideAnimator.start();
    }

    /**
     * The list is scrolled to the top before the item goes in at position 0. The search runs from
     * the end and stops at the first identifier match, so an item already present is moved rather
     * than duplicated: adding B to [A, B, C] gives [B, A, C]. Setting selected makes the adapter
     * play its highlight once when row 0 is bound.
     */
    public void addStockItem(StockItem item) {
        stockList.scrollToPosition(0);

        int replaceIndex = -1;
        final int itemCount = adapter.getItemCount();
        for (int i = itemCount - 1; i >= 0; i--) {
            if (adapter.getItem(i).identifier.equals(item.identifier)) {
                replaceIndex = i;
                break;
            }
        }

        if (replaceIndex >= 0) {
            adapter.removeItem(replaceIndex);
            adapter.notifyItemRemoved(replaceIndex);
        }
        item.selected = true;
        adapter.insertItem(item, 0);
        adapter.notifyItemInserted(0);
    }

    /**
     * With animate false the layer becomes active or inactive at once. With animate true and the
     * layer inactive, delayState 0 returns false with no change, 1 shows a gradient preview that
     * hides itself after 2 s, and 2 sets the active flag; once the layer is active, animate true
     * only slides. Every path but the early return slides, and the result is stockLayerActive.
     */
    public boolean updateVisibility(int visibility, boolean animate, final int delayState) {
        // A preview timer kept in the tag is cancelled on every call, so an older auto-hide cannot
        // undo a newer request.
        Object tag = getTag();
        if (tag != null && tag instanceof Timer) {
            ((Timer) tag).cancel();
        }
        // 1 shows, -1 toggles, any other value hides
        boolean isVisible = visibility == 1;
        // A toggle shows the panel when it is hidden or only previewing, so toggling a preview
        // keeps the panel open instead of closing it.
        if (visibility == -1) {
            isVisible = !shown || !stockLayerActive;
        }
        if (animate) {
            if (!stockLayerActive) {
                if (delayState == 0) {
                    return stockLayerActive;
                }
                if (delayState == 1) {
                    // The timer thread cannot touch views, so the hide is posted to this view.
                    // Trace: hidden and inactive, updateVisibility(1, true, 1) slides in over the
                    // gradient and returns false; 2000 ms later updateVisibility(0, false, 0)
                    // clears the active flag and slides back out.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            StockAreaView.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateVisibility(0, false, 0);
                                }
                            });
                        }
                    }, 2000);
                    setTag(timer);
                    overlay.setBackgroundResource(R.drawable.tigsdk_bg_player_stock_gradient);
                } else if (delayState == 2) {
                    stockLayerActive = isVisible;
                    if (stockLayerActive) {
                        overlay.setBackgroundResource(R.color.tigsdk_player_stock_layer);
                    }
                }
            }
        } else {
            stockLayerActive = isVisible;
            if (stockLayerActive) {
                overlay.setBackgroundResource(R.color.tigsdk_player_stock_layer);
            }
        }

        // The listener hears only real transitions, and hears them before the slide starts.
        if (shown != isVisible && eventListener != null) {
            eventListener.onStartStockAreaShowAnimation(isVisible);
        }

        shown = isVisible;
        animateSlide();
        return stockLayerActive;
    }

    /**
     * This is the adapter's live list, not a copy; addStockItem changes it in place.
     */
    public List<StockItem> getStockItems() {
        return adapter.getItems();
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The adapter keeps this list object itself, so later addStockItem calls insert into and
     * remove from the caller's list.
     */
    public void setStockItems(List<StockItem> items) {
        this.adapter.setItems(items);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Raw adapter type: holders are cast to the inner ViewHolder built in onCreateViewHolder.
     */
    private class StockedListAdapter extends RecyclerView.Adapter {
        private List<StockItem> items = new ArrayList<>();

        private class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView image;

            ViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.tigsdkListStockItemImage);
            }
        }

        public List<StockItem> getItems() {
            return items;
        }

        void removeItem(int replaceIndex) {
            items.remove(replaceIndex);
        }

        void setItems(List<StockItem> items) {
            this.items = items;
        }

        void insertItem(StockItem item, int index) {
            items.add(index, item);
        }

        public StockItem getItem(int index) {
            return items.get(index);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final StockItem item = items.get(position);
            // Every bind reloads the thumbnail into the recycled image view.
            Glide.with(StockAreaView.this)
                    .load(item.thumbnailUrl)
                    .apply(new RequestOptions())
                    .into(((ViewHolder) holder).image);

            // Highlight: the corner radius shrinks from 50dp to 0 while the image grows to 1.2×
            // over 750 ms, then it shrinks back to 1× over 250 ms. Clearing selected stops the
            // effect from replaying when the row is rebound on scroll.
            if (item.selected) {
                final RoundedImageView image = ((ViewHolder) holder).image;
                final float radius = DisplayUtils.dpToPx(getContext(), 50);
                image.setCornerRadius(radius);
                ObjectAnimator cornerAnimation = ObjectAnimator.ofPropertyValuesHolder(
                        image,
                        PropertyValuesHolder.ofFloat("cornerRadius", radius, 0),
                        PropertyValuesHolder.ofFloat("scaleX", 1, 1.2f),
                        PropertyValuesHolder.ofFloat("scaleY", 1, 1.2f)
                );
                cornerAnimation.setDuration(750);
                ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(
                        image,
                        PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1),
                        PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1)
                );
                scaleAnimation.setDuration(250);
                AnimatorSet set = new AnimatorSet();
                set.play(cornerAnimation).before(scaleAnimation);
                set.start();
                item.selected = false;
            }

            // The listener set on each bind captures this position's item, replacing the recycled
            // row's previous one; eventListener is read at click time, so a listener set later
            // still receives taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onClickStockItem(item);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            return new ViewHolder(layoutInflater.inflate(R.layout.tigsdk_list_stock_item, parent, false));
        }

    }
}
