/*
 * Singleton owning the one mutable SdkInfo, which the game fills in place and which BaseModel and
 * HandleSdkUtils read.
 */
package com.jaltano.sdk.utils;

import com.jaltano.sdk.entity.SdkInfo;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private final SdkInfo sdkInfo = new SdkInfo();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public SdkInfo getSdkInfo() {
        return sdkInfo;
    }
}
