/*
 * Holds the name of the app-specific permission used by the Getui push service.
 */
package com.jalveno.mallgocustomer;

public final class Manifest {
  public static final class permission {
    public static final String mallgocustomer = "getui.permission.GetuiService.com.jalveno.mallgocustomer";
  }
}
