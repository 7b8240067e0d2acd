/*
 * Receives BnHttpHelper results on the main thread; unless overridden, onError only logs the code
 * and message.
 */
package com.jaltano.sdk.network;

import android.util.Log;

public abstract class HttpCallBack<T> {

    public abstract void onSuccess(T entity, int code, String msg);

    public void onError(T entity, int code, String msg) {
        Log.d("BnHttpHelper", "request fail , code : " + code + " , msg : " + msg);
    }
}
