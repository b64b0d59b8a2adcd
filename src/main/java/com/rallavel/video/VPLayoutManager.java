/*
 * A LinearLayoutManager that makes a RecyclerView page one item at a time by attaching a
 * PagerSnapHelper, and reports paging to an OnViewPagerListener. scrollVerticallyBy stores each
 * scroll step's dy in mDrift, and the child attach and detach callbacks pass its sign as the
 * isNext flag. When scrolling goes idle, the snapped view's position is reported along with
 * whether it is the last item.
 */
package com.rallavel.video;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class VPLayoutManager extends LinearLayoutManager implements  RecyclerView.OnChildAttachStateChangeListener{

    private OnViewPagerListener mOnViewPagerListener;
    private Context context;
    private PagerSnapHelper mPagerSnapHelper;
    private int offset; //偏移量， 判断滑动1/2进行切换
    /**
     * Positive when the latest scroll step moved toward later items, zero or negative otherwise.
     */
    private int mDrift;//位移，用来判断移动方向

    public VPLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL, false);
    }

    public VPLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
        // Half the screen height in pixels, e.g. 1920 gives 960.
        offset = getScreenHeight()/2;
        mPagerSnapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // Removed first, so attaching again does not add this listener a second time.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
        mPagerSnapHelper.attachToRecyclerView(view);
        super.onAttachedToWindow(view);
    }

    public int getScreenHeight() {
        // Taken from the application context's display metrics, so it is the full screen height
        // rather than the RecyclerView's height.
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        int position = getPosition(view);
        if (mOnViewPagerListener != null) {
            // This fires as soon as a neighbour item starts to come into view, before the scroll
            // settles. isNext is true when the last scroll step moved toward later items.
            mOnViewPagerListener.onPageSelected(mDrift > 0, position, position == getItemCount() - 1);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mOnViewPagerListener != null) {
            // A detached view is reported with the same direction flag as the step that pushed it
            // off screen.
            mOnViewPagerListener.onPageRelease(mDrift > 0,getPosition(view));
        }
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Only the idle state is reported; findSnapView returns null when there is no child to
            // snap to, and the base handling runs afterwards in every case.
            View view = mPagerSnapHelper.findSnapView(this);
            if (view != null) {
                int pos = getPosition(view);
                Log.i("xxx", "onPageSelectedWithScrollIdle position = " + pos + " isBottom = " + (pos == getItemCount() - 1));
                if (mOnViewPagerListener != null) {
                    mOnViewPagerListener.onPageSelectedWithScrollIdle(pos,pos == getItemCount() - 1);
                }
            }
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before scrolling; each step overwrites it, so only the latest direction is kept.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        //是否可以竖直滚动
        return true;
    }

    public interface OnViewPagerListener {

        void onPageSelected(boolean isNext, int position, boolean isBottom);

        void onPageRelease(boolean isNext, int position);

        void onPageSelectedWithScrollIdle(int position,  boolean isBottom);
    }
}
