/*
 * Shows two image buttons side by side; releasing them calls the MapView2 listener's zoomIn or
 * zoomOut. setImages must run first, since it stores the six bitmaps, sizes the row and adds both
 * buttons. bindListeners then routes touches on both buttons to onTouch. setListener and
 * setCallbackEnabled(true) must both be called before a release reaches the listener.
 * setEnabledStates switches a button to its disabled image and stops its pressed image and
 * callback.
 */
package com.amap.indoor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FloorButtonsView  extends LinearLayout implements View.OnTouchListener{

    private Bitmap upNormal;

    private Bitmap upPressed;

    private Bitmap downNormal;

    private Bitmap downPressed;

    private Bitmap upDisabled;

    private Bitmap downDisabled;

    private ImageView upButton;

    private ImageView downButton;

    private MapView2 listener;
    
    private boolean upEnabled = true;
    
    private boolean downEnabled = true;
    
    /**
     * Stays false until setCallbackEnabled(true) is called, so until then releases only restore
     * the normal images and call nothing.
     */
    boolean callbackEnabled = false;

    public FloorButtonsView(Context context) {
        super(context);

        upButton = new ImageView(context);

        downButton = new ImageView(context);
    }

    public void setImages(Bitmap upNormal, Bitmap downNormal, Bitmap upPressed, Bitmap downPressed, Bitmap upDisabled, Bitmap downDisabled) {
        this.upNormal = upNormal;

        this.downNormal = downNormal;

        this.upPressed = upPressed;

        this.downPressed = downPressed;

        this.upDisabled = upDisabled;

        this.downDisabled = downDisabled;

        this.upButton.setImageBitmap(this.upNormal);

        this.downButton.setImageBitmap(this.downNormal);

        // The row is sized from the up image alone, at twice its width and the same height. For
        // example, a 48×48 image gives a 96×48 row.
        LayoutParams layoutParams = new LayoutParams(this.upNormal.getWidth() * 2, this.upNormal.getHeight());

        layoutParams.gravity = android.view.Gravity.CENTER;

        setLayoutParams(layoutParams);

        setOrientation(LinearLayout.HORIZONTAL);

        addView(upButton);
        addView(downButton);
    }

    public void setListener(MapView2 listener) {
        this.listener = listener;
    }
    
    /**
     * The same flags gate onTouch, so a disabled button keeps its disabled image through presses.
     */
    public void setEnabledStates(boolean up, boolean down){
    	this.upEnabled = up;
    	this.downEnabled = down;
    	if(!upEnabled){
    		this.upButton.setImageBitmap(upDisabled);
    	}else{
    	this.upButton.setImageBitmap(this.upNormal);
    	}
    	if(!downEnabled){
    		this.downButton.setImageBitmap(downDisabled);
    	}else{
    	this.downButton.setImageBitmap(downNormal);
    	}
    }

    public void bindListeners(){
        upButton.setOnTouchListener(this);

        downButton.setOnTouchListener(this);
    }

    /**
     * ACTION_DOWN is consumed even on a disabled button, so the same gesture's ACTION_UP is still
     * delivered here; the UP branch then returns false. A disabled button shows no pressed image
     * and fires no callback.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (upButton.equals(view)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            	if(upEnabled)
                upButton.setImageBitmap(upPressed);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
            	if(upEnabled){
                upButton.setImageBitmap(upNormal);
                if(callbackEnabled)
                listener.zoomIn();
            	}
            }
        } else if (downButton.equals(view)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            	if(downEnabled)
                downButton.setImageBitmap(downPressed);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
            	if(downEnabled)
                	{
                	downButton.setImageBitmap(downNormal);
                	if(callbackEnabled)
                listener.zoomOut();
                	}
            }
        }
        return false;
    }

    /**
     * Recycles each bitmap that is not null and drops both buttons. Call it only once the view is
     * no longer shown or touched, because onTouch and the images rely on these objects.
     */
    public void releaseBitmaps() {
        if (null != upNormal) {
            upNormal.recycle();
            upNormal = null;
        }
        if (null != downNormal) {
            downNormal.recycle();
            downNormal = null;
        }
        if (null != upPressed) {
            upPressed.recycle();
            upPressed = null;
        }
        if (null != downPressed) {
            downPressed.recycle();
            downPressed = null;
        }
        if(null != upDisabled) {
        	upDisabled.recycle();
        	upDisabled = null;
        }
        if(null != downDisabled){
        	downDisabled.recycle();
        	downDisabled = null;
        }
        upButton = null;
        downButton = null;
    }

	public void setCallbackEnabled(boolean callbackEnabled) {
		this.callbackEnabled = callbackEnabled;
	}
}
