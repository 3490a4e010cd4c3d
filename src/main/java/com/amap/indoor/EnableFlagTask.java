/*
 * Runnable that tells any set listener loading has started, then sets touchReady.
 */
package com.amap.indoor;

final class EnableFlagTask
  implements Runnable
{
  private MapView2 view;

  EnableFlagTask(MapView2 view)
  {
    this.view = view;
  }

  public final void run()
  {
    try
    {
      if (this.view.listener != null)
        this.view.listener.onLoadingStateChanged(true);
    }
    catch (Exception e)
    {
    }
    // Set even when the listener throws.
    this.view.touchReady = true;
  }
}
