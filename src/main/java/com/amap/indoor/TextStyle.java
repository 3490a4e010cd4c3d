/*
 * Plain holder of text size, width and colors, which IndoorStyle.parse assigns directly.
 */
package com.amap.indoor;

public class TextStyle
{
	public int textSize;
	public int textColor;
	public int textWidth;
	public int textGrowColor;

	public TextStyle(IndoorStyle owner)
	{
	}
}
