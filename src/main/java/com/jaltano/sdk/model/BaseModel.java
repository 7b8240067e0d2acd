/*
 * Signs request parameters with the game's appKey, taken from SdkManager, so the receiving server
 * can check them.
 */
package com.jaltano.sdk.model;

import com.jaltano.sdk.utils.SdkManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public class BaseModel {

    //MD5(按 key 排序的 k=v 用 & 连接 + appKey)
    public String getSign(Map<String, Object> map) {
        StringJoiner joiner = new StringJoiner("&");
        // TreeMap sorts the keys, so {b=2, a=1} becomes "a=1&b=2" whatever the input order. A null
        // key makes the TreeMap throw.
        new TreeMap<>(map).forEach((k, v) -> joiner.add(k + "=" + v));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(
                    (joiner + SdkManager.getInstance().getSdkInfo().appKey).getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros that a positive BigInteger drops, giving a fixed
            // 32-character lowercase hex digest.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
