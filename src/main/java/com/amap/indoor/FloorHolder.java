package com.amap.indoor;

public class FloorHolder {
    public IndoorResult floor = null;
    public int defaultFloor = 0;

    /**
     * Uses the result's floorId when present, otherwise defaultFloor.
     */
    public static int resolveFloor(FloorHolder floorHolder) {
        if (floorHolder.floor == null) {
            return floorHolder.defaultFloor;
        }
        return floorHolder.floor.floorId;
    }

    /**
     * True when the resolved floor number is 1 or 7.
     */
    public static boolean isFloorInvalid(FloorHolder floorHolder) {
        return !StatusUtil.isOkStatus(resolveFloor(floorHolder));
    }

    public boolean isInvalid() {
        return isFloorInvalid(this);
    }
}
