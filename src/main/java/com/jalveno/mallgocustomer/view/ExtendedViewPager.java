package com.jalveno.mallgocustomer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager of TouchImageViews: while a zoomed image can still pan in the drag direction the drag
 * stays with the image, and only then does the pager turn the page.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // ViewPager passes dx as the finger's movement. A finger moving right (dx > 0) reveals
            // the image's left side, hence the sign flip. Views other than TouchImageView keep the
            // default check.
            return ((TouchImageView) v).canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
