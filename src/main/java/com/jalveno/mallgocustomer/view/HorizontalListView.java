/*
 * Lays out all adapter items at once, each at its natural width, and moves across them by
 * scrolling the whole view. A GestureDetector fed from dispatchTouchEvent turns drags into direct
 * scrollTo calls, flings into Scroller animation applied in computeScroll, and taps into item
 * clicks. isDragged and isFlinging follow the current gesture so the stop listener is called once
 * per drag or fling. mMaxX, found during layout, bounds every scroll. Adapter changes rebuild all
 * children through the DataSetObserver.
 */
package com.jalveno.mallgocustomer.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontally scrolling list. Every adapter item is a child laid out left to right and the list
 * scrolls itself with scrollTo, so the x offset is getScrollX(). Taps go to the
 * OnItemClickListener; when a drag or fling comes to rest the OnStopScrollListener gets the offset.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * 滚动停止的回调
     */
    public interface OnStopScrollListener {
        /**
         * @param currentScrollPosition 当前横向滚动的距离(px)
         */
        void OnStopScrollListener(int currentScrollPosition);
    }

    /**
     * Set by setAdapter; fillChildren and the tap handler read it, so an adapter must be set
     * before data or taps arrive.
     */
    private ListAdapter mAdapter;
    private OnStopScrollListener onStopScrollListener;
    /**
     * Drives flings and setSelection animations; computeScroll applies its position frame by
     * frame.
     */
    private Scroller mScroller;
    private GestureDetector mGesture;
    // 最大可滚动距离，布局时计算
    private int mMaxX = 0;
    // 手指按下后是否拖动过
    private boolean isDragged = false;
    // 是否正在惯性滚动
    private boolean isFlinging = false;

    /**
     * Both callbacks rebuild every child and then ask for a new measure and layout, so positions
     * and mMaxX follow the new data.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, mOnGesture);
    }

    public void setOnStopScrollListener(OnStopScrollListener onStopScrollListener) {
        this.onStopScrollListener = onStopScrollListener;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Moves the observer to the new adapter so the old adapter no longer rebuilds this
            // view.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataObserver);
        // Old children belonged to the previous adapter and are dropped; any running animation
        // stops and the offset goes back to the start.
        removeAllViewsInLayout();
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        fillChildren();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls until the item at position sits at the left edge (or as far as the list goes).
     */
    @Override
    public void setSelection(int position) {
        // The target is the child's left edge less the left padding, capped at mMaxX. For example,
        // a child at left 500 with padding 20 and mMaxX 300 scrolls to 300. Children must already
        // be laid out.
        int x = Math.min(getChildAt(position).getLeft() - getPaddingLeft(), mMaxX);
        mScroller.forceFinished(true);
        // Cleared so that the end of this animation does not report a stop as if a fling had
        // ended.
        isFlinging = false;
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    /**
     * One child per adapter item; the old child at the same position is handed back as
     * convertView.
     */
    private void fillChildren() {
        // Copied first because removeAllViewsInLayout empties the child list.
        View[] oldChildren = new View[getChildCount()];
        for (int i = 0; i < oldChildren.length; i++) {
            oldChildren[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Reuse is by index: the old child at i is offered as convertView, and old children
            // past the new count are dropped.
            View child = mAdapter.getView(i, i < oldChildren.length ? oldChildren[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // An item without layout params gets wrap_content width and the full height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Adds the child without requesting a layout; the callers request one afterwards.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is measured exactly; wrap or match width is measured unconstrained, so
            // each item takes its natural width and the row can be wider than the view.
            int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Width follows the parent's spec. Height wraps the tallest child plus vertical padding:
        // children 80 and 120 high with 10 padding on each side give 140, unless the spec limits
        // it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children keep fixed content positions; scrolling shifts them all through getScrollX
            // instead of moving each one.
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // The largest offset is content end plus right padding minus view width, floored at 0. For
        // example, left ending at 1020 with right padding 20 in a 600 wide view gives 440.
        mMaxX = Math.max(0, left + getPaddingRight() - getWidth());
        // Pulls the offset back when the content has shrunk below the current scroll.
        if (getScrollX() > mMaxX) {
            scrollTo(mMaxX, 0);
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its position and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else if (isFlinging) {
            // 惯性滚动结束
            isFlinging = false;
            notifyStopScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first and the detector second; the result is true if either one
        // handled it.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        // A drag released without a fling stops here; a fling reports from computeScroll.
        if (ev.getAction() == MotionEvent.ACTION_UP && isDragged && !isFlinging) {
            notifyStopScroll();
        }
        return handled;
    }

    /**
     * Reports the current horizontal scroll offset in pixels.
     */
    private void notifyStopScroll() {
        if (onStopScrollListener != null) {
            onStopScrollListener.OnStopScrollListener(getScrollX());
        }
    }

    private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch-down stops any running fling or animation and starts a new gesture with both
            // flags cleared.
            mScroller.forceFinished(true);
            isFlinging = false;
            isDragged = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Any drag marks the gesture, so releasing it without a fling reports a stop.
            isDragged = true;
            // 横向拖动时不让外层列表拦截
            getParent().requestDisallowInterceptTouchEvent(true);
            // distanceX is previous x minus current x, so a leftward drag raises the offset. The
            // result is clamped to 0 through mMaxX.
            scrollTo(Math.max(0, Math.min(mMaxX, getScrollX() + (int) distanceX)), 0);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            isFlinging = true;
            // Velocity is negated because a leftward fling, with negative velocityX, must raise
            // the offset. The min and max bounds keep the fling in 0 through mMaxX.
            mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // 点击的位置加上滚动距离即为子View中的坐标
            int x = (int) e.getX() + getScrollX();
            int y = (int) e.getY();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                    // The child index equals the item position, because fillChildren adds one
                    // child per item in order.
                    performItemClick(child, i, mAdapter.getItemId(i));
                    break;
                }
            }
            return true;
        }
    };
}
