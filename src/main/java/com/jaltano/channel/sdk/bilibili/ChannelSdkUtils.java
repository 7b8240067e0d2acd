/*
 * Adapts the GSCPubCommon platform SDK to the ChannelSdkApi interface, turning each platform
 * callback into an ICallbackUtils result code with a JSON message. init must run first: it reads
 * the ids from the manifest, sets serverID and the created-role preferences, and sets isInit once
 * the platform reports success. login chains into getRealNameInfo, which always ends in
 * onLoginSuccess, and that starts the platform heartbeat; logout and account invalidation stop it.
 * isNotifyZone limits the platform notifyZone call to once per login session; it is reset on login
 * success and on logout.
 */
package com.jaltano.channel.sdk.bilibili;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.gsc.base.interfaces.AgreeProtocolCallbackListener;
import com.gsc.pub.GSCPubCommon;
import com.jaltano.channel.utils.ChannelSdkApi;
import com.jaltano.channel.utils.ChannelUtils;
import com.jaltano.channel.utils.HandleSdkUtils;
import com.jaltano.channel.utils.ICallbackUtils;
import com.jaltano.channel.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ChannelSdkUtils extends ChannelSdkApi {

    /**
     * Platform username from the latest successful login; pay sends it with each order, so it
     * stays empty if buy runs before login.
     */
    private String userName = "";
    /**
     * Taken from the YHC_SERVER_ID manifest entry in init and reused by pay and both notifyZone
     * calls.
     */
    private String serverID = "";
    /**
     * Only becomes true in the platform's init onSuccess; exit does nothing while it is false.
     */
    private boolean isInit = false;
    private String className = this.getClass().getSimpleName();

    /**
     * Kept so onLoginSuccess and the account-invalid listener can report after login has returned.
     */
    private ICallbackUtils loginCallback;
    private ICallbackUtils logoutCallback;
    private ICallbackUtils payCallback;

    /**
     * Login activity, reused to start the heartbeat and as the activity for the role calls made
     * from onLoginRsp.
     */
    private Activity loginActivity;
    private Activity initActivity;

    /**
     * Guards notifyZone so the first role report after login sends it and later ones skip it.
     */
    private boolean isNotifyZone = false;

    //当前是否已创建角色
    private SharedPreferences mSharedPreferences;
    /**
     * The "isCreateRole" preferences hold one boolean per uid; the preferences and editor stay
     * null until init reaches this point, so onLoginRsp and onUploadCreateRole depend on init
     * having run.
     */
    private SharedPreferences.Editor editor;

    //构造方法
    public ChannelSdkUtils(String sdkChannel, int localChannel, int localSdkVersion) {
        // Stores the channel data in the HandleSdkUtils singleton, which later supplies uid, game
        // id and order data to this class.
        HandleSdkUtils.getInstance().setChannelData(sdkChannel, localChannel, localSdkVersion);
    }

    @Override
    public void init(Activity activity, int localChannel, boolean isLogin, String sdkChannel, final ICallbackUtils callback) {
        initActivity = activity;
        LogUtils.d("Platform init start");
        String yhc_merchant_id = ChannelUtils.getManifestData(activity, "YHC_MERCHANT_ID");
        String yhc_app_id = ChannelUtils.getManifestData(activity, "YHC_APP_ID");
        String yhc_app_key = ChannelUtils.getManifestData(activity, "YHC_APP_KEY");
        serverID = ChannelUtils.getManifestData(activity, "YHC_SERVER_ID");
        String sandbox = ChannelUtils.getManifestData(activity, "YH_IS_SANDBOX");
        // All four ids are required; if any is empty the method reports 65 and returns before
        // platform init, so isInit stays false. The sandbox flag is optional.
        if (TextUtils.isEmpty(yhc_merchant_id) || TextUtils.isEmpty(yhc_app_id) || TextUtils.isEmpty(yhc_app_key) || TextUtils.isEmpty(serverID)) {
            callback.onFinished(65, ChannelUtils.jsonMsg("渠道配置文件缺失"));
            return;
        }
        // The sandbox value only changes the log line; a non-empty value that is not numeric makes
        // parseInt throw.
        if (!TextUtils.isEmpty(sandbox) && Integer.parseInt(sandbox) == 1) {
            LogUtils.d("目前为 : 测试环境");
        } else {
            LogUtils.d("目前为 : 正式环境");
        }
        mSharedPreferences = activity.getSharedPreferences("isCreateRole", Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        editor.apply();
        //初始化结果监听
        GSCPubCommon.getInstance().init(activity, yhc_merchant_id, yhc_app_id, serverID, yhc_app_key, new InitCallbackListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("Platform init success");
                // isInit is set before the game is told 64, so an exit call made from that
                // callback already sees it as true.
                isInit = true;
                HandleSdkUtils.getInstance().initSuccess();
                callback.onFinished(64, ChannelUtils.jsonMsg("初始化成功"));
            }

            @Override
            public void onFailed() {
                LogUtils.d("Platform init fail");
                callback.onFinished(65, ChannelUtils.jsonMsg("初始化失败"));
            }
        }, new ExitCallbackListener() {
            @Override
            public void onExit() {
                // The platform's exit confirmation closes the activity and then kills this app's
                // own process.
                LogUtils.d("Platform game quit, BSGameSdk initialize");
                if (activity != null) {
                    activity.finish();
                }
                int pid = Process.myPid();
                if (pid != 0) {
                    Process.killProcess(pid);
                }
            }
        }, new AgreeProtocolCallbackListener() {
            @Override
            public void onUserAgree() {
                // The platform SDK is activated only after the user accepts its protocol.
                GSCPubCommon.getInstance().activate();
            }
        }, null);
    }

    @Override
    public void login(final Activity activity, final ICallbackUtils callback) {
        loginActivity = activity;
        loginCallback = callback;
        LogUtils.d("Platform login start");
        //登录监听
        GSCPubCommon.getInstance().login(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                String uid = bundle.getString("uid");
                userName = bundle.getString("username");
                String access_token = bundle.getString("access_token");
                // The token and uid are stored right away, but the game's login callback waits
                // until the real-name lookup finishes.
                HandleSdkUtils.getInstance().loginSuccess(access_token, uid);
                getRealNameInfo(access_token, uid);// 实名认证信息
            }

            @Override
            public void onFailed(BSGameSdkError error) {
                LogUtils.d("Platform login fail , Code : " + error.getErrorCode() + " , Msg : " + error.getErrorMessage());
                callback.onFinished(1, ChannelUtils.jsonMsg(error.getErrorMessage()));
            }

            @Override
            public void onError(BSGameSdkError error) {
                LogUtils.d("Platform login fail , Code : " + error.getErrorCode() + " , Msg : " + error.getErrorMessage());
                callback.onFinished(1, ChannelUtils.jsonMsg(error.getErrorMessage()));
            }

        });
        //用户退出监听
        GSCPubCommon.getInstance().setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                LogUtils.d("Platform user quit success!");
                // Only acts after login has set loginCallback; it stops the heartbeat, clears the
                // login state and reports 6.
                if (loginCallback != null) {
                    GSCPubCommon.getInstance().stopHeart(activity);
                    HandleSdkUtils.getInstance().logoutSuccess();
                    loginCallback.onFinished(6, ChannelUtils.jsonMsg("账号已失效, 即将注销"));
                }
            }

        });
    }

    /**
     * Each of the three outcomes continues to onLoginSuccess, so a failed or errored real-name
     * lookup never blocks login; the real-name state is only recorded on success.
     */
    private void getRealNameInfo(final String access_token, final String uid) {
        LogUtils.d("Platform getRealNameInfo start");
        GSCPubCommon.getInstance().isRealNameAuth(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                LogUtils.d("Platform getRealNameInfo success, bundle : " + bundle);
                boolean isRealNameAuth = bundle.getBoolean("isRealNameAuth");
                HandleSdkUtils.getInstance().realNameSuccess(isRealNameAuth);//实名认证
                onLoginSuccess(access_token, uid);
            }

            @Override
            public void onFailed(BSGameSdkError error) {
                LogUtils.d("Platform getRealNameInfo fail , Code : " + error.getErrorCode() + " , Msg : " + error.getErrorMessage());
                onLoginSuccess(access_token, uid);
            }

            @Override
            public void onError(BSGameSdkError error) {
                LogUtils.d("Platform getRealNameInfo error , Code : " + error.getErrorCode() + " , Msg : " + error.getErrorMessage());
                onLoginSuccess(access_token, uid);
            }
        });
    }

    @Override
    public void showRealName(Activity activity, ICallbackUtils callback) {
        LogUtils.d("Platform showRealName start");
        // Reports 1 when the account is already verified; otherwise it shows a toast and reports 0
        // without opening any verification screen.
        if(HandleSdkUtils.getInstance().isRealName()){
            callback.onFinished(1, ChannelUtils.jsonMsg("当前账号已实名"));
        }else {
            ChannelUtils.showText(activity, "暂不支持此功能");
            callback.onFinished(0, ChannelUtils.jsonMsg("暂不支持此功能"));
        }
    }

    /**
     * Here sid is the platform access token from login. The JSONObject put is wrapped so a JSON
     * error is only printed and the callback still fires.
     */
    public void onLoginSuccess(String sid, String uid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", sid);
            jsonObject.put("uid", uid);
            jsonObject.put("msg", "登录成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so the first role report of this new session sends notifyZone again.
        isNotifyZone = false;
        LogUtils.d("Platform login success");
        // loginCallback must already have been set by login, and the heartbeat starts only after
        // the game has been told 0.
        loginCallback.onFinished(0, jsonObject);
        GSCPubCommon.getInstance().startHeart(loginActivity);
    }

    @Override
    public void onLoginRsp(String loginResponse, ICallbackUtils callback) {
        super.onLoginRsp(loginResponse, callback);
        try {
            String uid = HandleSdkUtils.getInstance().getUid();
            String gameID = HandleSdkUtils.getInstance().getGameID();
            // Only for this one game id with a known uid, the role is derived from the uid itself;
            // for uid "123" this gives rid "123" and rn "rn_123".
            if ("120000160".equals(gameID) && !TextUtils.isEmpty(uid)) {
                //该游戏单独处理，设置用户信息
                LogUtils.d("Platform onLoginRsp start, game is hake, onUploadCreateRole or onUploadCreateRole start");
                // Defaults to false, so the first login of a uid on this device goes through
                // onUploadCreateRole, which then stores true; later logins take onLoginRoleInfo.
                boolean isCreate = mSharedPreferences.getBoolean(uid, false);

                HashMap<String, Object> roleData = new HashMap<>();
                roleData.put("rid", uid);//角色 id
                roleData.put("rn", "rn_" + uid);//角色名称

                if (!isCreate) {
                    //没创建角色
                    onUploadCreateRole(loginActivity, roleData);
                } else {
                    //已创建角色
                    onLoginRoleInfo(loginActivity, roleData);
                }
            }
        } catch (Throwable e) {
            // Any Throwable here is printed and swallowed, so the login response handling done by
            // super is not affected.
            e.printStackTrace();
        }
    }

    @Override
    public void logout(final Activity activity, final ICallbackUtils callback) {
        logoutCallback = callback;
        LogUtils.d("Platform logout start");
        GSCPubCommon.getInstance().logout(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                LogUtils.d("Platform logout success");
                // On success the zone flag is reset, the heartbeat stopped and login state cleared
                // before reporting 21; failure and error report 22 and change no state.
                isNotifyZone = false;
                GSCPubCommon.getInstance().stopHeart(activity);
                HandleSdkUtils.getInstance().logoutSuccess();
                callback.onFinished(21, ChannelUtils.jsonMsg("注销成功"));
            }

            @Override
            public void onFailed(BSGameSdkError error) {
                LogUtils.d("Platform logout fail , code : " + error.getErrorCode() + " , msg : " + error.getErrorMessage());
                callback.onFinished(22, ChannelUtils.jsonMsg(error.getErrorMessage()));
            }

            @Override
            public void onError(BSGameSdkError error) {
                LogUtils.d("Platform logout fail , code : " + error.getErrorCode() + " , msg : " + error.getErrorMessage());
                callback.onFinished(22, ChannelUtils.jsonMsg(error.getErrorMessage()));
            }
        });
    }

    @Override
    public void buy(final Activity activity, HashMap<String, Object> map, final ICallbackUtils callback) {
        payCallback = callback;
        LogUtils.d("Platform buy start");
        // The map goes through JSONObject so missing keys get defaults from the opt calls: "" for
        // strings and 0 for amount.
        JSONObject objectData = new JSONObject(map);
        String uid = HandleSdkUtils.getInstance().getcUid();
        String order_id = objectData.optString("yh_order_id");
        String notifyUrl = objectData.optString("yh_notify_url");
        String roleName = objectData.optString("role_name");
        int amount = objectData.optInt("amount");
        String productId = objectData.optString("product_id");
        String productNum = objectData.optString("product_count");
        String productName = objectData.optString("product_name");
        String productDesc = objectData.optString("desc");
        String productType = objectData.optString("product_type");
        String rate = objectData.optString("rate");
        String sign = objectData.optString("sign");
        // The value returned here is later passed through Integer.parseInt, so it must be a
        // numeric string.
        String price = HandleSdkUtils.getInstance().getOrderInfo(productNum, "1");
        // An empty sign or the literal "false" means the order was not created server-side; then
        // no platform pay call is made and 33 is reported with code -100.
        if (!TextUtils.isEmpty(sign) && !sign.equals("false")) {
            // The platform uid must parse as a long, otherwise parseLong throws before any payment
            // starts.
            GSCPubCommon.getInstance().pay(Long.parseLong(uid), userName, roleName, serverID, amount, Integer.parseInt(price), order_id, productName, productDesc, "", "", sign, new OrderCallbackListener() {
                @Override
                public void onSuccess(String orderNo, String s1) {
                    LogUtils.d("Platform buy success");
                    ChannelUtils.showText(activity, "支付成功");
                    callback.onFinished(32, ChannelUtils.jsonMsg("支付成功"));
                }

                @Override
                public void onFailed(String orderNo, BSGameSdkError error) {
                    LogUtils.d("Platform buy fail , code : " + error.getErrorCode() + " , msg : " + error.getErrorMessage());
                    if (TextUtils.isEmpty(error.getErrorMessage())) {
                        ChannelUtils.showText(activity, "支付失败");
                    } else {
                        ChannelUtils.showText(activity, "支付失败 , " + error.getErrorMessage());
                    }
                    // Failure and error are handled the same way: a toast, then 33 with the error
                    // text, order id, platform error code and a class/method tag.
                    callback.onFinished(33, ChannelUtils.jsonData(error.getErrorMessage(), order_id, error.getErrorCode(), className + ",buy()"));
                }

                @Override
                public void onError(String orderNo, BSGameSdkError error) {
                    LogUtils.d("Platform buy fail , code : " + error.getErrorCode() + " , msg : " + error.getErrorMessage());
                    if (TextUtils.isEmpty(error.getErrorMessage())) {
                        ChannelUtils.showText(activity, "支付失败");
                    } else {
                        ChannelUtils.showText(activity, "支付失败 , " + error.getErrorMessage());
                    }
                    callback.onFinished(33, ChannelUtils.jsonData(error.getErrorMessage(), order_id, error.getErrorCode(), className + ",buy()"));
                }
            });
        } else {
            //渠道服务器下单失败
            LogUtils.d("Platform buy fail , channel server orders failed");
            ChannelUtils.showText(activity, "创建订单失败");
            callback.onFinished(33, ChannelUtils.jsonData("创建订单失败", order_id, -100, className + ",buy()"));
        }
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> map) {
        JSONObject objectData = new JSONObject(map);
        String rn = objectData.optString("rn");
        String rid = objectData.optString("rid");
        LogUtils.d("Platform onUploadCreateRole start, rid: " + rid + ", rn: " + rn);
        // createRole is sent on every call; only notifyZone is limited by isNotifyZone.
        GSCPubCommon.getInstance().createRole(rn, rid);
        if (!isNotifyZone) {
            isNotifyZone = true;
            GSCPubCommon.getInstance().notifyZone(serverID, "bilibili区", rid, rn);
        }
        // The created flag is keyed by the HandleSdkUtils uid, not by rid; in the onLoginRsp path
        // the two are equal. commit writes it synchronously.
        editor.putBoolean(HandleSdkUtils.getInstance().getUid(), true);//存储创角
        editor.commit();
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> map) {
        JSONObject objectData = new JSONObject(map);
        String rid = objectData.optString("rid");
        // The optString fallback only covers a missing key; the empty check below covers a key
        // that is present but empty, e.g. rid "9" with rn "" gives "rn_9".
        String rn = objectData.optString("rn", "rn_" + rid);
        if (TextUtils.isEmpty(rn)) {
            rn = "rn_" + rid;
        }
        LogUtils.d("Platform onLoginRoleInfo start, rid: " + rid + ", rn: " + rn);
        if (!isNotifyZone) {
            isNotifyZone = true;
            GSCPubCommon.getInstance().notifyZone(serverID, "bilibili区", rid, rn);
            LogUtils.d("Platform onLoginRoleInfo success");
        }
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> map) {
        // Only logs; role updates are not forwarded to the platform.
        LogUtils.d("Platform onUpdateRoleInfo start");
    }

    //上传角色信息
    public void onUploadRoleInfo(Activity activity, HashMap<String, Object> map) {
        LogUtils.d("Platform onUpdateRole start");
        JSONObject objectData = new JSONObject(map);
        String uid = HandleSdkUtils.getInstance().getcUid();
        String sid = objectData.optString("sid");
        String sn = objectData.optString("sn");
        String rid = objectData.optString("rid");
        String rn = objectData.optString("rn");
        String rl = objectData.optString("rl");
        String rctime = objectData.optString("rctime");
        String vl = objectData.optString("vl");
        String rcoin = objectData.optString("rcoin");
        String party = objectData.optString("party");
    }

    @Override
    public void exit(Activity activity, final ICallbackUtils callback) {
        // Before init succeeds the method returns without calling the callback, so the game gets
        // no 27 in that case.
        if (!isInit) {
            LogUtils.d("Platform exit game fail , no init");
            return;
        }
        LogUtils.d("Platform exit start");
        //退出游戏
        GSCPubCommon.getInstance().exit(new ExitCallbackListener() {
            @Override
            public void onExit() {
                LogUtils.d("Platform exit game");
                // 27 is reported only when the platform confirms the exit.
                callback.onFinished(27, ChannelUtils.jsonMsg("退出游戏"));
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        LogUtils.d("Platform onResume start");
        // Each lifecycle hook forwards the activity to the platform's matching online, offline or
        // destroy call.
        GSCPubCommon.getInstance().appOnline(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogUtils.d("Platform onStop start");
        GSCPubCommon.getInstance().appOffline(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtils.d("Platform onDestroy start");
        GSCPubCommon.getInstance().appDestroy(activity);
    }

}
