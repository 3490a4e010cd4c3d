/*
 * A mutable slot that ParseCallback methods fill with their result; it stays null until set.
 */
package com.amap.indoor;

public class ResultHolder {
    public Object result = null;
}
