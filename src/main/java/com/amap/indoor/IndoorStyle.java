/*
 * Turns a JSON style sheet into a background color, surface styles for building, floor and click,
 * a text style, and per-type function styles keyed by their integer type. The constructor creates
 * the style objects empty, and parse assigns into them in place, so objects already returned by
 * the getters see the parsed values. A failure at any key stops parsing there and keeps whatever
 * was assigned before it.
 */
package com.amap.indoor;

import android.graphics.Color;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndoorStyle
{
	private SurfaceStyle buildingStyle;
	private SurfaceStyle floorStyle;
	private SurfaceStyle clickStyle;
	private TextStyle textStyle;
	/**
	 * Maps an Integer type to its SurfaceStyle. parse only adds entries, so a second parse keeps
	 * any types the new sheet lacks.
	 */
	private HashMap functionStyles;
	private int backgroundColor;

	public IndoorStyle()
	{
		this.functionStyles = new HashMap();
		this.buildingStyle = new SurfaceStyle(this);
		this.floorStyle = new SurfaceStyle(this);
		this.clickStyle = new SurfaceStyle(this);
		this.textStyle = new TextStyle(this);
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on a malformed color string, and parse's
	 * catch of Exception absorbs that along with JSONException.
	 */
	private static void parseSurfaceStyle(JSONObject json, SurfaceStyle style)
			throws JSONException
	{
		style.surfaceColor = Color.parseColor(json.getString("surfaceColor"));
		style.surfaceBorderColor = Color.parseColor(json
				.getString("surfaceBorderColor"));
		style.surfaceBorderWidth = json.getInt("surfaceBorderWidth");
	}

	public HashMap getFunctionStyles()
	{
		return this.functionStyles;
	}

	public void parse(String text)
	{
		try
		{
			JSONObject json = new JSONObject(text);

			this.backgroundColor = Color.parseColor(json
					.getString("backgroundColor"));
			parseSurfaceStyle(json.getJSONObject("building"), this.buildingStyle);

			parseSurfaceStyle(json.getJSONObject("floor"), this.floorStyle);

			parseSurfaceStyle(json.getJSONObject("click"), this.clickStyle);

			JSONObject textJson = json.getJSONObject("text");
			this.textStyle.textColor = Color.parseColor(textJson
					.getString("textColor"));
			this.textStyle.textGrowColor = Color.parseColor(textJson
					.getString("textGrowColor"));
			this.textStyle.textSize = textJson.getInt("textSize");
			this.textStyle.textWidth = textJson.getInt("textWidth");

			JSONArray funcs = json.getJSONArray("func");

			for (int i = 0; i < funcs.length(); i++)
			{
				JSONObject func = funcs.getJSONObject(i);
				SurfaceStyle surfaceStyle = new SurfaceStyle(this);

				surfaceStyle.type = func.getInt("type");

				parseSurfaceStyle(func, surfaceStyle);

				// If a type appears twice in the array, the later entry wins.
				this.functionStyles.put(Integer.valueOf(surfaceStyle.type),
						surfaceStyle);
			}
		}

		catch (Exception e)
		{
			// Errors are only printed, so the caller gets no signal that the style is incomplete.
			e.printStackTrace();
		}
	}

	public SurfaceStyle getBuildingStyle()
	{
		return this.buildingStyle;
	}

	public SurfaceStyle getFloorStyle()
	{
		return this.floorStyle;
	}

	public TextStyle getTextStyle()
	{
		return this.textStyle;
	}

	public int getBackgroundColor()
	{
		return this.backgroundColor;
	}
}
