/*
 * Pairs an untyped data payload with its etag string.
 */
package com.jalveno.mallgocustomer.entity;

public class ETagProxy {

    public Object data;

    public String etag;

}
