/*
 * View that draws a single bitmap through a rotation matrix and, when clicks are enabled and a
 * callback is set, asks that MapView2 to reset its rotation. The setBitmap and rotate methods each
 * trigger a redraw. The release method recycles the bitmap and drops the matrix and paint, after
 * which onDraw draws nothing.
 */
package com.amap.indoor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

public class RotatableImageView extends View implements View.OnClickListener {
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private Paint paint;
	private PaintFlagsDrawFilter drawFilter;
   MapView2 callback;
   boolean enabled = false;

	public RotatableImageView(Context context) {
      super(context);
      initPaint();
   }

	public void setCallback(MapView2 callback) {
      this.callback = callback;
   }

	private void initPaint() {
      if(this.paint == null) {
         this.paint = new Paint();
         this.paint.setAntiAlias(true);
      }

      this.drawFilter = new PaintFlagsDrawFilter(0, 3);
   }

	public void setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
      this.invalidate();
   }

	public void rotate(float degrees) {
      if(this.bitmap != null) {
         // setRotate replaces any earlier rotation rather than adding to it, pivoting on the
         // bitmap's centre; integer halving puts the pivot of a 101-pixel width at 50.
         this.matrix.setRotate(degrees, this.bitmap.getWidth() / 2, this.bitmap.getHeight() / 2);
         this.invalidate();
      }
   }

	protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      canvas.setDrawFilter(this.drawFilter);
      if(this.bitmap != null && this.matrix != null) {
         canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
      }
   }

	public void onClick(View view) {
      // Both a callback and setClickEnabled(true) are required.
      if(this.callback != null && this.enabled) {
         this.callback.resetRotation();
      }
   }

	public void setClickEnabled(boolean enabled) {
      this.enabled = enabled;
   }

	public void release() {
      if(this.bitmap != null) {
         this.bitmap.recycle();
      }

      this.matrix = null;
      this.paint = null;
   }
}
