// Stand-in for the Bilibili game SDK, which can't be had here: only the members this module calls.
package com.bsgamesdk.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
