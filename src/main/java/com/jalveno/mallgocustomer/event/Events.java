/*
 * Two empty event types whose class alone carries the meaning.
 */
package com.jalveno.mallgocustomer.event;

public class Events {
    public static class RefreshDataEvent {}

    public static class getPushCid{}
}
