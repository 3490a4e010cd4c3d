/*
 * Holds one Matrix as the drawable's transform. fitImage resets it to a centred fit, pinches scale
 * it about the focus point, and one-finger moves translate it; after each pinch or move,
 * fixTranslation clamps it again. saveScale tracks zoom relative to the fit so pinches stay inside
 * the limits. canScrollHorizontally reads the same matrix, which tells a pager whether a drag
 * should pan or turn the page.
 */
package com.jalveno.mallgocustomer.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom (1x to 3x of the fitted size) and one-finger pan. The image is fitted
 * and centred whenever it or the view size changes, and is never panned past its edges.
 */
public class TouchImageView extends ImageView {

    /**
     * Upper bound on saveScale; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 3f;

    private Matrix matrix = new Matrix();
    // 相对于适配屏幕大小的缩放倍数
    private float saveScale = 1f;
    private float lastX;
    private float lastY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product is clamped and the factor applied is new over old. For example, at
                // 2.5 a pinch factor of 1.5 is capped at 3, so the matrix grows by 1.2.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, saveScale * detector.getScaleFactor()));
                float factor = newScale / saveScale;
                saveScale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling about the focus point can open a gap at an edge, so the translation is
                // fixed right after.
                fixTranslation();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new drawable starts again at the fitted size.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits; before the first layout the width is 0 and fitImage returns early.
        fitImage();
    }

    /**
     * 图片等比缩放到完整显示在View中并居中
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Skipped with no drawable, no view size yet, or no intrinsic width (a colour drawable
        // reports -1), since the ratios below divide by these.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit. A 2000x1000 image in a 1000x1000 view
        // scales by 0.5 and is moved 250 down to centre it.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        saveScale = 1f;
        setImageMatrix(matrix);
    }

    /**
     * The image rectangle on screen under the current matrix.
     */
    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        // Maps the drawable's bounds through the matrix to get its edges on screen.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Centres an axis the image does not fill, otherwise closes any gap at its edges.
     */
    private void fixTranslation() {
        RectF rect = getImageRect();
        float dx = 0;
        float dy = 0;
        // An axis narrower than the view is centred: width 600 in a 1000 view with left at 100
        // shifts by 100 to left 200. A wider axis moves only enough to close a gap at one edge.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * True while the zoomed image has more to show on that side (negative direction = left).
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null) {
            return false;
        }
        RectF rect = getImageRect();
        if (direction < 0) {
            // The 1 px margin keeps float rounding at an edge from blocking page turns.
            return rect.left < -1;
        }
        return rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so isInProgress is current when a move is
        // checked.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 双指缩放时不让ViewPager翻页
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 继续用留下的手指拖动
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped while pinching, but lastX and lastY still update so panning
                // resumes without a jump.
                if (!scaleDetector.isInProgress() && getDrawable() != null) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fixTranslation();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Consumes every touch so the rest of the gesture keeps coming to this view.
        return true;
    }
}
