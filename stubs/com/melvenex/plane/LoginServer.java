/* Stand-in for the game's own login server, which is not in this project: answers ucCheck on 127.0.0.1:18080. */
package com.melvenex.plane;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class LoginServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
                form.put(URLDecoder.decode(pair.replaceAll("=.*", ""), "UTF-8"), URLDecoder.decode(pair.replaceAll("^[^=]*=?", ""), "UTF-8"));
            }
            JSONObject dataInfo = JSON.parseObject(URLDecoder.decode(form.getOrDefault("dataInfo", ""), "UTF-8"));
            String sessionId = dataInfo == null ? null : dataInfo.getString("sessionId");
            JSONObject answer = new JSONObject();
            if ("ucCheck".equals(form.get("service")) && sessionId != null && !sessionId.isEmpty()) {
                JSONObject data = new JSONObject();
                data.put("accountId", String.valueOf(sessionId.hashCode() & Integer.MAX_VALUE));
                answer.put("code", 0);
                answer.put("data", data);
            } else {
                answer.put("code", 1);
            }
            byte[] out = answer.toJSONString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }
}
