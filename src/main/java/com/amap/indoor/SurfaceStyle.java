/*
 * Plain holder of surface colors, border width and type, which IndoorStyle.parse assigns directly.
 */
package com.amap.indoor;

public class SurfaceStyle
{
	public int type;
	public int surfaceColor;
	public int surfaceBorderColor;
	public int surfaceBorderWidth;

	public SurfaceStyle(IndoorStyle owner)
	{
	}
}
