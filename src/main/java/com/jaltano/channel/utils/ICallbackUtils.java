/*
 * Single callback through which channel calls report a numeric result code and a JSON payload.
 */
package com.jaltano.channel.utils;

import org.json.JSONObject;

//渠道结果回调
public interface ICallbackUtils {
    void onFinished(int code, JSONObject data);
}
