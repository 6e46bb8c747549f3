/*
 * Sends a URL-encoded form POST and reports the outcome through HttpReq.Callback. One shared
 * instance holds no state. onStart always runs on the caller's thread before the request. Then
 * exactly one of onSuccess or onFail runs, followed by onFinish. In async mode the request runs on
 * a new thread and the answer is posted to the main looper.
 */
package com.phoneu.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class HttpReqWrapper {

    private static final HttpReqWrapper INSTANCE = new HttpReqWrapper();

    public static HttpReqWrapper getInstance() {
        return INSTANCE;
    }

    /** 表单 POST；async 时在子线程请求，在 UI 线程回调 */
    public void httpPostRequest(Context context, final String url, final Map<String, String> params, final HttpReq.Callback callback, final boolean async) {
        callback.onStart();
        Runnable request = () -> {
            // If any step throws, for example when nothing listens at the URL, these values stay
            // as they are, and the caller gets onFail(-1, "").
            int status = -1;
            String body = "";
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Pairs are joined with & in map order and UTF-8 encoded, so {a=1, b="x y"}
                    // gives a=1&b=x+y. A null value throws here and ends in onFail(-1, "").
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
                status = conn.getResponseCode();
                // For status 400 and above the body is read from the error stream, because
                // getInputStream throws for those codes. The \A delimiter reads the whole stream
                // as one token, and an empty body becomes "".
                Scanner scanner = new Scanner(status < 400 ? conn.getInputStream() : conn.getErrorStream(), "UTF-8").useDelimiter("\\A");
                body = scanner.hasNext() ? scanner.next() : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            final int statusCode = status;
            final String result = body;
            Runnable answer = () -> {
                // Only exactly 200 counts as success. Any other status, including other 2xx codes,
                // goes to onFail together with the body.
                if (statusCode == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail(statusCode, result);
                }
                callback.onFinish();
            };
            if (async) {
                new Handler(Looper.getMainLooper()).post(answer);
            } else {
                answer.run();
            }
        };
        if (async) {
            new Thread(request).start();
        } else {
            request.run();
        }
    }
}
