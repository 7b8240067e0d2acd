/*
 * Abstract contract that each channel adapter fills in: init, login, real name, logout, purchase,
 * role reports, exit and activity lifecycle, with results reported through an ICallbackUtils.
 * onLoginRsp is the only concrete method. It parses the platform login JSON with Gson and stores
 * it in the BnSdkData singleton, where HandleSdkUtils.getUid reads it and logoutSuccess clears it.
 */
package com.jaltano.channel.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.jaltano.sdk.entity.BnSdkData;

import java.util.HashMap;

//渠道接口, 每个渠道实现一份
public abstract class ChannelSdkApi {

    public abstract void init(Activity activity, int localChannel, boolean isLogin, String sdkChannel, ICallbackUtils callback);

    public abstract void login(Activity activity, ICallbackUtils callback);

    public abstract void showRealName(Activity activity, ICallbackUtils callback);

    //平台登录结果 (含 uid) 保存为渠道登录信息
    public void onLoginRsp(String loginResponse, ICallbackUtils callback) {
        // The callback is never called here, so a null one is accepted. Gson also reads a numeric
        // uid such as {"uid":555} as the string "555".
        BnSdkData.getInstance().setChannelLoginEntity(new Gson().fromJson(loginResponse, BnSdkData.ChannelLoginEntity.class));
    }

    public abstract void logout(Activity activity, ICallbackUtils callback);

    public abstract void buy(Activity activity, HashMap<String, Object> map, ICallbackUtils callback);

    public abstract void onUploadCreateRole(Activity activity, HashMap<String, Object> map);

    public abstract void onLoginRoleInfo(Activity activity, HashMap<String, Object> map);

    public abstract void onUpdateRoleInfo(Activity activity, HashMap<String, Object> map);

    public abstract void exit(Activity activity, ICallbackUtils callback);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);
}
