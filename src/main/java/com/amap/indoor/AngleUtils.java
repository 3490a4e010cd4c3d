/*
 * Computes the direction from one point to another as an angle in radians, counterclockwise from
 * the positive x axis, choosing the quadrant formula from the signs of the x and y differences.
 */
package com.amap.indoor;

/**
 * Angle calculation utilities
 * <br />
 */
public class AngleUtils {

	
	
    /**
     * The result lies in (0, 2π]. For example, (0,0) to (1,1) gives atan(1) = π/4, (0,0) to (1,0)
     * gives 2π rather than 0, and two equal points give 3π/2.
     */
    public static double computeBearing(double startX, double startY, double stopX, double stopY) {
        double radian = 0;
        double contact1 = stopX - startX;
        double contact2 = stopY - startY;

        double hypotenuse = contact1;

        if (contact1 > 0) {
            if (contact2 > 0) {
                radian = Math.atan(contact2 / hypotenuse);
            } else {
                radian = 2 * Math.PI - Math.atan(-contact2 / hypotenuse);
            }
        } else {
            if (contact2 > 0) {
                if (contact1 == 0) {
                    radian =  Math.PI/ 2;
                } else {
                    radian = Math.PI - Math.atan(-contact2 / hypotenuse);
                }
            } else {
                if (contact1 == 0) {
                    radian = Math.PI + Math.PI / 2;
                } else {
                    radian = Math.PI + Math.atan(contact2 / hypotenuse);
                }
            }
        }

        return radian;
    }
}
