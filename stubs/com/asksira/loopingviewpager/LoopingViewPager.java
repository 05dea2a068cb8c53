/*
 * Stand-in for LoopingViewPager (com.asksira:LoopingViewPager), a library no registry here serves.
 * A ViewPager that wraps around with a LoopingPagerAdapter (when it rests on one of the adapter's
 * two copy pages it jumps, without animation, to the real page) and scrolls to the next page every
 * 5 s through a main-thread Handler between resumeAutoScroll() and pauseAutoScroll().
 * It reads no XML attributes: infinite comes from the adapter, auto-scroll is on, interval 5000 ms.
 * Only the members the app calls.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    private static final long INTERVAL_MS = 5000;

    private final Handler autoScrollHandler = new Handler(Looper.getMainLooper());
    private boolean autoScrollResumed = false;
    private PagerAdapter observedAdapter;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            LoopingPagerAdapter<?> adapter = loopingAdapter();
            if (adapter != null && adapter.isLooping() && getCurrentItem() == 0) {
                setCurrentItem(1, false);
            }
            scheduleAutoScroll();
        }
    };

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter == null || !autoScrollResumed || adapter.getCount() < 2) {
                return;
            }
            int count = adapter.getCount();
            LoopingPagerAdapter<?> looping = loopingAdapter();
            if (looping != null && looping.isLooping()) {
                jumpFromCopyPage();
                setCurrentItem(getCurrentItem() + 1, true);
            } else {
                setCurrentItem(getCurrentItem() == count - 1 ? 0 : getCurrentItem() + 1, true);
            }
        }
    };

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scheduleAutoScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    jumpFromCopyPage();
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        super.setAdapter(adapter);
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            LoopingPagerAdapter<?> looping = loopingAdapter();
            if (looping != null && looping.isLooping()) {
                setCurrentItem(1, false);
            }
        }
        scheduleAutoScroll();
    }

    public void resumeAutoScroll() {
        autoScrollResumed = true;
        scheduleAutoScroll();
    }

    public void pauseAutoScroll() {
        autoScrollResumed = false;
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    private void scheduleAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        if (autoScrollResumed) {
            autoScrollHandler.postDelayed(autoScrollRunnable, INTERVAL_MS);
        }
    }

    /** On the copy of the last item (page 0) or of the first (page count-1), go to the real one. */
    private void jumpFromCopyPage() {
        LoopingPagerAdapter<?> adapter = loopingAdapter();
        if (adapter == null || !adapter.isLooping()) {
            return;
        }
        int count = adapter.getCount();
        if (getCurrentItem() == 0) {
            setCurrentItem(count - 2, false);
        } else if (getCurrentItem() == count - 1) {
            setCurrentItem(1, false);
        }
    }

    private LoopingPagerAdapter<?> loopingAdapter() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof LoopingPagerAdapter ? (LoopingPagerAdapter<?>) adapter : null;
    }
}
