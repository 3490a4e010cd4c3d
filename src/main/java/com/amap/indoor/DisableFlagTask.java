package com.amap.indoor;

final class DisableFlagTask
  implements Runnable
{
  private MapView2 view;

  DisableFlagTask(MapView2 parambe)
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
      this.view.listener.onLoadingStateChanged(false);
    }
    catch (Exception localException)
    {
    }
    this.view.touchReady = false;
  }
}
