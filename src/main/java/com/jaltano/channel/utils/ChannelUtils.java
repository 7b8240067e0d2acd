/*
 * Static helpers for channel adapters: reading the game's manifest meta-data, building the
 * JSONObject payloads given to ICallbackUtils, and showing a short toast. jsonData adds order_id,
 * code and source to the msg object from jsonMsg. Both go through put, which swallows
 * JSONException, so a payload object always comes back.
 */
package com.jaltano.channel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtils {

    //读取游戏 AndroidManifest 的 meta-data, 没有时为 ""
    public static String getManifestData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle and a missing key both give "". Non-string values such as
            // an integer become text through String.valueOf.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static JSONObject jsonMsg(String msg) {
        return put(new JSONObject(), "msg", msg);
    }

    public static JSONObject jsonData(String msg, String orderId, int code, String source) {
        JSONObject json = jsonMsg(msg);
        put(json, "order_id", orderId);
        put(json, "code", code);
        return put(json, "source", source);
    }

    public static void showText(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
