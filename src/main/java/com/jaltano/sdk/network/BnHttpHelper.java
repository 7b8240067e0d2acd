/*
 * Sends a form-encoded POST on a new thread and delivers the outcome on the main looper. doPost
 * makes up to requestTime tries, or only the first when retry is off. Each try calls post, parses
 * the reply as {code, msg, data} and converts data to the type argument of the callback's
 * HttpCallBack subclass. Any exception in a try moves on to the next one, whether from the
 * network, parsing or a missing code. When the tries run out, onError gets null data, code -1 and
 * the last exception's text.
 */
package com.jaltano.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.StringJoiner;

public class BnHttpHelper {
    private static final Gson GSON = new Gson();
    private final int requestTime;
    private final boolean retry;

    private BnHttpHelper(Builder builder) {
        requestTime = builder.requestTime;
        retry = builder.retry;
    }

    //表单 POST, 子线程请求, 主线程回调; 连接失败时按次数重试
    public <T> void doPost(String url, Map<String, Object> map, HttpCallBack<T> callBack) {
        // Callbacks are posted here so that they run on the main thread, not the worker.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Exception error = null;
            // requestTime 3 with retry false runs once; with retry true it runs three times.
            // requestTime 0 skips every try, so error stays null and the reported msg is "null".
            for (int i = 0; i < requestTime && (i == 0 || retry); i++) {
                try {
                    // An empty or non-JSON body, or one without code, throws on this or the next
                    // line and counts as a failed try.
                    JsonObject answer = GSON.fromJson(post(url, map), JsonObject.class);
                    int code = answer.get("code").getAsInt();
                    String msg = answer.has("msg") ? answer.get("msg").getAsString() : "";
                    // The target type comes from the callback's generic superclass, so the
                    // callback must be a subclass with a concrete type argument, such as new
                    // HttpCallBack<Foo>(){}. Otherwise the cast fails and the try counts as
                    // failed.
                    T data = GSON.fromJson(answer.get("data"),
                            ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
                    main.post(() -> {
                        // A server code other than 0 is still an answer: there is no retry, and
                        // onError receives the parsed data with that code and message.
                        if (code == 0) {
                            callBack.onSuccess(data, code, msg);
                        } else {
                            callBack.onError(data, code, msg);
                        }
                    });
                    // Ends the worker after the first parsed answer, so later tries and the -1
                    // report are skipped.
                    return;
                } catch (Exception e) {
                    error = e;
                }
            }
            String msg = String.valueOf(error);
            main.post(() -> callBack.onError(null, -1, msg));
        }).start();
    }

    private static String post(String url, Map<String, Object> map) throws Exception {
        StringJoiner form = new StringJoiner("&");
        for (Map.Entry<String, Object> e : map.entrySet()) {
            form.add(e.getKey() + "=" + URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten-second connect and read limits bound each try.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw, which counts as a failed try.
        try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
            // The \A delimiter reads the whole body as one token; an empty body yields "".
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } finally {
            conn.disconnect();
        }
    }

    public static class Builder {
        private int requestTime = 1;
        private boolean retry;

        //请求次数, 是否重试
        public Builder setRequestTime(int requestTime, boolean retry) {
            this.requestTime = requestTime;
            this.retry = retry;
            return this;
        }

        public BnHttpHelper build() {
            return new BnHttpHelper(this);
        }
    }
}
