/*
 * Process-wide singleton for the channel session: the channel settings, whether init and real name
 * succeeded, and the channel login token and uid. The platform uid is not kept here but read from
 * BnSdkData, which ChannelSdkApi.onLoginRsp fills. logoutSuccess resets the channel fields and
 * nulls that entity, so getUid returns "" afterwards.
 */
package com.jaltano.channel.utils;

import android.text.TextUtils;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.SdkManager;

//渠道状态: 初始化、登录、实名
public class HandleSdkUtils {
    private static final HandleSdkUtils INSTANCE = new HandleSdkUtils();

    private String sdkChannel;
    private int localChannel;
    private int localSdkVersion;
    private boolean isInit;
    private boolean isRealName;
    /**
     * Starts as "" rather than null, so these stay non-null unless loginSuccess is given null.
     */
    private String token = "";
    private String cUid = "";

    public static HandleSdkUtils getInstance() {
        return INSTANCE;
    }

    public void setChannelData(String sdkChannel, int localChannel, int localSdkVersion) {
        this.sdkChannel = sdkChannel;
        this.localChannel = localChannel;
        this.localSdkVersion = localSdkVersion;
    }

    public void initSuccess() {
        isInit = true;
    }

    public void loginSuccess(String token, String channelUid) {
        this.token = token;
        this.cUid = channelUid;
    }

    public void realNameSuccess(boolean isRealName) {
        this.isRealName = isRealName;
    }

    public boolean isRealName() {
        return isRealName;
    }

    //注销: 渠道与平台的登录状态都清除
    public void logoutSuccess() {
        token = "";
        cUid = "";
        isRealName = false;
        BnSdkData.getInstance().setChannelLoginEntity(null);
    }

    //渠道 uid
    public String getcUid() {
        return cUid;
    }

    //平台 uid
    public String getUid() {
        BnSdkData.ChannelLoginEntity entity = BnSdkData.getInstance().getChannelLoginEntity();
        // Returns "" both before any login response is stored and when the response had no uid.
        return entity == null || entity.getUid() == null ? "" : entity.getUid();
    }

    public String getGameID() {
        return SdkManager.getInstance().getSdkInfo().gameId;
    }

    /**
     * Returns defaultValue when value is null or empty; ("", "x") gives "x", and ("a", "x") gives
     * "a".
     */
    public String getOrderInfo(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
