/*
 * The upload endpoint; the system property is read only once, when the class loads.
 */
package com.jaltano.sdk.entity;

public class BnConstant {
    //平台服务器地址, 系统属性 jaltano.server 可改
    public static final String UPLOAD_INFO_URL =
            System.getProperty("jaltano.server", "http://127.0.0.1:18631") + "/channel/upload_info";
}
