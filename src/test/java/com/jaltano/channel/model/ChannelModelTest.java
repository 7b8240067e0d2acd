/*
 * Checks ChannelModel.uploadInfo against a local PlatformServer for three outcomes: accepted,
 * rejected by signature, and unreachable. setUp launches the example game and stores platform uid
 * 42 through onLoginRsp. uploadTo optionally starts a server with the given app key, waits on the
 * main looper until the callback sets code, and then stops the server.
 */
package com.jaltano.channel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jaltano.channel.ExampleGame;
import com.jaltano.channel.entity.ChannelUploadInfoEntity;
import com.jaltano.channel.sdk.bilibili.ChannelSdkUtils;
import com.jaltano.platform.PlatformServer;
import com.jaltano.sdk.entity.BnConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelModelTest {
    private ChannelUploadInfoEntity entity;
    /**
     * Boxed so that null can mean no callback yet, which idleUntil polls for.
     */
    private Integer code;

    @Before
    public void setUp() {
        ExampleGame.start("100");
        new ChannelSdkUtils("bilibili", 1, 1).onLoginRsp("{\"uid\":\"42\"}", null);
    }

    private void uploadTo(String appKey) throws Exception {
        // A null key starts no server, so the upload's connection fails.
        PlatformServer server = appKey == null ? null : new PlatformServer(BnConstant.UPLOAD_INFO_URL, appKey);
        new ChannelModel().uploadInfo((e, c, msg) -> {
            entity = e;
            code = c;
        });
        // If the wait times out, code stays null and the int unboxing in the test throws.
        ExampleGame.idleUntil(() -> code != null);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void uploadIsAcceptedByThePlatform() throws Exception {
        uploadTo(ExampleGame.APP_KEY);
        assertEquals(0, (int) code);
        assertNotNull(entity);
    }

    @Test
    public void wrongSignGivesTheServersCodeAndNoEntity() throws Exception {
        uploadTo("another-key");
        // The server checks with a different key, so the signatures differ; its non-zero code 1002
        // reaches the callback with null data.
        assertEquals(1002, (int) code);
        assertNull(entity);
    }

    @Test
    public void noServerGivesMinusOneAfterTheTries() throws Exception {
        uploadTo(null);
        assertEquals(-1, (int) code);
        assertNull(entity);
    }
}
