/*
 * Singleton giving device identifiers. init must be called first with any Context; it keeps the
 * application context. Until then, every method except getDeviceName fails on the null context.
 * getIMEI and getAndroidID turn missing values into "", and getDeviceUUID creates a random id on
 * first use and reuses it afterwards.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    private Context context;

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeping the application context avoids holding on to the Activity passed in.
        this.context = context.getApplicationContext();
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    //没有 READ_PHONE_STATE 权限或系统不允许时为 ""
    public String getIMEI() {
        try {
            // Without the phone-state permission, getImei throws SecurityException, which is
            // caught below.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getAndroidID() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    //首次生成后保存
    public String getDeviceUUID() {
        // Kept in the private bn_device preferences, so the id survives restarts but not clearing
        // app data. apply writes in the background, and the returned value is already final.
        SharedPreferences sp = context.getSharedPreferences("bn_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
