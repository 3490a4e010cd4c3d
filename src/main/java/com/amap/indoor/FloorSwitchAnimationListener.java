/*
 * Finishes a floor switch when the animation it listens to ends: resets the controller, flags a
 * full render, notifies layers, selects the floor on the loader, recenters and fades the view back
 * in over the stored duration, then tells the listener which floor was selected.
 */
package com.amap.indoor;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class FloorSwitchAnimationListener
  implements Animation.AnimationListener
{
  private MapView2 view;
  private int floor;
  private long duration;

  FloorSwitchAnimationListener(MapView2 view, int floor, long duration)
  {
    this.view = view;
    this.floor = floor;
    this.duration = duration;
  }

  public final void onAnimationEnd(Animation animation)
  {
    try
    {
      this.view.controller.resetState();
      // the next draw of the view does a full render
      this.view.resetPending = true;
      // A layer that throws stops the remaining layers but not the floor switch.
      try
      {
        // Read before selectFloor so layers receive the floor that was current before this switch.
        int oldFloor = this.view.loader.getFloor().recordId;
        if (this.view.layers != null)
          for (int j = 0; j < this.view.layers.size(); j++)
          {
            Layer layer = (Layer)this.view.layers.get(j);
            if (layer != null)
              layer.switchFloor(oldFloor, this.floor);
          }
      }
      catch (Exception e)
      {
      }
      this.view.loader.selectFloor(this.floor);
      this.view.computeRecenter();
      // fade the view back in on the new floor
      AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
      fadeIn.setDuration(this.duration);
      this.view.startAnimation(fadeIn);
      if (this.view.listener != null)
        this.view.listener.onFloorSelected(this.floor);
    }
    catch (Exception e)
    {
    }
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }
}
