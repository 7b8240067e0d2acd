/*
 * Mutable game settings; the one shared instance lives in SdkManager.
 */
package com.jaltano.sdk.entity;

//游戏启动时填写
public class SdkInfo {
    public String gameId;
    public String appId;
    public String appKey;
    public String xmlChannel;
    public String advertisingId;
}
