/*
 * Turns raw touches on a RecyclerView into item click and long-press callbacks. Each event
 * reaching this listener goes to a GestureDetectorCompat, whose listener finds the child under the
 * touch point, resolves its adapter position, view holder and view type, and calls the abstract
 * onItemClick or onItemLongClick. Taps are debounced through a static timestamp shared by all
 * instances, so a tap in one list within 500 ms of an accepted tap in any other is dropped; long
 * presses are not debounced.
 */
package com.soldaren.view.pullrefreshrv;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView的OnItemClickListener
 *
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * 上次点击时间
     */
    protected static long LAST_CLICK_TIME = System.currentTimeMillis();

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetectorCompat;

    public OnRecyclerItemClickListener(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        gestureDetectorCompat = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetectorCompat.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false never takes the gesture from the RecyclerView, so scrolling and child
        // handling go on while the detector still sees each event here.
        gestureDetectorCompat.onTouchEvent(e);
        return false;
    }

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && isSingleClick()) {
                int position = recyclerView.getChildAdapterPosition(childView);
                // A negative position means the child has no current adapter position, so the tap
                // is ignored.
                if (position >= 0) {
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                    int type = recyclerView.getAdapter().getItemViewType(position);
                    // Exceptions from the subclass callback are caught and printed, so touch
                    // dispatch carries on.
                    try {
                        onItemClick(vh, position, type);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                int position = recyclerView.getChildAdapterPosition(childView);
                if (position >= 0) {
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                    int type = recyclerView.getAdapter().getItemViewType(position);
                    try {
                        onItemLongClick(vh, position,type);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    protected boolean isSingleClick() {
        long currentTime = System.currentTimeMillis();
        // A rejected tap leaves the timestamp alone: after an accepted tap at 1000 ms, a tap at
        // 1400 is dropped and one at 1501 is accepted.
        if (currentTime - LAST_CLICK_TIME > 500) {
            LAST_CLICK_TIME = currentTime;
            return true;
        }
        return false;
    }

    /**
     * 子View点击事件回调
     * @param vh
     * @param position
     * @param viewType 子View类型
     */
    public abstract void onItemClick(RecyclerView.ViewHolder vh, int position, int viewType);

    /**
     * 子View长按事件回调
     * @param vh
     * @param position
     * @param viewType 子View类型
     */
    public abstract void onItemLongClick(RecyclerView.ViewHolder vh, int position, int viewType);

}
