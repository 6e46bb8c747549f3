/*
 * Carries calls from the game page to a PhoneuSDK and the answers back. callSdk dispatches each
 * call by key on the UI thread. The SDK answers through a callback that turns its ResultBase into
 * JSON with buildResult and passes it to callJs, which calls fyCallback in the page under the same
 * key.
 */
package com.phoneu.gamesdk.bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.phoneu.gamesdk.constants.ParamKey;
import com.phoneu.gamesdk.model.FYSDK;
import com.phoneu.gamesdk.model.PhoneuSDK;
import com.phoneu.gamesdk.model.ResultBase;

/** 游戏 JS 调用 FYJavaJsBridge.callSdk(key, jsonStr)，结果回到 fyCallback(key, result) */
public class FYJavaJsBridge {

    /**
     * Static and shared by all bridges: each constructor replaces it, so callJs always writes to
     * the most recently bridged view.
     */
    private static WebView webView;

    private final Activity activity;
    private final PhoneuSDK sdk;

    public FYJavaJsBridge(Activity activity, WebView view, PhoneuSDK sdk) {
        this.activity = activity;
        this.sdk = sdk;
        webView = view;
    }

    /**
     * The WebView calls interface methods off the main thread, so the dispatch is moved to the UI
     * thread, where WebView calls such as evaluateJavascript must run.
     */
    @JavascriptInterface
    public void callSdk(final String key, final String jsonStr) {
        activity.runOnUiThread(() -> {
            FYSDK.Callback callback = result -> callJs(key, buildResult(result));
            // A key that matches no case is dropped, and the page never gets an answer for it.
            switch (key) {
                case ParamKey.SDK_INIT: sdk.sdkInit(activity, jsonStr, callback); break;
                case ParamKey.GAME_LOGIN: sdk.gameLogin(activity, jsonStr, callback); break;
                case ParamKey.ACCOUNT_LOGOUT: sdk.accountLogout(activity, jsonStr, callback); break;
                case ParamKey.PAY: sdk.pay(activity, jsonStr, callback); break;
                case ParamKey.EXIT: sdk.exit(activity, jsonStr, callback); break;
                case ParamKey.CERTIFICATION: sdk.certification(activity, jsonStr, callback); break;
                case ParamKey.SUBLOGIN: sdk.sublogin(activity, jsonStr, callback); break;
            }
        });
    }

    public static String buildResult(ResultBase result) {
        JSONObject job = new JSONObject();
        job.put("code", result.code);
        job.put("data", result.data);
        return job.toJSONString();
    }

    public static void callJs(String key, String result) {
        // JSON.toJSONString(key) makes the key a quoted script string, while result is inserted as
        // a raw object literal, giving fyCallback("sdkInit",{"code":0,...}).
        webView.evaluateJavascript("fyCallback(" + JSON.toJSONString(key) + "," + result + ")", null);
    }
}
