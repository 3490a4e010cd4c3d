/*
 * Holds a single shared instance in a public, mutable static field.
 */
package com.amap.indoor;

public abstract class SharedInstanceHolder
{
  public static SharedInstanceHolder instance;
}
