// Stand-in for the Bilibili game SDK, which can't be had here: only the members this module calls.
package com.bsgamesdk.android.callbacklistener;

public interface OrderCallbackListener {
    void onSuccess(String orderNo, String s1);

    void onFailed(String orderNo, BSGameSdkError error);

    void onError(String orderNo, BSGameSdkError error);
}
