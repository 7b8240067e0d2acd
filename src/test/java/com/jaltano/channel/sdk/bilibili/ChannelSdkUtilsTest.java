/*
 * Tests for the Bilibili ChannelSdkUtils adapter, fixing the result code it reports for each call:
 * 64/65 for init, 0/1 for login, 6 for an invalid account, 21/22 for logout, 32/33 for buy and 27
 * for exit. Real name gives 0 or 1. setUp starts the example game, clears any session left in the
 * HandleSdkUtils singleton, and statically mocks GSCPubCommon.getInstance to return a Mockito spy
 * of the real instance. The built-in answers therefore run unless a test replaces a method with
 * doAnswer. Static mocks are bound to the thread and must be closed in tearDown before the next
 * test opens one.
 */
package com.jaltano.channel.sdk.bilibili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.gsc.pub.GSCPubCommon;
import com.jaltano.channel.ExampleGame;
import com.jaltano.channel.utils.HandleSdkUtils;
import com.jaltano.channel.utils.ICallbackUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkUtilsTest {
    private MockedStatic<GSCPubCommon> mocked;
    private GSCPubCommon sdk;
    private Activity activity;
    private ChannelSdkUtils channel;
    private Integer code;
    private JSONObject data;
    /**
     * Records the last code and payload; tests reset code to null when they need to tell whether a
     * call reported at all.
     */
    private final ICallbackUtils callback = (c, d) -> {
        code = c;
        data = d;
    };

    @Before
    public void setUp() {
        activity = ExampleGame.start("100");
        // HandleSdkUtils is a process singleton, so a login left by an earlier test would
        // otherwise leak into this one.
        HandleSdkUtils.getInstance().logoutSuccess();
        // The adapter is built after getInstance is mocked, so the SDK calls it makes go to this
        // spy, which verify can inspect.
        sdk = spy(GSCPubCommon.getInstance());
        mocked = mockStatic(GSCPubCommon.class);
        mocked.when(GSCPubCommon::getInstance).thenReturn(sdk);
        channel = new ChannelSdkUtils("bilibili", 1, 1);
    }

    @After
    public void tearDown() {
        // Without closing, the next setUp's mockStatic on the same thread would fail.
        mocked.close();
    }

    private void initAndLogin() {
        channel.init(activity, 1, true, "bilibili", callback);
        channel.login(activity, callback);
    }

    /**
     * Code 7 and a known message let tests check that the message is copied into msg.
     */
    private static BSGameSdkError error() {
        return new BSGameSdkError(7, "sdk says no");
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static HashMap<String, Object> map(String... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void initActivatesTheSdkOnAgreement() {
        channel.init(activity, 1, true, "bilibili", callback);
        // 64 is the init-success code, and the adapter activates the SDK once during init.
        assertEquals(64, (int) code);
        verify(sdk).activate();
    }

    @Test
    public void failedInitGives65AndExitThenDoesNothing() {
        // Index 5 is the InitCallbackListener among init's nine arguments; firing onFailed gives
        // 65.
        doAnswer(inv -> {
            ((InitCallbackListener) inv.getArgument(5)).onFailed();
            return null;
        }).when(sdk).init(any(), any(), any(), any(), any(), any(), any(), any(), any());
        channel.init(activity, 1, true, "bilibili", callback);
        assertEquals(65, (int) code);
        // With YHC_SERVER_ID removed, a fresh adapter again reports 65, yet sdk.init stays at one
        // call. The missing meta-data therefore stops init before the SDK is reached.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("YHC_SERVER_ID");
        channel = new ChannelSdkUtils("bilibili", 1, 1);
        code = null;
        channel.init(activity, 1, true, "bilibili", callback);
        assertEquals(65, (int) code);
        verify(sdk, times(1)).init(any(), any(), any(), any(), any(), any(), any(), any(), any());
        code = null;
        // After a failed init, exit neither calls back nor reaches the SDK.
        channel.exit(activity, callback);
        assertNull(code);
        verify(sdk, never()).exit(any());
    }

    @Test
    public void loginGivesTokenAndUidThenStartsTheHeartbeat() throws Exception {
        initAndLogin();
        assertEquals(0, (int) code);
        // The uid handed to the game equals the channel uid saved in HandleSdkUtils. sid has 36
        // characters, the length of a UUID string such as the access_token returned by
        // GSCPubCommon.login.
        assertEquals(HandleSdkUtils.getInstance().getcUid(), data.getString("uid"));
        assertEquals(36, data.getString("sid").length());
        verify(sdk).startHeart(activity);
    }

    @Test
    public void loginFailureGives1() throws Exception {
        // Login here runs without init; a failure reports 1 and copies the SDK error message into
        // msg.
        doAnswer(inv -> {
            ((CallbackListener) inv.getArgument(0)).onFailed(error());
            return null;
        }).when(sdk).login(any());
        channel.login(activity, callback);
        assertEquals(1, (int) code);
        assertEquals("sdk says no", data.getString("msg"));
    }

    @Test
    public void invalidAccountGives6AndEndsTheLogin() {
        initAndLogin();
        // Captures the account listener the adapter registered during init or login, then fires it
        // as the SDK would when the account becomes invalid.
        ArgumentCaptor<AccountCallBackListener> listener = ArgumentCaptor.forClass(AccountCallBackListener.class);
        verify(sdk).setAccountListener(listener.capture());
        listener.getValue().onAccountInvalid();
        assertEquals(6, (int) code);
        // Invalidation also stops the heartbeat and clears the channel uid.
        verify(sdk).stopHeart(activity);
        assertEquals("", HandleSdkUtils.getInstance().getcUid());
    }

    @Test
    public void failedRealNameQueryStillLogsInAndShowRealNameGives0() {
        // An error from the real-name query doesn't fail login, which still gives 0. showRealName
        // then reports 0 and shows the toast checked below.
        doAnswer(inv -> {
            ((CallbackListener) inv.getArgument(0)).onError(error());
            return null;
        }).when(sdk).isRealNameAuth(any());
        initAndLogin();
        assertEquals(0, (int) code);
        channel.showRealName(activity, callback);
        assertEquals(0, (int) code);
        assertEquals("暂不支持此功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showRealNameGives1WhenVerified() {
        doAnswer(inv -> {
            // isRealNameAuth true in the bundle is what makes showRealName report 1.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRealNameAuth", true);
            ((CallbackListener) inv.getArgument(0)).onSuccess(bundle);
            return null;
        }).when(sdk).isRealNameAuth(any());
        initAndLogin();
        channel.showRealName(activity, callback);
        assertEquals(1, (int) code);
    }

    @Test
    public void onLoginRspKeepsThePlatformUidAndLogoutClearsIt() {
        initAndLogin();
        // For game 100, onLoginRsp stores the platform uid but creates no role. Logout then gives
        // 21 and clears the uid through HandleSdkUtils.logoutSuccess.
        channel.onLoginRsp("{\"uid\":\"555\"}", callback);
        assertEquals("555", HandleSdkUtils.getInstance().getUid());
        verify(sdk, never()).createRole(any(), any());
        channel.logout(activity, callback);
        assertEquals(21, (int) code);
        assertEquals("", HandleSdkUtils.getInstance().getUid());
    }

    @Test
    public void logoutFailureGives22() throws Exception {
        // A logout failure gives 22 with the SDK message in msg.
        doAnswer(inv -> {
            ((CallbackListener) inv.getArgument(0)).onFailed(error());
            return null;
        }).when(sdk).logout(any());
        channel.logout(activity, callback);
        assertEquals(22, (int) code);
        assertEquals("sdk says no", data.getString("msg"));
    }

    @Test
    public void game120000160CreatesTheRoleOnFirstLoginAndReportsItLater() {
        // Restarts with game 120000160 on the same singletons. The first onLoginRsp, with numeric
        // uid 555, creates role rn_555. After a second login only notifyZone repeats, so
        // createRole stays at one call and notifyZone reaches two. "3" matches YHC_SERVER_ID set
        // in ExampleGame.start.
        ExampleGame.start("120000160");
        initAndLogin();
        channel.onLoginRsp("{\"uid\":555}", callback);
        verify(sdk).createRole("rn_555", "555");
        channel.login(activity, callback);
        channel.onLoginRsp("{\"uid\":555}", callback);
        verify(sdk, times(1)).createRole(any(), any());
        verify(sdk, times(2)).notifyZone("3", "bilibili区", "555", "rn_555");
    }

    @Test
    public void notifyZoneIsSentOnceALogin() {
        initAndLogin();
        // With no rn in the map, the role name is derived as rn_7.
        channel.onLoginRoleInfo(activity, map("rid", "7"));
        verify(sdk).notifyZone("3", "bilibili区", "7", "rn_7");
        channel.onUploadCreateRole(activity, map("rid", "7", "rn", "Hero"));
        verify(sdk).createRole("Hero", "7");
        // A create-role report in the same login doesn't notify the zone again, but after a new
        // login it does, so notifyZone is sent once per login.
        verify(sdk, times(1)).notifyZone(any(), any(), any(), any());
        channel.login(activity, callback);
        channel.onUploadCreateRole(activity, map("rid", "7", "rn", "Hero"));
        verify(sdk, times(2)).notifyZone(any(), any(), any(), any());
    }

    @Test
    public void unpaidBuyGives33WithOrderIdAndErrorCode() throws Exception {
        initAndLogin();
        // With no doAnswer, pay fails with error -1, so buy reports 33 with the order id, that SDK
        // error code and the source tag.
        channel.buy(activity, map("yh_order_id", "o1", "sign", "s1"), callback);
        assertEquals(33, (int) code);
        assertEquals("o1", data.getString("order_id"));
        assertEquals(-1, data.getInt("code"));
        assertEquals("ChannelSdkUtils,buy()", data.getString("source"));
    }

    @Test
    public void paidBuyGives32() {
        doAnswer(inv -> {
            ((OrderCallbackListener) inv.getArgument(12)).onSuccess("o1", "");
            return null;
        }).when(sdk).pay(anyLong(), any(), any(), any(), anyInt(), anyInt(), any(), any(), any(), any(), any(), any(), any());
        initAndLogin();
        channel.buy(activity, map("yh_order_id", "o1", "sign", "s1"), callback);
        assertEquals(32, (int) code);
    }

    @Test
    public void buyWithoutAnOrderSignNeverPays() throws Exception {
        initAndLogin();
        // Both an empty sign and the text "false" are refused with error code -100 before pay is
        // ever called.
        for (String sign : new String[]{"", "false"}) {
            code = null;
            channel.buy(activity, map("yh_order_id", "o1", "sign", sign), callback);
            assertEquals(33, (int) code);
            assertEquals(-100, data.getInt("code"));
        }
        verify(sdk, never()).pay(anyLong(), any(), any(), any(), anyInt(), anyInt(), any(), any(), any(), any(), any(), any(), any());
    }

    @Test
    public void exitGives27() {
        channel.init(activity, 1, true, "bilibili", callback);
        // Exit after a successful init reports 27, since the exit listener fires at once.
        channel.exit(activity, callback);
        assertEquals(27, (int) code);
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // Lifecycle calls need no init: resume, stop and destroy map to appOnline, appOffline and
        // appDestroy.
        channel.onResume(activity);
        channel.onStop(activity);
        channel.onDestroy(activity);
        verify(sdk).appOnline(activity);
        verify(sdk).appOffline(activity);
        verify(sdk).appDestroy(activity);
    }
}
