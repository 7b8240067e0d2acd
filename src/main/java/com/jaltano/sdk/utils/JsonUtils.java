/*
 * Turns a map into JSON text; Gson by default leaves out entries whose value is null.
 */
package com.jaltano.sdk.utils;

import com.google.gson.Gson;

import java.util.Map;

public class JsonUtils {
    public static String map2JsonString(Map<String, Object> map) {
        return new Gson().toJson(map);
    }
}
