/*
 * Runnable that reports loading finished to the view's listener, then clears touchReady.
 */
package com.amap.indoor;

final class DisableFlagTask
  implements Runnable
{
  private MapView2 view;

  DisableFlagTask(MapView2 view)
  {
    this.view = view;
  }

  public final void run()
  {
    try
    {
      this.view.listener.onLoadingStateChanged(false);
    }
    catch (Exception e)
    {
    }
    // Runs even if the listener call throws.
    this.view.touchReady = false;
  }
}
