/*
 * Singleton holding the platform login result. It is null until ChannelSdkApi.onLoginRsp stores
 * one, and null again after HandleSdkUtils.logoutSuccess. ChannelLoginEntity has no setter, so its
 * uid is filled only by Gson reflection.
 */
package com.jaltano.sdk.entity;

public class BnSdkData {
    private static final BnSdkData INSTANCE = new BnSdkData();
    private ChannelLoginEntity channelLoginEntity;

    public static BnSdkData getInstance() {
        return INSTANCE;
    }

    public ChannelLoginEntity getChannelLoginEntity() {
        return channelLoginEntity;
    }

    public void setChannelLoginEntity(ChannelLoginEntity channelLoginEntity) {
        this.channelLoginEntity = channelLoginEntity;
    }

    //平台登录结果
    public static class ChannelLoginEntity {
        private String uid;

        public String getUid() {
            return uid;
        }
    }
}
