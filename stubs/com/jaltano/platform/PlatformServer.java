// Stand-in for the platform server, which can't be had here: a JDK HttpServer on loopback that answers
// the device-info upload. It checks the fields and the sign (made with the app key it is started with).
package com.jaltano.platform;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public class PlatformServer {
    private static final String[] FIELDS = {"game_id", "app_id", "user_id", "channel", "info", "sign"};
    private final HttpServer server;

    //url: the upload address this server answers
    public PlatformServer(String url, String appKey) throws IOException {
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            Map<String, String> form = new TreeMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String missing = null;
            for (String field : FIELDS) {
                missing = form.containsKey(field) ? missing : field;
            }
            Map<String, Object> answer = new HashMap<>();
            if (missing != null) {
                answer.put("code", 1001);
                answer.put("msg", "missing " + missing);
            } else if (!form.remove("sign").equals(sign(form, appKey))) {
                answer.put("code", 1002);
                answer.put("msg", "sign error");
            } else {
                answer.put("code", 0);
                answer.put("msg", "ok");
                answer.put("data", form);
            }
            byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static String sign(Map<String, String> form, String appKey) {
        StringJoiner joiner = new StringJoiner("&");
        form.forEach((k, v) -> joiner.add(k + "=" + v));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((joiner + appKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
