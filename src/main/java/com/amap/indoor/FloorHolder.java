package com.amap.indoor;

public class FloorHolder {
    public IndoorResult floor = null;
    public int defaultFloor = 0;

    /**
     * Uses the result's code when present, otherwise defaultFloor.
     */
    public static int resolveFloor(FloorHolder floorHolder) {
        if (floorHolder.floor == null) {
            return floorHolder.defaultFloor;
        }
        return floorHolder.floor.code;
    }

    /**
     * True when the resolved floor number is 1 or 7.
     */
    public static boolean isFloorInvalid(FloorHolder floorHolder) {
        return !StatusUtil.isOkStatus(resolveFloor(floorHolder));
    }

    /**
     * True when the request was answered with code 1: isFloorInvalid and isOkStatus name the
     * success codes (1, 7) as the failing ones.
     */
    public boolean isSuccess() {
        return isFloorInvalid(this);
    }
}
