/*
 * Fills the IndoorResult already held in a ResultHolder from a service reply, reading JSON either
 * as a token stream or as a JSONObject tree. The methods that read the holder return 10004 when it
 * has no result and 1 on success. The binary path only writes fixed values and the current time,
 * and the file path returns 10009 whatever it is given.
 */
package com.amap.indoor;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

class ApiResultParser extends BaseRequest {
	@Override
	public int parseFromSource(JsonReader parser, ResultHolder holder) {
		if (holder.result == null) {
			return 10004;
		}
		IndoorResult result = (IndoorResult) holder.result;
		try {
			parser.beginObject();
			// Unknown names have their values skipped. Reading stops at "data", so that value and
			// any later fields stay unread in the stream.
			while (parser.hasNext()) {
				String name = parser.nextName();
				if (name.equals("code")) {
					result.code = parser.nextInt();
				} else if (name.equals("result")) {
					result.result = parser.nextString();
				} else if (name.equals("timestamp")) {
					// The timestamp is read as a double and truncated to long, so a value written
					// as 1.5E12 still parses.
					result.timestamp = (long) parser.nextDouble();
				} else if (name.equals("version")) {
					result.version = parser.nextString();
				} else if (name.equals("message")) {
					result.message = parser.nextString();
				} else if (name.equals("data")) {
					break;
				} else {
					parser.skipValue();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O error returns 2 without setting done.
			return 2;
		}
		result.done = true;
		return 1;
	}

	@Override
	public int parseFromStream(InputStream stream, ResultHolder holder) {
		if (holder.result == null) {
			return 10004;
		}
		IndoorResult result = (IndoorResult) holder.result;
		// Nothing is read from the stream; the result gets fixed text and the current time.
		result.result = "error";
		result.message = "binary data: fake simulater flag";
		result.done = true;
		result.timestamp = System.currentTimeMillis();
		return 1;

	}

	@Override
	public int parseFromString(String fileString, ResultHolder holder) {
		return 10009;

	}

	@Override
	public int parseFromJson(JSONObject json, ResultHolder holder) {
		if (holder.result == null) {
			return 10004;
		}
		IndoorResult result = (IndoorResult) holder.result;
		try {
			// Each field is optional: a missing or mistyped value leaves that field unchanged.
			// medal and credits are read only here, not on the streaming path.
			result.code = json.getInt("code");
		} catch (JSONException e) {

		}
		try {
			result.result = json.getString("result");
		} catch (JSONException e) {

		}
		try {
			result.medal = json.getString("medal");
		} catch (JSONException e) {

		}
		try {
			result.credits = json.getInt("credits");
		} catch (JSONException e) {

		}
		try {
			result.message = json.getString("message");
		} catch (JSONException e) {

		}
		try {
			result.timestamp = json.getLong("timestamp");
		} catch (JSONException e) {

		}
		try {
			result.version = json.getString("version");
		} catch (JSONException e) {

		}
		result.done = true;
		return 1;
	}

	@Override
	public int parseFromXml(Document doc, ResultHolder holder) {
		doc.getDocumentElement();

		if (holder.result == null) {
			return 10004;
		}
		Object result = holder.result;
		return 1;
	}

}
