package com.amap.indoor;

/**
 * Runnable that only asks the view to render again.
 */
final class ViewUpdateTask
  implements Runnable
{
  private IndoorMapView view;

  ViewUpdateTask(IndoorMapView parambe)
  {
    this.view = parambe;
  }

  public final void run()
  {
    this.view.requestRender();
  }
}
