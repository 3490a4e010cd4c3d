/*
 * Callbacks reporting a request's start, load, end and removal, plus changes to its size and
 * visibility.
 */
package com.amap.indoor;

public interface MapEventListener {
    void onEnd(AbstractHttpRequest request);

    void onLoaded(AbstractHttpRequest request);

    void onRemoved(AbstractHttpRequest request);

    void onSizeChanged(AbstractHttpRequest request, int width, int height);

    void onStart(AbstractHttpRequest request);

    void onVisibilityChanged(AbstractHttpRequest request, boolean visible);
}
