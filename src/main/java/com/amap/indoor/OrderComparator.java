package com.amap.indoor;

import java.util.Comparator;

/**
 * Orders features by the renderer's order value for their geometry name, lowest first.
 */
final class OrderComparator implements Comparator {
    private MapRenderer renderer;

    OrderComparator(MapRenderer mapRenderer) {
        this.renderer = mapRenderer;
    }

    public final int compare(Object first, Object second) {
        // Subtraction can overflow if order values are far apart.
        return MapRenderer.getOrderByName(this.renderer, ((MapFeature) first).getGeometry().name) - MapRenderer.getOrderByName(this.renderer, ((MapFeature) second).getGeometry().name);
    }
}
