/*
 * LinearLayout that records its laid-out size, reports it to an optional SizeListener, and shifts
 * itself by offsetX and offsetY after each layout pass whose bounds changed.
 */
package com.amap.indoor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OffsetLayout extends LinearLayout {
	public float offsetX;
	public float offsetY;
	public float[] position = new float[2];
	TextView label;
	public int width;
	public int height;
	OffsetLayout.SizeListener listener;

	public OffsetLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

	public OffsetLayout(Context context) {
      super(context);
      // Only this constructor creates the label; a layout built from attributes leaves it null.
      this.label = new TextView(context);
   }

	public void reset() {
   }

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // Size comes from the layout edges, e.g. left 40 and right 100 give width 60.
      this.width = right - left;
      this.height = bottom - top;
      if(this.listener != null) {
         this.listener.onSizeChanged(this.width, this.height);
      }

      // An invisible layout is nudged by one pixel and then set to GONE.
      if(this.getVisibility() == View.INVISIBLE) {
         this.offsetLeftAndRight(1);
         this.setVisibility(View.GONE);
      }

      if(changed) {
          // Offsets are truncated to whole pixels, so 12.7 moves 12.
          offsetLeftAndRight((int) this.offsetX);
          offsetTopAndBottom((int) this.offsetY);
      }

   }

	public static interface SizeListener {
		void onSizeChanged(int width, int height);
	}
}
