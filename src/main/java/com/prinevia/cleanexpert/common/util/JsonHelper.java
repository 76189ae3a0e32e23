/*
 * Reads a string from a JSONObject, falling back to the default when the key is missing or its
 * value cannot be read.
 */
package com.prinevia.cleanexpert.common.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JsonHelper {
    public static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
        String ret = defaultValue;
        // has() guards the lookup. getString converts numbers and booleans to text, so 5 becomes
        // "5".
        if (json.has(key))
            try {
                ret = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return ret;
    }
}
