/*
 * Robolectric run of a whole game session against the Bilibili channel adapter, printing each
 * result instead of asserting. start sets up what a game would at launch: YHC_* manifest
 * meta-data, SdkInfo fields and DeviceInfoManager. The other tests reuse it. idleUntil lets
 * results posted from a worker thread reach the main looper. run starts a PlatformServer at
 * BnConstant.UPLOAD_INFO_URL with APP_KEY and goes through init, login, real name, onLoginRsp and
 * the device upload. It then stops the server before role reports, purchases, logout, exit and
 * lifecycle calls.
 */
package com.jaltano.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.jaltano.channel.model.ChannelModel;
import com.jaltano.channel.sdk.bilibili.ChannelSdkUtils;
import com.jaltano.channel.utils.ICallbackUtils;
import com.jaltano.platform.PlatformServer;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The game's part, under Robolectric: mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * The key SdkInfo signs with. The server started with it accepts the upload, and
     * ChannelModelTest passes another key to get a signature mismatch.
     */
    public static final String APP_KEY = "example-app-key";

    //游戏启动: manifest meta-data, SdkInfo, DeviceInfoManager
    public static Activity start(String gameId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle metaData = new Bundle();
        metaData.putString("YHC_MERCHANT_ID", "1");
        metaData.putString("YHC_APP_ID", "2");
        metaData.putString("YHC_APP_KEY", "bili-key");
        metaData.putString("YHC_SERVER_ID", "3");
        // Written straight into Robolectric's package info, so ChannelUtils.getManifestData finds
        // these values through getApplicationInfo.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        SdkInfo info = SdkManager.getInstance().getSdkInfo();
        // The tests use 100 for the ordinary path and 120000160 for the path that creates a role
        // on first login.
        info.gameId = gameId;
        info.appId = "2";
        info.appKey = APP_KEY;
        info.xmlChannel = "bilibili";
        info.advertisingId = "ad-1";
        // Must come after the Activity exists, since DeviceInfoManager keeps its application
        // context.
        DeviceInfoManager.getInstance().init(activity);
        return activity;
    }

    //等待子线程的结果在主线程回调
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times at 20 ms, about 20 seconds, running queued main-looper tasks
        // after each sleep. It returns quietly on timeout, so callers must check their own flag.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ICallbackUtils print(String job) {
        return (code, data) -> System.out.println(job + " -> " + code + " " + data);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = start("100");
        PlatformServer server = new PlatformServer(BnConstant.UPLOAD_INFO_URL, APP_KEY);
        ChannelSdkUtils sdk = new ChannelSdkUtils("bilibili", 1, 1);
        sdk.init(activity, 1, true, "bilibili", print("init"));
        sdk.login(activity, print("login"));
        sdk.showRealName(activity, print("showRealName"));
        // Stores 900001 as the platform uid that HandleSdkUtils.getUid returns.
        sdk.onLoginRsp("{\"uid\":\"900001\"}", print("onLoginRsp"));
        System.out.println("uploadInfo sends info " + new ChannelModel().getDeviceInfo());
        boolean[] uploaded = {false};
        new ChannelModel().uploadInfo((entity, code, msg) -> {
            System.out.println("uploadInfo -> " + code + " " + msg + " entity " + entity);
            uploaded[0] = true;
        });
        // The upload answer arrives on the main looper, so the flag only flips while idleUntil
        // runs those tasks.
        idleUntil(() -> uploaded[0]);
        // Stopped only after the upload callback, because the request runs on another thread and
        // would otherwise find no server.
        server.stop();
        HashMap<String, Object> role = new HashMap<>();
        role.put("rid", "r1");
        role.put("rn", "Hero");
        sdk.onUploadCreateRole(activity, role);
        sdk.onLoginRoleInfo(activity, role);
        sdk.onUpdateRoleInfo(activity, role);
        sdk.onUploadRoleInfo(activity, role);
        HashMap<String, Object> order = new HashMap<>();
        order.put("yh_order_id", "order-1");
        order.put("amount", 600);
        order.put("product_name", "60 gems");
        order.put("sign", "order-sign");
        sdk.buy(activity, order, print("buy"));
        // An empty sign is refused without paying; ChannelSdkUtilsTest expects code 33 with error
        // code -100 for it.
        order.put("sign", "");
        sdk.buy(activity, order, print("buy, empty sign"));
        sdk.logout(activity, print("logout"));
        sdk.exit(activity, print("exit"));
        sdk.onResume(activity);
        sdk.onStop(activity);
        sdk.onDestroy(activity);
    }
}
