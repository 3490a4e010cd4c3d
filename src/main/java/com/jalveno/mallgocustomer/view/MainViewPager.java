/*
 * Lets the main tab pager's finger swiping be switched off. While the flag is false, the pager
 * neither intercepts nor consumes touches, so they still reach its children and its parent.
 */
package com.jalveno.mallgocustomer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the main tabs; setScanScroll(false) turns finger swiping off, so pages change only
 * through setCurrentItem.
 */
public class MainViewPager extends ViewPager {

    // 是否可以左右滑动
    private boolean isCanScroll = true;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off this returns false before asking ViewPager, so the pager never takes
        // the gesture from a child.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
