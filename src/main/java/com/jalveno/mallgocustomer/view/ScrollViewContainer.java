/*
 * Stacks two full-size pages vertically and scrolls the container itself between offset 0 and one
 * page height. dispatchTouchEvent sees every gesture before the children. Once a move passes the
 * touch slop at the matching edge of the visible page, it cancels the child's gesture and drags
 * the container instead. On release it animates to the chosen page with a Scroller that
 * computeScroll applies. mCurrentPage, mOffset and isDragging carry state between events, and
 * child 0 and child 1 must both exist.
 */
package com.jalveno.mallgocustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Two-page "pull up for details" container. Child 0 (page 1) and child 1 (page 2) are stacked one
 * page height apart and the container scrolls between them: dragging up past the bottom of page 1
 * opens page 2 and calls LoadDetailCallBack, dragging down at the top of page 2 goes back.
 */
public class ScrollViewContainer extends RelativeLayout {

    /**
     * 上拉显示第二页时的回调
     */
    public interface LoadDetailCallBack {
        void onLoadDetail();
    }

    // 超过页面高度的这一比例松手即翻页
    private static final float SWITCH_RATIO = 0.2f;

    private LoadDetailCallBack loadDetailCallBack;
    private Scroller mScroller;
    /**
     * The minimum finger travel from the down point before a move can start a page drag.
     */
    private int mTouchSlop;
    private View topView;
    private View bottomView;
    // 当前显示的页：0 第一页，1 第二页
    private int mCurrentPage = 0;
    /**
     * mDownY is where the gesture began, used for the slop check; mLastY is the previous event's
     * y, used for the per-move delta.
     */
    private float mDownY;
    private float mLastY;
    // 当前滚动距离，0 为第一页，页面高度为第二页
    private float mOffset = 0;
    // 是否正在拖动翻页
    private boolean isDragging = false;

    public ScrollViewContainer(Context context) {
        super(context);
        init(context);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLoadDetailCallBack(LoadDetailCallBack loadDetailCallBack) {
        this.loadDetailCallBack = loadDetailCallBack;
    }

    /**
     * Each page is exactly as large as the container.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the container's own size is known; both pages are then measured to
        // exactly that size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pageWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int pageHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        getChildAt(0).measure(pageWidthSpec, pageHeightSpec);
        getChildAt(1).measure(pageWidthSpec, pageHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        topView = getChildAt(0);
        bottomView = getChildAt(1);
        // Page 2 starts right below page 1, so a scroll of one page height shows it exactly.
        topView.layout(0, 0, topView.getMeasuredWidth(), topView.getMeasuredHeight());
        bottomView.layout(0, topView.getMeasuredHeight(), bottomView.getMeasuredWidth(),
                topView.getMeasuredHeight() + bottomView.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is negative when the finger moves up.
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // A page drag starts only once the total travel passes the slop, and only in the
                // direction the visible page can no longer scroll.
                if (!isDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    // 第一页已到底部继续上拉，或第二页已到顶部继续下拉
                    if ((mCurrentPage == 0 && dy < 0 && !topView.canScrollVertically(1))
                            || (mCurrentPage == 1 && dy > 0 && !bottomView.canScrollVertically(-1))) {
                        isDragging = true;
                        mScroller.forceFinished(true);
                        // Starts from the current scroll, which may be partway through a settle
                        // animation that was just stopped.
                        mOffset = getScrollY();
                        // The ScrollView stops handling this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (isDragging) {
                    // An upward finger (negative dy) raises the offset, clamped to 0 through page
                    // height.
                    mOffset = Math.max(0, Math.min(topView.getHeight(), mOffset - dy));
                    scrollTo(0, (int) mOffset);
                    // Consumed here, so the children see no moves while the container is dragging.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // On release, page 1 opens page 2 past 20% of the page height, and page 2
                    // returns only below 80%. With a 1000 px page, release at 250 from page 1 goes
                    // to 1000, and release at 850 from page 2 stays at 1000.
                    int pageHeight = topView.getHeight();
                    int target;
                    if (mCurrentPage == 0) {
                        target = getScrollY() > pageHeight * SWITCH_RATIO ? pageHeight : 0;
                    } else {
                        target = getScrollY() < pageHeight * (1 - SWITCH_RATIO) ? 0 : pageHeight;
                    }
                    mScroller.startScroll(0, getScrollY(), 0, target - getScrollY());
                    invalidate();
                    // The callback fires only on a move from page 1 to page 2, not when page 2 is
                    // kept.
                    if (target == pageHeight && mCurrentPage == 0) {
                        mCurrentPage = 1;
                        if (loadDetailCallBack != null) {
                            loadDetailCallBack.onLoadDetail();
                        }
                    } else if (target == 0) {
                        mCurrentPage = 0;
                    }
                    // The release is consumed as well, since the child's gesture was already
                    // cancelled.
                    return true;
                }
                break;
        }
        // Outside a page drag, events reach the children as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Applies the settle animation one frame at a time until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }
}
