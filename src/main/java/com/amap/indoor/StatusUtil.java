/*
 * isOkStatus is false for codes 1 and 7 and true for every other int.
 */
package com.amap.indoor;

public class StatusUtil {
    public static boolean isOkStatus(int status) {
        return (status == 1 || status == 7) ? false : true;
    }
}
