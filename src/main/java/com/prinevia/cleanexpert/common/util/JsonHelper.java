package com.prinevia.cleanexpert.common.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JsonHelper {
    public static String getStringOrDefault(JSONObject j, String key, String devaultValue) {
        String ret = devaultValue;
        if (j.has(key))
            try {
                ret = j.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return ret;
    }
}
