/*
 * Builds a device-info report and posts it to the upload endpoint, then hands the parsed result to
 * the caller's callback. uploadInfo takes the game, app, user and channel ids from the SDK
 * singletons and adds the JSON string from getDeviceInfo under "info". It then computes "sign"
 * from the filled map before posting. A failed request reaches the caller with a null entity but
 * keeps its code and message.
 */
package com.jaltano.channel.model;

import android.os.Build;

import com.jaltano.channel.entity.ChannelUploadInfoEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;

public class ChannelModel extends BaseModel {

    //上传设备信息
    public void uploadInfo(final UploadInfoCallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_id", SdkManager.getInstance().getSdkInfo().gameId);
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("user_id", BnSdkData.getInstance().getChannelLoginEntity().getUid());
        map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        map.put("info", getDeviceInfo());
        // getSign only sees the entries put before this line, so any field added after it would be
        // sent but left out of the signature.
        map.put("sign", getSign(map));
        new BnHttpHelper.Builder().setRequestTime(3, true).build().doPost(
                BnConstant.UPLOAD_INFO_URL,
                map,
                new HttpCallBack<ChannelUploadInfoEntity>() {
                    @Override
                    public void onSuccess(ChannelUploadInfoEntity entity, int code, String msg) {
                        if (callBack != null) {
                            callBack.finish(entity, code, msg);
                        }
                    }

                    @Override
                    public void onError(ChannelUploadInfoEntity entity, int code, String msg) {
                        // The base HttpCallBack handling runs first, before the caller is told.
                        super.onError(entity, code, msg);
                        if (callBack != null) {
                            // The entity is always replaced by null on error, so callers must
                            // null-check it; code and msg still describe the failure.
                            callBack.finish(null, code, msg);
                        }
                    }
                });
    }

    //获取上传设备信息
    public String getDeviceInfo() {
        HashMap<String, Object> uploadMap = new HashMap<>();
        uploadMap.put("dn", DeviceInfoManager.getInstance().getDeviceName());
        uploadMap.put("osv", Build.VERSION.RELEASE);
        uploadMap.put("sdkv", "3.5.7.1");
        uploadMap.put("imei", DeviceInfoManager.getInstance().getIMEI());
        uploadMap.put("ad_id", SdkManager.getInstance().getSdkInfo().advertisingId);
        uploadMap.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        uploadMap.put("os", 1);
        uploadMap.put("did", DeviceInfoManager.getInstance().getDeviceUUID());
        // The device fields go out as one JSON string, so "info" is a single string value inside
        // the outer map rather than a nested object; "os" is always the integer 1.
        return JsonUtils.map2JsonString(uploadMap);
    }

    //上传设备信息CallBack
    public interface UploadInfoCallBack {
        void finish(ChannelUploadInfoEntity entity, int code, String msg);
    }

}
