/*
 * Hooks for parsing a server answer in several forms: JSON object, JsonReader, stream, string or
 * XML document. Each puts its result into the ResultHolder and returns an int.
 */
package com.amap.indoor;

import android.util.JsonReader;

import java.io.InputStream;

import org.json.JSONObject;
import org.w3c.dom.Document;

public interface ParseCallback {
    int parseFromJson(JSONObject json, ResultHolder resultHolder);

    int parseFromSource(JsonReader reader, ResultHolder resultHolder);

    int parseFromStream(InputStream stream, ResultHolder resultHolder);

    int parseFromString(String text, ResultHolder resultHolder);

    int parseFromXml(Document document, ResultHolder resultHolder);
}
