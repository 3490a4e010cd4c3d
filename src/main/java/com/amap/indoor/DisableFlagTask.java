package com.amap.indoor;

final class DisableFlagTask
  implements Runnable
{
  private IndoorMapView view;

  DisableFlagTask(IndoorMapView parambe)
  {
    this.view = parambe;
  }

  /**
   * No null check on listener; a null listener throws and is swallowed, and the flag is still
   * cleared.
   */
  public final void run()
  {
    try
    {
      this.view.listener.onReadyStateChanged(false);
    }
    catch (Exception localException)
    {
    }
    this.view.touchReady = false;
  }
}
