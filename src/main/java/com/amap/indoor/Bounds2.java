/*
 * Bounding box whose constructor values act as sentinels that MapFeature's bound scans replace.
 */
package com.amap.indoor;

public class Bounds2
{
	public double maxX;
	public double maxY;
	public double minX;
	public double minY;
	
	public Bounds2()
	{
		this.maxX = Double.MIN_VALUE;
		this.maxY = Double.MIN_VALUE;
		this.minX = Double.MAX_VALUE;
		this.minY = Double.MAX_VALUE;
	}

}
