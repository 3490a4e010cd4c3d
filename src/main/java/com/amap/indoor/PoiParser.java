/*
 * Streams the indoor-maps JSON answer through an android.util.JsonReader. After the superclass
 * reads the header, parseFromSource reads a "building" object into a BuildingRecord and hands it
 * to the listener, then walks the "Floors" array and hands each floor's MapDataSet to the listener
 * as soon as it is read. The building fields _xLon, _yLat and DefaultFloor are kept in instance
 * fields so that later Outline points and floor callbacks use them. setCallback has to be called
 * first, because every listener call goes through callback with no null check.
 */
package com.amap.indoor;

import android.util.JsonReader;
import android.util.JsonToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 室内地图建筑数据解析
 */
final class PoiParser extends ApiResultParser {

	/**
	 * The building's _xLon scaled by 1e6 and truncated to int. It is added to each Outline x value
	 * and stays 0 until _xLon is read.
	 */
	private int lonOffset = 0;
	/**
	 * The building's _yLat scaled by 1e6 and truncated to int. It is added to each Outline y
	 * value.
	 */
	private int latOffset = 0;
	/**
	 * Taken from the building's DefaultFloor (1 if it is absent) and passed with every floor to
	 * onDataLoaded.
	 */
	private int defaultFloor = 1;
	private OnLoadListener callback;

	/**
	 * Stores this service's path in the inherited rootUrl.
	 */
	public PoiParser() {
		super();
		rootUrl = "/ws/mapapi/indoor_maps/";
	}

	/**
	 * 读取浮点值
	 */
	private static double readDouble(JsonReader reader, double def) {
		// On any read failure, reader.skipValue() is tried and the default is returned, so a malformed
		// value never stops the surrounding object loop.
		double ret = 0;
		try {
			ret = reader.nextDouble();
		} catch (Exception e) {
			try {
				reader.skipValue();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			ret = def;
		}
		return ret;
	}

	/**
	 * 读取整型值
	 */
	private static int readInt(JsonReader reader, int def) {
		// Uses the same skip-and-default pattern as readDouble. For example, a JSON null is
		// consumed by skipValue and def is returned.
		int ret = 0;
		try {
			ret = reader.nextInt();
		} catch (Exception e) {
			try {
				reader.skipValue();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			ret = def;
		}
		return ret;
	}

	/**
	 * 读取字符串值
	 */
	private static String readString(JsonReader reader, String def) {
		// nextString returns numbers in string form, so only nulls, booleans, objects and arrays
		// fall back to def.
		String ret = "";
		try {
			ret = reader.nextString();
		} catch (Exception e) {
			try {
				reader.skipValue();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			ret = def;
		}
		return ret;
	}

	/**
	 * 读取楼层信息数据
	 */
	private void parseFloors(JsonReader reader) {
		// Only the next name after the building is checked. If it is not "Floors", its value is
		// skipped and no floor is delivered.
		try {
			String name = reader.nextName();
			if (name.equals("Floors")) {
				reader.beginArray();
				while (reader.hasNext()
						&& reader.peek() != JsonToken.END_ARRAY) {
					MapDataSet dataSet = new MapDataSet();
					// A floor that fails to parse ends the loop, but the floors before it have
					// already reached the listener.
					if (!parseFloorInfo(dataSet, reader)) {
						break;
					}
					// Floors are passed out one at a time with the shared defaultFloor, not
					// gathered into a list.
					callback.onDataLoaded(dataSet, defaultFloor);
				}
				reader.endArray();
			} else {
				reader.skipValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析楼层数据，包括FuncAreas和PubPoint
	 */
	private boolean parseFloorInfo(MapDataSet dataSet, JsonReader reader) {
		// Returns true only when the whole floor object was consumed. On an exception, the
		// best-effort endObject below tries to leave the reader after the object, and false stops
		// the caller's loop.
		boolean ret = false;
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				// Shared geometry fields are tried first. Only names they don't claim reach the
				// floor's own keys.
				if (!parseAreaField(dataSet, name, reader)) {
					if (name.equals("FuncAreas")) {
						reader.beginArray();
						while (reader.hasNext()) {
							if (reader.peek() == JsonToken.END_ARRAY) {
								break;
							}
							PoiInfo poi = new PoiInfo();
							if (!parseFuncArea(poi, reader)) {
								break;
							}
							dataSet.pois.add(poi);
						}
						reader.endArray();
					} else if (name.equals("PubPoint")) {
						reader.beginArray();
						while (reader.hasNext()) {
							if (reader.peek() == JsonToken.END_ARRAY) {
								break;
							}
							AreaInfo area = new AreaInfo();
							if (!parsePubPoint(area, reader)) {
								break;
							}
							dataSet.areas.add(area);
						}
						reader.endArray();
					} else {
						// Skipping unknown keys keeps the reader aligned on the next name.
						reader.skipValue();
					}
				}
			}
			reader.endObject();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reader.endObject();
			} catch (Exception e2) {
			}
		}
		return ret;
	}

	/**
	 * 解析FuncArea
	 */
	private boolean parseFuncArea(PoiInfo poi, JsonReader reader) {
		// Works like parseFloorInfo: true once the whole object is read, false after a failure.
		boolean ret = false;
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (!parseAreaField(poi, name, reader)) {
					if (name.equals("BrandID")) {
						// BrandID falls back to -1 when it can't be read as an int, and so does
						// Pid.
						poi.brandId = readInt(reader, -1);
					} else if (name.equals("Fax")) {
						poi.fax = readString(reader, "");
					} else if (name.equals("Intr")) {
						poi.intro = readString(reader, "");
					} else if (name.equals("Keyword")) {
						poi.keyword = readString(reader, "");
					} else if (name.equals("Remark")) {
						poi.note = readString(reader, "");
					} else if (name.equals("Tel")) {
						poi.tel = readString(reader, "");
					} else if (name.equals("Url")) {
						poi.url = readString(reader, "");
					} else if (name.equals("IsPoint")) {
						// IsPoint defaults to 0 for a FuncArea, while parsePubPoint defaults it to
						// 1.
						poi.isPoint = readInt(reader, 0);
					} else if (name.equals("LegendType")) {
						// The renderer keys the legend style by legendType, which the disk cache keeps.
						poi.legendType = readInt(reader, 0);
					} else if (name.equals("Number")) {
						poi.number = readString(reader, "");
					} else if (name.equals("SHOP_ID")) {
						poi.shopId = readString(reader, "");
					} else if (name.equals("OpenTime")) {
						poi.openTime = readString(reader, "");
					} else if (name.equals("PayType")) {
						poi.payType = readString(reader, "");
					} else if (name.equals("Pid")) {
						poi.pid = readInt(reader, -1);
					} else {
						reader.skipValue();
					}
				}
			}
			reader.endObject();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reader.endObject();
			} catch (Exception e2) {
			}
		}
		return ret;
	}

	/**
	 * 公共属性填写，字段不属于公共属性时返回false
	 */
	private boolean parseAreaField(GeometryBase geometry, String name,
			JsonReader reader) {
		// Returns true when name is one of the shared fields and its value has been consumed into
		// geometry. Otherwise it returns false and leaves the value unread for the caller.
		try {
			if (name.equals("_id")) {
				geometry.recordId = readInt(reader, -1);
			} else if (name.equals("Type")) {
				geometry.recordType = readInt(reader, -1);
			} else if (name.equals("Name")) {
				geometry.name = readString(reader, "");
			} else if (name.equalsIgnoreCase("Name_En")) {
				geometry.nameEn = readString(reader, "");
			} else if (name.equals("Cid")) {
				geometry.cid = readString(reader, "");
			} else if (name.equals("Area")) {
				geometry.area = (float) readDouble(reader, 0);
			} else if (name.equals("Outline")) {
				// Outline nests three arrays: polygons, then rings, then points. The groups are
				// appended to geometry.polygons, not replacing what is already there.
				ArrayList<ArrayList<ArrayList<double[]>>> xpolygons = geometry.polygons;
				try {
					reader.beginArray();
					while (reader.hasNext()) {
						if (reader.peek() == JsonToken.END_ARRAY) {
							break;
						}
						ArrayList<ArrayList<double[]>> ringGroup = new ArrayList<ArrayList<double[]>>();

						reader.beginArray();
						while (reader.hasNext()) {
							if (reader.peek() == JsonToken.END_ARRAY) {
								break;
							}
							ArrayList<double[]> ring = new ArrayList<double[]>();

							reader.beginArray();
							while (reader.hasNext()) {
								if (reader.peek() == JsonToken.END_ARRAY) {
									break;
								}

								// A ring is a flat run of int pairs. With lonOffset 116500000 and
								// latOffset 39900000, the ring [10,20,-5,7] gives the points
								// (116500010, 39900020) and (116499995, 39900027).
								int lon = reader.nextInt() + lonOffset;
								int lat = reader.nextInt() + latOffset;
								ring.add(new double[] { lon, lat });
							}
							reader.endArray();
							ringGroup.add(ring);
						}
						reader.endArray();

						xpolygons.add(ringGroup);
					}
					reader.endArray();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return false;
			}
		} catch (Exception e) { // 需要跳过之后的部分
			// Returning false sends the name on to the caller's own key checks, which end in
			// skipValue.
			return false;
		}
		return true;
	}

	/**
	 * 解析PubPoint
	 */
	private boolean parsePubPoint(AreaInfo area, JsonReader reader) {
		// Fills an AreaInfo the same way parseFuncArea fills a PoiInfo.
		boolean ret = false;
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (!parseAreaField(area, name, reader)) {
					if (name.equals("FuncID")) {
						area.funcId = readInt(reader, -1);
					} else if (name.equals("IsHide")) {
						area.isHide = readInt(reader, 0);
					} else if (name.equals("Tel")) {
						area.tel = readString(reader, "");
					} else if (name.equals("Remark")) {
						area.remark = readString(reader, "");
					} else if (name.equals("IsPoint")) {
						area.isPoint = readInt(reader, 1);
					} else if (name.equals("OpenTime")) {
						area.openTime = readString(reader, "");
					} else {
						reader.skipValue();
					}
				}
			}
			reader.endObject();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reader.endObject();
			} catch (Exception e2) {
			}
		}
		return ret;
	}

	@Override
	public final int parseFromSource(JsonReader reader, ResultHolder holder) {
		// This method returns this code when the header fails to parse or the answer's code is not
		// 1.
		int errorCode = 10011;
		BuildingMapResponse response = new BuildingMapResponse();
		// Set before the superclass parse so the header it reads lands in this response, whose
		// code is checked next.
		holder.result = response;
		int parsedCode;
		try
		{
			parsedCode = super.parseFromSource(reader, holder);
		} catch (Exception e) {
			return errorCode;
		}

		// When the code is not 1, the method returns before the try/finally, so no listener method
		// is called.
		if (response.code != 1) {
			return errorCode;
		}
		boolean loaded = false;
		try {
			response.building = new BuildingRecord();
			BuildingRecord buildingInfo = response.building;
			try {
				// Only the first name of the body is checked, and onBuildingLoaded fires only when
				// that name is "building".
				reader.beginObject();
				String name = reader.nextName();
				if (name.equals("building")) {
					reader.beginObject();
					while (reader.hasNext()) {
						name = reader.nextName();
						// id and _id are checked before parseAreaField, which would otherwise read
						// _id as the int recordId. Here it becomes the string id.
						if (name.equals("id") || name.equals("_id")) {
							buildingInfo.id = readString(reader, "");
						} else if (parseAreaField(buildingInfo, name, reader)) {
							// 已作为公共属性读取
						} else if (name.equals("Version")) {
							buildingInfo.version = readInt(reader, 1);
						} else if (name.equals("Adcode")) {
							buildingInfo.adcode = readString(reader, "");
						} else if (name.equals("Address")) {
							buildingInfo.address = readString(reader, "");
						} else if (name.equals("GroundFloors")) {
							buildingInfo.groundFloors = readInt(reader, 0);
						} else if (name.equals("Fax")) {
							buildingInfo.fax = readString(reader, "");
						} else if (name.equals("High")) {
							buildingInfo.height = readInt(reader, 0);
						} else if (name.equals("NotFree")) {
							buildingInfo.notFree = readInt(reader, 0);
						} else if (name.equals("OpenTime")) {
							buildingInfo.openTime = readString(reader, "");
						} else if (name.equals("DefaultFloor")) {
							buildingInfo.defaultFloor = readInt(reader, 1);
							// Copied into the field so that floors parsed later carry it to the
							// listener.
							defaultFloor = buildingInfo.defaultFloor;
						} else if (name.equals("FrontAngle")) {
							buildingInfo.frontAngle = readDouble(reader, 0);
						} else if (name.equals("Postcode")) {
							buildingInfo.postcode = readString(reader, "");
						} else if (name.equals("Remark")) {
							// Remark holds JSON text that may be wrapped in quotes. One leading
							// and one trailing quote are stripped first, so "\"{...}\"" becomes
							// {...}. Each key is read separately, so a missing FL_NAME does not
							// stop location or pano. Unparseable text leaves only the raw remark.
							buildingInfo.remark = readString(reader, "");
							String jsonStr = buildingInfo.remark;
							if (jsonStr.startsWith("\"")) {
								jsonStr = jsonStr.substring(1);
							}
							if (jsonStr.endsWith("\"")) {
								jsonStr = jsonStr.substring(0,
										jsonStr.length() - 1);
							}

							try {
								JSONObject json = new JSONObject(jsonStr);
								try {
									buildingInfo.flName = json
											.getString("FL_NAME");
								} catch (Exception e) {
								}
								try {
									buildingInfo.flNona = json.getString("FL_NONA");
								} catch (Exception e) {
								}
								try {
									buildingInfo.location = json.getInt("location");
								} catch (Exception e) {
								}								
								try {
									buildingInfo.pano = json.getInt("pano");
								} catch (Exception e) {
								}
							} catch (Exception e) {
							}
						} else if (name.equals("Tel")) {
							buildingInfo.tel = readString(reader, "");
						} else if (name.equals("UnderFloors")) {
							buildingInfo.underFloors = readInt(reader, 0);
						} else if (name.equals("Url")) {
							buildingInfo.url = readString(reader, "");
						} else if (name.equals("_xLon")) {
							buildingInfo.longitude = readDouble(reader, 0);
							// Takes effect as soon as it is read, so an Outline earlier in the
							// building object still uses the previous offset. For example, 116.5
							// gives 116500000.
							lonOffset = (int) (buildingInfo.longitude * 1e6);
						} else if (name.equals("_yLat")) {
							buildingInfo.latitude = readDouble(reader, 0);
							latOffset = (int) (buildingInfo.latitude * 1e6);
						} else if (name.equals("FloorsId")) {
							buildingInfo.floorsId = readString(reader, "");
						} else {
							reader.skipValue();
						}
					}
					reader.endObject();
					callback.onBuildingLoaded(buildingInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Floors are read even when the building block threw, because that error is caught
			// just above.
			parseFloors(reader);
			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Called once for every answer that passed the code check. The nested blocks catch
			// their own errors, so a failure inside the building or floors still reports true.
			callback.onLoadFinished(loaded);
		}
		// Returns the superclass's code, not 10011, once the header succeeded.
		return parsedCode;
	}

	/**
	 * Must be called before parseFromSource, since every listener call goes through this field.
	 */
	public final void setCallback(OnLoadListener callback) {
		this.callback = callback;
	}
}
