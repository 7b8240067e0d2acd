// Stand-in for the Bilibili game SDK, which can't be had here: only the members this module calls.
// init: the user agrees, then success; login: a guest; real name: not verified; pay: unpaid; the rest log.
package com.gsc.pub;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.gsc.base.interfaces.AgreeProtocolCallbackListener;

import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

public class GSCPubCommon {
    private static final String TAG = "GSCPubCommon(stand-in)";
    private static final GSCPubCommon INSTANCE = new GSCPubCommon();
    /**
     * Drawn once per instance, so every login in a run gets the same eight-digit uid; the SDK
     * returns the uid of the account that signed in.
     */
    private final String guestUid = String.valueOf(10000000 + new Random().nextInt(90000000));
    private AccountCallBackListener accountListener;

    public static GSCPubCommon getInstance() {
        return INSTANCE;
    }

    private static void log(String call, Object... args) {
        Log.d(TAG, call + Arrays.toString(args));
    }

    public void init(Activity activity, String merchantId, String appId, String serverId, String appKey,
                     InitCallbackListener initListener, ExitCallbackListener exitListener,
                     AgreeProtocolCallbackListener agreeListener, Bundle extra) {
        log("init", merchantId, appId, serverId, appKey);
        agreeListener.onUserAgree();
        initListener.onSuccess();
    }

    public void activate() {
        log("activate");
    }

    public void login(CallbackListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", guestUid);
        bundle.putString("username", "guest_" + guestUid);
        bundle.putString("access_token", UUID.randomUUID().toString());
        listener.onSuccess(bundle);
    }

    public void setAccountListener(AccountCallBackListener listener) {
        // The listener is only stored: this stub never calls onAccountInvalid, which the SDK calls
        // when the session becomes invalid.
        accountListener = listener;
    }

    public void isRealNameAuth(CallbackListener listener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRealNameAuth", false);
        listener.onSuccess(bundle);
    }

    public void startHeart(Activity activity) {
        log("startHeart", activity);
    }

    public void stopHeart(Activity activity) {
        log("stopHeart", activity);
    }

    public void logout(CallbackListener listener) {
        listener.onSuccess(new Bundle());
    }

    public void pay(long uid, String userName, String roleName, String serverId, int amount, int price,
                    String orderId, String productName, String desc, String ext1, String ext2,
                    String sign, OrderCallbackListener listener) {
        log("pay", uid, userName, roleName, serverId, amount, price, orderId, productName, desc, sign);
        listener.onFailed(orderId, new BSGameSdkError(-1, "unpaid"));
    }

    public void createRole(String roleName, String roleId) {
        log("createRole", roleName, roleId);
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        log("notifyZone", serverId, serverName, roleId, roleName);
    }

    public void exit(ExitCallbackListener listener) {
        listener.onExit();
    }

    public void appOnline(Activity activity) {
        log("appOnline", activity);
    }

    public void appOffline(Activity activity) {
        log("appOffline", activity);
    }

    public void appDestroy(Activity activity) {
        log("appDestroy", activity);
    }
}
