/*
 * Runnable that only calls requestRender on the view, without invalidate or listener notification.
 */
package com.amap.indoor;

final class ViewUpdateTask
  implements Runnable
{
  private MapView2 view;

  ViewUpdateTask(MapView2 view)
  {
    this.view = view;
  }

  public final void run()
  {
    this.view.requestRender();
  }
}
