/*
 * Indoor map result that adds one building record to IndoorResult's status fields.
 */
package com.amap.indoor;

/**
 *  室内地图服务响应
 * 
 */
public class BuildingMapResponse extends IndoorResult
{
	public BuildingRecord building = new BuildingRecord();

}
