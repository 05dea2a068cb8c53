/*
 * Maps a grid coordinate space onto this view's pixels, keeps one TigObjectView child per
 * on-screen item, and passes taps and stock actions to an EventListener. Scale, centering offsets
 * and size tiers are recomputed once both the view size and the grid size are known, and
 * setGridSize and onSizeChanged may arrive in either order. setObjects first checks existing
 * children against the upcoming metrics, then creates missing views in zIndex order or animates
 * existing ones toward their next position. Child views report back through onTig and onTouchDown,
 * which update stockedIds and notify the outer listener. setPlayerManager must run before
 * setObjects creates a view, because creation queries it.
 */
package jp.zenvebex.tigsdk.internal.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsoluteLayout;

import java.util.HashMap;
import java.util.List;

import jp.zenvebex.tigsdk.R;
import jp.zenvebex.tigsdk.internal.model.ApiConfig;
import jp.zenvebex.tigsdk.internal.model.MetaData.ScreenMetrics;
import jp.zenvebex.tigsdk.internal.model.PlayerCallbacks;
import jp.zenvebex.tigsdk.internal.model.StockItem;
import jp.zenvebex.tigsdk.internal.util.DisplayUtils;

/**
 * Children are placed by absolute X/Y; implementing TigObjectView.EventListener lets each child
 * report stocks and touches back here.
 */
public class ObjectAreaView extends AbsoluteLayout implements TigObjectView.EventListener {

    public interface EventListener {
        /**
         * tigItem is null when the tap came from this view's own touch handler and is the child's
         * item when it comes from onTouchDown.
         */
        void onTapObjectAreaAnalyticsEvent(float x, float y, StockItem tigItem);

        void onShortClickObjectArea();

        void onStockTigObject(StockItem tigItem, float x, float y);

        void onObjectAreaSizeChanged();
    }

    /**
     * These holders are static and reused by every tap animation: alpha fades from 1 to 0 while
     * both scales grow from 0 to 1.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();
    private static final PropertyValuesHolder alphaValues = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
    private static final PropertyValuesHolder scaleXValues = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
    private static final PropertyValuesHolder scaleYValues = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);

    private PlayerCallbacks playerManager;
    private int viewWidth;
    private int viewHeight;
    /**
     * Pixels per grid unit, the same on both axes so cells stay square.
     */
    public float scale;
    /**
     * Offsets center the scaled grid, leaving equal margins on the axis that has spare room.
     */
    private float offsetX;
    private float offsetY;
    private int columns;
    private int rows;
    private int tinySize;
    private int iconSize;
    private int smallSize;
    private int largeSize;
    private int tinyRadius;
    private int iconRadius;
    private int smallRadius;
    private int largeRadius;
    private ApiConfig.EyeState mode;
    /**
     * Read by setObjects to make existing views flash a hint, then cleared at the end of that
     * call.
     */
    private boolean needsRefresh;
    private EventListener eventListener;
    /**
     * Set on ACTION_DOWN so that ACTION_UP can measure how long the press lasted.
     */
    private long lastTapTime;
    /**
     * Keys are the objectName values of views that reported a stock through onTig; only the
     * presence of a key is checked.
     */
    private HashMap<String, Boolean> stockedIds = new HashMap<>();  // ストック済みのオブジェクト

    public ObjectAreaView(Context context) {
        this(context, null);
    }

    public ObjectAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action consumes the gesture, so ACTION_UP is still
                // delivered here after ACTION_DOWN.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showTapEffect(event.getX(), event.getY());
                        float vpX = normalizeX(event.getX());
                        float vpY = normalizeY(event.getY());
                        int[] pos = {0, 0};  //現状の座標確認用
                        getLocationInWindow(pos);
                        Log.d("ObjectAreaView", "locationInWindow = (" +  pos[0] + ", " + pos[1] + ")");
                        Log.d("ObjectAreaView", "getX, getY = (" + getX() + ", " + getY() + ")");
                        Log.d("ObjectAreaView", "MotionEventXY = (" + event.getX() + ", " + event.getY() + ")");
                        Log.d("ObjectAreaView", "vp = (" + vpX + ", " + vpY + ")");
                        // Taps in the margins outside the grid give values outside 0..1 and are
                        // not reported.
                        if ((vpX >= 0 && vpX <= 1) && (vpY >= 0 && vpY <= 1) && eventListener != null) {
                            eventListener.onTapObjectAreaAnalyticsEvent(vpX, vpY, null);
                        }
                        lastTapTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long tm = System.currentTimeMillis();
                        long interval = tm - lastTapTime;
                        // A press from 1000 ms to 1400 ms gives an interval of 400 and counts as a
                        // short click; one of 600 ms does not.
                        if (interval <= 500) {
                            if (eventListener != null) {
                                eventListener.onShortClickObjectArea();
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setMode(ApiConfig.EyeState mode) {
        this.mode = mode;
    }

    public void setPlayerManager(PlayerCallbacks playerManager) {
        this.playerManager = playerManager;
    }

    private void showTapEffect(float x, float y) {
        final View tapView = new View(getContext());
        tapView.setBackgroundResource(R.drawable.tigsdk_tapped_effect);
        // The effect is an 80dp square centered on the touch point.
        int size = (int)DisplayUtils.dpToPx(getContext(), 80);
        addView(tapView, size, size);
        tapView.setX(x - size / 2);
        tapView.setY(y - size / 2);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tapView, alphaValues, scaleXValues, scaleYValues);
        animator.setInterpolator(interpolator);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the effect when the animation ends keeps tap views from building up
                // among the children.
                removeView(tapView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Walks backwards so removeView does not shift the children still to be visited. Removal takes
     * two calls: a view missing from newMetrics is first marked dismissed and is removed on the
     * next call. Views being dragged are skipped entirely.
     */
    private void updateObjectViews(List<ScreenMetrics> newMetrics, boolean forceRemove) {
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View child = getChildAt(i);
            if (!(child instanceof TigObjectView)) continue;
            TigObjectView objectView = (TigObjectView) child;
            if (objectView.dragging) continue;
            if (forceRemove || objectView.dismissed) {
                removeView(objectView);
                continue;
            }
            if (newMetrics == null) {
                objectView.dismissed = true;
                continue;
            }
            for (ScreenMetrics sm : newMetrics) {
                if (sm.identifier.equals(objectView.objectName)) {
                    // Clearing the local reference marks the view as still present in newMetrics,
                    // so it is not dismissed.
                    objectView = null;
                    break;
                }
            }
            if (objectView != null) objectView.dismissed = true;
        }
    }

    private void animateObjectTo(TigObjectView object, ScreenMetrics metrics) {
        // Does nothing until the view's layout listener has called markFirstPosition.
        if (!object.getFirstPosition()) return;
        float currentX = object.getX();
        float currentY = object.getY();
        // metrics.x is a fraction of the grid width: x 0.5 with 16 columns, scale 67.5 and offsetX
        // 0 gives 540 px.
        float newX = metrics.x * columns * scale + offsetX;
        float newY = metrics.y * rows * scale + offsetY;
        ObjectAnimator.ofFloat(object, "translationX", currentX, newX).setDuration(100).start();
        ObjectAnimator.ofFloat(object, "translationY", currentY, newY).setDuration(100).start();
    }

    private void recalculateLayout() {
        // Needs both a measured width and a grid size.
        if (viewWidth != 0 && columns != 0) {
            // A 1080x1920 view with a 16x9 grid gives min(67.5, 213.3) = 67.5, offsetX 0 and
            // offsetY (1920 - 607.5) / 2 = 656.25.
            scale = Math.min(viewWidth / (float) columns, viewHeight / (float) rows);
            offsetX = (viewWidth - columns * scale) / 2;
            offsetY = (viewHeight - rows * scale) / 2;

            // Tiers scale with the longer grid side: 16 * 67.5 = 1080 gives tiny 77, icon 116,
            // small 156 and large 233 px, and radii of 38, 58, 78 and 116.
            float maxDimension = columns > rows ? columns : rows;
            float areaDimension = (int) (maxDimension * scale);
            //枠サイズは全体の大きさに対する割合で決める
            tinySize = (int) (0.072f * areaDimension);
            iconSize = (int) (0.108f * areaDimension);
            smallSize = (int) (0.145f * areaDimension);
            largeSize = (int) (areaDimension * 0.216f);
            tinyRadius = tinySize / 2;
            iconRadius = iconSize / 2;
            smallRadius = smallSize / 2;
            largeRadius = largeSize / 2;

            // The icon size is handed to TigObjectView's static setter, so it is set once for all
            // object views.
            TigObjectView.setIconSize(iconSize);
        }
    }

    private int columnIndexAt(float x) {
        // The cast truncates toward zero, so a point less than one cell before the grid still
        // gives index 0.
        return (int) ((x - offsetX) / scale);
    }

    private int rowIndexAt(float y) {
        return (int) ((y - offsetY) / scale);
    }

    public float normalizeX(float x) {
        // Divides by columns - 1 so the last column maps to exactly 1: with 16 columns, column 15
        // gives 1.0 and column 8 gives about 0.533.
        return columnIndexAt(x) / (float) (columns - 1);
    }

    public float normalizeY(float y) {
        return rowIndexAt(y) / (float) (rows - 1);
    }

    public boolean isGridReady() {
        return columns != 0;
    }

    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        // If the view has not been sized yet, onSizeChanged performs the recalculation later.
        if (viewWidth != 0) recalculateLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getHeight();
        viewWidth = getWidth();
        // After a resize, every child is cleared, including tap effects and object views, and the
        // listener is told so it can supply objects again.
        if (columns != 0) {
            recalculateLayout();
            removeAllViews();
            if (eventListener != null) eventListener.onObjectAreaSizeChanged();
        }
    }

    public ApiConfig.EyeState getMode() {
        return this.mode;
    }

    /**
     * Existing views are reconciled against nextMetrics first. Views are then created or moved for
     * currentMetrics.
     */
    public void setObjects(List<ScreenMetrics> currentMetrics, List<ScreenMetrics> nextMetrics) {
        // Passing nextMetrics marks views that are absent from the next frame, and views marked on
        // an earlier call are removed now.
        updateObjectViews(nextMetrics, false);
        if (currentMetrics != null) {
            for (final ScreenMetrics metrics : currentMetrics) {
                try {
                    int childCount = this.getChildCount();
                    TigObjectView objectView = null;
                    boolean isStocked = false;
                    //すでに存在するかどうかチェックして、あればobjectViewに代入
                    for (int i = 0; i < childCount; i++) {
                        View child = this.getChildAt(i);
                        if ( !(child instanceof TigObjectView)) {
                            continue;
                        }
                        TigObjectView tigObjectView = (TigObjectView) child;
                        if (tigObjectView.objectName.equals(metrics.identifier)) {
                            objectView = tigObjectView;
                        }
                        // isStocked is set when any child's stock item identifier matches this
                        // entry's item id as a string.
                        if (tigObjectView.stockItem.identifier.equals(String.valueOf(metrics.itemId))) {
                            isStocked = true;
                        }
                    }
                    // Views being dragged are neither flashed, recreated nor moved.
                    if (objectView == null || !objectView.dragging) {
                        if (needsRefresh && objectView != null) objectView.flashHint();
                        if (objectView == null) {
                            // Adding 0.5 before the cast rounds to the nearest pixel: a width of
                            // 0.25 with 16 columns at scale 67.5 gives 270.
                            final int width = (int) ((metrics.width * columns * scale) + 0.5);
                            final int height = (int) ((metrics.height * rows * scale) + 0.5);
                            final float x = metrics.x * columns * scale + offsetX;
                            final float y = metrics.y * rows * scale + offsetY;
                            final int index = metrics.zIndex;
                            if (width != 0 && height != 0) {
                                // Also covers objects stocked earlier whose views have since been
                                // removed and are now being recreated.
                                boolean isInStockedIds = stockedIds.get(metrics.identifier) != null;
                                String itemId = String.valueOf(metrics.itemId);
                                // playerManager must already be set here; otherwise the exception
                                // is caught below and this entry is skipped.
                                StockItem objectItem = playerManager.getTigItem(itemId);
                                boolean isPlayerPaused = playerManager.isPlayerPaused();
                                final TigObjectView finalObjectView = new TigObjectView(getContext());
                                finalObjectView.setEventListener(this);
                                finalObjectView.setPlayerManager(playerManager);
                                // The flag is true only if no current child holds this item and
                                // this identifier has never been stocked.
                                finalObjectView.bind(metrics.identifier, objectItem, index,
                                        mode, !isStocked&&!isInStockedIds, isPlayerPaused);

                                // index順に並ぶよう挿入位置を決める
                                int insertIndex = childCount;
                                for (int i = 0; i < childCount; i++) {
                                    if (!(this.getChildAt(i) instanceof TigObjectView)) continue;
                                    TigObjectView tigObjectView = (TigObjectView) this.getChildAt(i);
                                    // The new view goes before the first object view with an equal
                                    // or higher index, so with existing indexes 1 and 3 a new 2
                                    // lands before 3. Non-object children are ignored, and if no
                                    // index is higher the view is appended.
                                    if (index <= tigObjectView.index) {
                                        insertIndex = i;
                                        break;
                                    }
                                }

                                this.addView(finalObjectView, insertIndex, new ViewGroup.LayoutParams(width, height));

                                // setX and setY are applied after the first layout pass, and the
                                // listener removes itself so this runs only once;
                                // markFirstPosition then allows animateObjectTo to move the view.
                                finalObjectView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        finalObjectView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        finalObjectView.setX(x);
                                        finalObjectView.setY(y);
                                        finalObjectView.markFirstPosition();
                                    }
                                });
                            } else {
                                // A zero-sized entry ends the loop, so the remaining entries in
                                // currentMetrics are not processed in this call.
                                break;
                            }
                        } else {
                            //画面上にすでに存在しているタイルの位置を更新する
                            if (nextMetrics != null) {
                                for (ScreenMetrics nextMetric : nextMetrics) {
                                    if (nextMetric.identifier.equals(metrics.identifier)) {
                                        // Existing views animate toward where they will be in the
                                        // next frame, not the current one.
                                        animateObjectTo(objectView, nextMetric);
                                    }
                                }
                            }
                        }
                    }
                } catch(Exception ex) {
                    // A failure on one entry is printed and the loop continues with the next
                    // entry.
                    ex.printStackTrace();
                }
            }
        }
        needsRefresh = false;
    }

    @Override
    public void onTig(TigObjectView objectView, StockItem obj, float x, float y) {
        // Recording the stock makes views recreated later for this identifier get a false flag
        // from bind.
        this.stockedIds.put(objectView.objectName, true);
        if (eventListener != null) {
            eventListener.onStockTigObject(obj, x, y);
        }
    }

    @Override
    public void onTouchDown(TigObjectView objectView, float x, float y, StockItem obj) {
        // Unlike taps on empty area, this one forwards the touched child's item.
        if (eventListener != null) eventListener.onTapObjectAreaAnalyticsEvent(x, y, obj);
    }
}
