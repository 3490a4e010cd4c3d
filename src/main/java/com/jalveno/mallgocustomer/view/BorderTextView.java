/*
 * Text view that strokes a rectangle in the chosen colour and then lets TextView draw its text on
 * top. The colour starts black, and setColor invalidates the view so the new outline appears on
 * the next draw.
 */
package com.jalveno.mallgocustomer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class BorderTextView extends TextView {

	private Integer color = Color.BLACK;
	private int sroke_width = 3;

	public BorderTextView(Context context) {
		super(context);
	}

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(color);
		
		// Top and left edges sit 1.5 dp in, converted to pixels for the screen density, while
		// right and bottom edges sit sroke_width (3) pixels inside the width and height; at
		// density 2 that is 3 px on every side.
		float inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1.5F, getContext().getResources().getDisplayMetrics());
		canvas.drawLine(inset, inset, getWidth() - sroke_width, inset,
				paint);
		canvas.drawLine(inset, inset, inset, getHeight() - sroke_width,
				paint);
		canvas.drawLine(getWidth() - sroke_width, inset, getWidth()
				- sroke_width, getHeight() - sroke_width, paint);
		canvas.drawLine(inset, getHeight() - sroke_width, getWidth()
				- sroke_width, getHeight() - sroke_width, paint);
		
		super.onDraw(canvas);

	}

	public void setColor(int color) {
		this.color = color;
		invalidate();

	}
}
