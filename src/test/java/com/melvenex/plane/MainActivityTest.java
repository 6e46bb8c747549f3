/*
 * Robolectric tests that drive MainActivity end to end. Each test starts the activity, calls the
 * bridge as the page would, and reads what reached the page from the shadow WebView's last
 * evaluated script. Answers that arrive later are awaited by idling the main looper, and calls
 * into the SDK are checked through its log lines under UCGameSdk.TAG.
 */
package com.melvenex.plane;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.uc.gamesdk.UCGameSdk;

import com.phoneu.gamesdk.bridge.FYJavaJsBridge;
import com.phoneu.gamesdk.constants.ParamKey;
import com.selletia.sdk.impl.PhoneuSDKImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Static so LoginServer is bound to port 18080 only once per JVM; a second HttpServer.create
     * on the same address would throw.
     */
    private static boolean serverStarted;

    private ActivityController<MainActivity> controller;
    private ShadowWebView webView;

    private void start(Intent intent) throws Exception {
        if (!serverStarted) {
            LoginServer.main(null);
            serverStarted = true;
        }
        // setup() runs onCreate, so the WebView is the only child of android.R.id.content and
        // already has the bridge registered.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        webView = shadowOf((WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
    }

    /** As the game calls the SDK; gives what its fyCallback last got. */
    private String call(String key, String json) {
        ((FYJavaJsBridge) webView.getJavascriptInterface("FYJavaJsBridge")).callSdk(key, json);
        // The test calls from the main thread, so runOnUiThread runs the dispatch at once. Only
        // answers given synchronously are visible here; the rest need await.
        return webView.getLastEvaluatedJavascript();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), and idles the main looper each time so work
     * posted from other threads runs. It fails with the searched text as the message.
     */
    private String await(String part) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = webView.getLastEvaluatedJavascript();
            if (js != null && js.contains(part)) {
                return js;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(part);
    }

    private static String sdkLog() {
        return ShadowLog.getLogsForTag(UCGameSdk.TAG).toString();
    }

    private static String md5(String src) throws Exception {
        // Lowercase hex, unlike MD5Util's uppercase output, so expected signatures compare in
        // lowercase.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"))));
    }

    @After
    public void close() {
        // Some tests destroy the activity themselves; the isDestroyed check keeps it from being
        // destroyed twice.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    @Test
    public void init() throws Exception {
        start(null);
        assertEquals("fyCallback(\"sdkInit\",{\"code\":0,\"data\":\"初始化成功\"})", call(ParamKey.SDK_INIT, "{}"));
    }

    @Test
    public void loginChecksTheSessionWithTheServer() throws Exception {
        start(null);
        call(ParamKey.GAME_LOGIN, "{}");
        String js = await("\"code\":0");
        assertTrue(js, js.contains("\"channelId\":10013") && js.contains("\"loginTypeTag\":\"thirdLogin\""));
        // An empty session id, which LoginServer answers with code 1, must reach the game as code
        // 1 with the text "3rd sdk login fail".
        UCGameSdk.defaultSdk().send(4, "");
        assertTrue(await("\"code\":1").contains("3rd sdk login fail"));
    }

    @Test
    public void loginFailsWhenTheServerCannotBeReached() throws Exception {
        start(null);
        // Points the PHONEU_STRONGAUTH_URL_KEY meta-data at port 1, where nothing listens, after
        // start, so login must report code 1.
        shadowOf(controller.get().getPackageManager()).getInternalMutablePackageInfo(controller.get().getPackageName())
                .applicationInfo.metaData.putString("PHONEU_STRONGAUTH_URL_KEY", "http://127.0.0.1:1/");
        call(ParamKey.GAME_LOGIN, "{}");
        assertTrue(await("gameLogin").contains("{\"code\":1,"));
    }

    @Test
    public void payHandsOnlyAParsedOrderSignedToTheSdk() throws Exception {
        start(null);
        call(ParamKey.SDK_INIT, "{}");
        // A body that is not JSON must never reach UCGameSdk.pay, so no "pay" appears in its log.
        call(ParamKey.PAY, "not an order");
        assertFalse(sdkLog(), sdkLog().contains("pay"));
        call(ParamKey.GAME_LOGIN, "{}");
        String userId = await("userID").replaceAll(".*\"userID\":\"(\\d+)\".*", "$1");
        call(ParamKey.PAY, "{\"userId\":\"u1\",\"itemType\":1,\"itemPrice\":6,\"orderNo\":\"o4\",\"notifyUrl\":\"http://x/uc\",\"point\":\"60\",\"itemName\":\"5YWD\"}");
        // Keys in alphabetical order, each written as key=value with no separators, and then the
        // secret: accountId, amount (itemPrice 6 as 6.0), callbackInfo and cpOrderId (both orderNo
        // o4), notifyUrl, then test_sign_key.
        String sign = md5("accountId=" + userId + "amount=6.0callbackInfo=o4cpOrderId=o4notifyUrl=http://x/uctest_sign_key");
        assertTrue(sdkLog(), sdkLog().contains("amount=6.0") && sdkLog().contains("sign=" + sign));
    }

    @Test
    public void signSortsKeysAndLeavesOutSignAndNulls() throws Exception {
        // Insertion order does not matter because keys are sorted. c (null), sign and signType are
        // left out, giving md5("a=1b=2key").
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", null);
        params.put("sign", "x");
        params.put("signType", "MD5");
        assertEquals(md5("a=1b=2key"), PhoneuSDKImpl.sign(params, "key"));
    }

    @Test
    public void logoutReachesTheGameUntilClosed() throws Exception {
        start(null);
        // Event 13 comes from the SDK without any call from the game and must still reach the page
        // as accountLogout with code 0. After destroy, event 14 must no longer produce a code 1
        // answer.
        UCGameSdk.defaultSdk().send(13);
        assertEquals("fyCallback(\"accountLogout\",{\"code\":0,\"data\":{\"errorMsg\":\"\"}})", webView.getLastEvaluatedJavascript());
        controller.destroy();
        UCGameSdk.defaultSdk().send(14);
        assertFalse(webView.getLastEvaluatedJavascript().contains("\"code\":1"));
    }

    @Test
    public void exitFinishesTheActivity() throws Exception {
        start(null);
        call(ParamKey.SDK_INIT, "{}");
        call(ParamKey.EXIT, "{}");
        // The stub's exit sends event 15, and the activity must be finishing afterwards; init
        // comes first.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void certification() throws Exception {
        start(null);
        // Certification answers synchronously and always with code 1.
        assertTrue(call(ParamKey.CERTIFICATION, "{}").startsWith("fyCallback(\"certification\",{\"code\":1,"));
    }

    @Test
    public void pullupDataReachesInit() throws Exception {
        // The first launch carries a VIEW data URI and the second an extra named data. Each must
        // appear in initSdk's log as pullup_info.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("plane://pullup")));
        call(ParamKey.SDK_INIT, "{}");
        controller.destroy();
        start(new Intent().putExtra("data", "extra"));
        call(ParamKey.SDK_INIT, "{}");
        assertTrue(sdkLog(), sdkLog().contains("pullup_info=plane://pullup") && sdkLog().contains("pullup_info=extra"));
    }
}
