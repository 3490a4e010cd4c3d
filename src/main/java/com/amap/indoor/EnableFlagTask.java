package com.amap.indoor;

final class EnableFlagTask
  implements Runnable
{
  private IndoorMapView view;

  EnableFlagTask(IndoorMapView parambe)
  {
    this.view = parambe;
  }

  /**
   * Listener is told first, then touch input is enabled, even if the callback throws.
   */
  public final void run()
  {
    try
    {
      if (this.view.listener != null)
        this.view.listener.onReadyStateChanged(true);
    }
    catch (Exception localException)
    {
    }
    this.view.touchReady = true;
  }
}
