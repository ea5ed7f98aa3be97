/*
 * A NestedScrollView that reports scroll and over-scroll changes to optional listeners and, when
 * given an outer ScrollView, shares vertical drags with it. onInterceptTouchEvent marks the view
 * scrollable once its content is taller than itself, records the touch-down Y and stops the parent
 * from intercepting. onTouchEvent then compares each move's Y with the previous one. It hands the
 * gesture back to the parent when this view is at its top and the finger moves down, or at its
 * bottom and the finger moves up.
 */
package com.quaralia.project.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends NestedScrollView {
    /**
     * When false, the next onTouchEvent is refused and the flag resets to true, so exactly one
     * event is skipped.
     */
    private Boolean touch = true;
    private ScrollChangedListener scrollChangedListener = null;
    private OverScrolledListener scrolledListener = null;

    private ScrollView parentScrollView;
    private int currentY;
    /**
     * Set to true the first time the content is seen taller than the view, and never reset.
     */
    private boolean canScoll = false;

    public interface ScrollChangedListener {
        void onScrollChanged(ObservableScrollView who, int x, int y, int oldx, int oldy);
    }

    public interface OverScrolledListener {
        void onOverScrolled(ObservableScrollView scrollView, int scrollX, int scrollY, boolean clampedX,
                            boolean clampedY);
    }

    public void setTouch(Boolean touch) {
        this.touch = touch;
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    public void setScrollViewListener(ScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    public void setOverScrolledListener(OverScrolledListener scrolledListener) {
        this.scrolledListener = scrolledListener;
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrolledListener != null) {
            scrolledListener.onOverScrolled(this, scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touch) {
            View child = this.getChildAt(0);
            if (parentScrollView != null && canScoll) {
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    // Maximum scroll offset; for example, content of 1500 px in a 1000 px view
                    // gives 500.
                    int height = child.getMeasuredHeight() - this.getMeasuredHeight();
                    int scrollY = this.getScrollY();// 滚动距离
                    int y = (int) ev.getY();// 手指y坐标
                    if (currentY < y) {// y坐标变大的时候，说明不是在上滑
                        if (scrollY <= 0) {
                            setParentScrollAble(true);
                            // Returning false at the top edge while dragging down leaves the rest
                            // of the gesture to the parent.
                            return false;
                        } else {
                            setParentScrollAble(false);
                        }
                    } else if (currentY > y) {// y坐标变小的时候，说明是在上滑
                        if (scrollY >= height) {// 已经滑动到底部了
                            setParentScrollAble(true);
                            return false;
                        } else {
                            setParentScrollAble(false);
                        }
                    }
                    // Not updated when a move is handed to the parent, because those paths return
                    // before reaching here.
                    currentY = y;// 留下当前y坐标，下次比较
                }
            }
            return super.onTouchEvent(ev);
        } else {
            touch = true;
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = this.getChildAt(0);
        // Only checked during interception, so the view's height must already be laid out for the
        // parent hand-off to start.
        if (child != null && child.getHeight() > getHeight()) {
            canScoll = true;
        }
        if (parentScrollView != null && canScoll) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                currentY = (int) ev.getY();// 获取y轴距离
                setParentScrollAble(false);// 通知父视图自己处理滑动
                return super.onInterceptTouchEvent(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Lifting the finger lets the parent intercept touches again.
                setParentScrollAble(true);
            } else {
                ev.getAction();
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * true allows the parent to intercept touches and false asks it not to, which is why the flag
     * is inverted before the call.
     */
    private void setParentScrollAble(boolean flag) {
        if (parentScrollView != null) {
            parentScrollView.requestDisallowInterceptTouchEvent(!flag);
        }
    }
}
