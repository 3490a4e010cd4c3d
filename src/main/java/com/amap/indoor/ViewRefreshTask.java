package com.amap.indoor;

/**
 * Runnable that forces a refresh, redraws the view and notifies the listener; a listener exception
 * is swallowed so it cannot abort the refresh.
 */
final class ViewRefreshTask
  implements Runnable
{
  private MapView2 view;

  ViewRefreshTask(MapView2 view)
  {
    this.view = view;
  }

  public final void run()
  {
    // a full render of the features, not just a redraw of the cached bitmaps
    this.view.requestRender();
    this.view.invalidate();
    if (this.view.listener != null)
    {
      try
      {
        this.view.listener.onMapRefresh();
      }
      catch (Exception e)
      {
      }
    }
  }
}
