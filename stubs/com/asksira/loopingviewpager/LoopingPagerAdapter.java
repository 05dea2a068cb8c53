/*
 * Stand-in for LoopingPagerAdapter (com.asksira:LoopingViewPager), a library no registry here
 * serves. A PagerAdapter over the caller's own list (kept by reference, so notifyDataSetChanged
 * after changing that list shows the change). When infinite and the list has more than one item,
 * it adds a copy of the last item before the first and a copy of the first after the last
 * (count = size + 2), which LoopingViewPager uses to wrap around. Each page is made with
 * inflateView(viewType, container, listPosition) and filled with bindView(view, listPosition,
 * viewType), as the app's subclass expects. Only the members the app calls.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    /** True when pages wrap around: infinite and more than one item. */
    boolean isLooping() {
        return isInfinite && getListCount() > 1;
    }

    int getListCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /** Maps a pager position to the list position (the two extra pages are copies). */
    int getListPosition(int position) {
        if (!isLooping()) {
            return position;
        }
        int size = getListCount();
        if (position == 0) {
            return size - 1;
        }
        if (position == size + 1) {
            return 0;
        }
        return position - 1;
    }

    @Override
    public int getCount() {
        return isLooping() ? getListCount() + 2 : getListCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = getListPosition(position);
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Every page is made again after notifyDataSetChanged, so changed items are re-bound. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
