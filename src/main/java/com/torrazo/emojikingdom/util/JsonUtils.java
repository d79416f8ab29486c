/*
 * Reads JSON values leniently: getString turns a missing key or JSON null into "", where optString
 * alone would give "null" for JSON null; getInt gives 0 for missing or non-numeric values.
 */
package com.torrazo.emojikingdom.util;

import org.json.JSONObject;

/**
 * Lenient reads: a missing or null key gives "" or 0.
 */
public class JsonUtils {

    public static String getString(JSONObject obj, String key) {
        return obj.isNull(key) ? "" : obj.optString(key);
    }

    public static int getInt(JSONObject obj, String key) {
        return obj.optInt(key);
    }
}
