package com.jalveno.mallgocustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that mirrors its scroll position to a linked one; link both ways with
 * setAnotherView on each side.
 */
public class SynchHorizonScrollView extends HorizontalScrollView {

    private SynchHorizonScrollView anotherView;
    // 正在被另一个View同步滚动时为true，避免来回互相调用
    private boolean isSyncing = false;

    public SynchHorizonScrollView(Context context) {
        super(context);
    }

    public SynchHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnotherView(SynchHorizonScrollView anotherView) {
        this.anotherView = anotherView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A scroll caused by the other view is not sent back to it.
        if (anotherView != null && !isSyncing) {
            // scrollTo calls onScrollChanged on the other view at once. The flag keeps that call
            // from echoing back here. The other view keeps its own vertical position.
            anotherView.isSyncing = true;
            anotherView.scrollTo(l, anotherView.getScrollY());
            anotherView.isSyncing = false;
        }
    }
}
