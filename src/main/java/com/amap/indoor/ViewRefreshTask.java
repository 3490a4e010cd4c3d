package com.amap.indoor;

/**
 * Runnable that forces a refresh, redraws the view and notifies the listener; a listener exception
 * is swallowed so it cannot abort the refresh.
 */
final class ViewRefreshTask
  implements Runnable
{
  private IndoorMapView view;

  ViewRefreshTask(IndoorMapView parambe)
  {
    this.view = parambe;
  }

  public final void run()
  {
    // synthetic accessor into the view
    IndoorMapView.access$2900(this.view, true);
    this.view.invalidate();
    if (this.view.listener != null)
    {
      try
      {
        this.view.listener.onViewRefreshed();
      }
      catch (Exception localException)
      {
      }
    }
  }
}
