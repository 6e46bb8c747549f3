/*
 * Adapts the game's generic PhoneuSDK calls to UCGameSdk. Init, login, pay and exit are forwarded
 * to the SDK, and its answers come back through the annotated receiver, which routes them to the
 * callbacks saved by the last init or login call or to the JS bridge. Login has two steps: the SDK
 * hands back a session id, and that id is posted to a server whose address comes from manifest
 * meta-data. The accountId the server returns is kept in a static field that later payments send
 * and sign. onCreate must run before sdkInit, because it registers the receiver and captures the
 * pull-up data that sdkInit passes on.
 */
package com.selletia.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.phoneu.gamesdk.bridge.FYJavaJsBridge;
import com.phoneu.gamesdk.constants.ParamKey;
import com.phoneu.gamesdk.model.FYSDK;
import com.phoneu.gamesdk.model.PhoneuSDK;
import com.phoneu.gamesdk.model.ResultBase;
import com.phoneu.gamesdk.util.HttpReq;
import com.phoneu.gamesdk.util.HttpReqWrapper;
import com.phoneu.gamesdk.util.MD5Util;
import com.phoneu.gamesdk.util.PUHWDeviceUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * uc接入第三方
 *
 */
public class PhoneuSDKImpl extends PhoneuSDK {

    final public static String TAG = "puThird_uc";

    /**
     * Set by sdkInit, gameLogin and pay, so it holds the last activity passed in; the receiver
     * uses it to start server verification and to finish the activity on exit.
     */
    private static Activity g_context = null;

    /**
     * These keep their defaults until sdkInit reads the manifest meta-data; ucSignKey is the key
     * appended when signing payments.
     */
    private static String ucGameId = "0";
    private static String ucSignKey = "0";
    /**
     * Empty until server verification answers with code 0; pay sends and signs whatever value it
     * holds at that moment.
     */
    private static String accountId = "";

    /**
     * Kept from the most recent sdkInit and gameLogin calls; the receiver handlers call them, so
     * an event arriving before the matching call finds them null.
     */
    private FYSDK.Callback initCallBack;
    private FYSDK.Callback loginCallBack;

    /**
     * Captured in onCreate from the launching intent and passed to the SDK in sdkInit as
     * pullup_info; it stays null if neither intent source has data.
     */
    private String pullupInfo;

    /**
     * Registered in onCreate and unregistered in onDestroy; the SDK picks a handler by the event
     * number in its Subscribe annotation, so those numbers, not the method names, decide which
     * handler runs.
     */
    private SDKEventReceiver receiver=new SDKEventReceiver(){
        @Subscribe(event = 1)
        private void onInitSucc(){
            initCallBack.onResult(new ResultBase(0, "初始化成功"));
        }
        @Subscribe(event = 2)
        private void onInitFailed(String msg){
            initCallBack.onResult(new ResultBase(1, "初始化失败"));
        }

        /**
         * 触发登陆成功后的相关通知
         *
         * @param sid
         *            用户登录成功后的session id，游戏开发商能够根据sid向游戏服务器验证该用户的身份
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid){
            // Login is reported only after the server check; this handler forwards the session id,
            // the game id as appId, and loginCallBack to that check.
            getUserInfoFromServer(g_context, ucGameId, sid, loginCallBack);
        }
        @Subscribe(event = 5)
        private void onLoginFailed(String msg){
            JSONObject job = new JSONObject();
            job.put("errorMsg", "onLoginFailed");
            loginCallBack.onResult(new ResultBase(1, job));
        }

        /**
         * 触发注销成功动作
         */
        @Subscribe(event = 13)
        private void onLogoutSucc(){
            JSONObject job = new JSONObject();
            job.put("errorMsg", "");
            // Logout results go straight to the JS side through the bridge, because accountLogout
            // stores no callback.
            FYJavaJsBridge.callJs(ParamKey.ACCOUNT_LOGOUT, FYJavaJsBridge.buildResult(new ResultBase(0, job)));
        }

        @Subscribe(event = 14)
        private void onLogoutFailed(){
            JSONObject job = new JSONObject();
            job.put("errorMsg", "");
            FYJavaJsBridge.callJs(ParamKey.ACCOUNT_LOGOUT, FYJavaJsBridge.buildResult(new ResultBase(1, job)));
        }

        /**
         * 触发退出后的相关动作，例如退出游戏程序等
         */
        @Subscribe(event = 15)
        private void onExit(String msg){
            // The activity is finished first and then the process is killed, so the app ends fully
            // instead of staying in the background.
            g_context.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg){// 用户在退出操作的过程中取消操作
        }
    };

    @Override
    public void sdkInit(Activity activity, String jsonStr, FYSDK.Callback callback) {
        g_context = activity;
        initCallBack = callback;

        // Reads UC_GAME_ID and UC_SIGN_KEY from the application meta-data; a missing package only
        // prints the stack trace and keeps the previous values.
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            ucGameId = appInfo.metaData.get("UC_GAME_ID").toString();

            ucSignKey = appInfo.metaData.get("UC_SIGN_KEY").toString();
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ParamInfo gameParamInfo = new ParamInfo();
        // ucGameId must be a decimal integer string at this point; with the default "0" the SDK
        // receives game id 0.
        gameParamInfo.setGameId(Integer.valueOf(ucGameId));
        gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        // pullupInfo is set in onCreate, so launch data reaches the SDK only if onCreate ran
        // before this call.
        sdkParams.put("pullup_info", pullupInfo);

        try{
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        }catch(AliLackActivityException exc){
            exc.printStackTrace();
        }
    }

    @Override
    public void gameLogin(Activity activity, String argJson, FYSDK.Callback callBack) {
        g_context = activity;
        loginCallBack = callBack;
        try {
            // The outcome arrives later through the receiver's login events, not from this call.
            UCGameSdk.defaultSdk().login(activity, null);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void accountLogout(Activity activity, String jsonStr, FYSDK.Callback callback) {
    }

    @Override
    public void pay(Activity activity, String argJson, FYSDK.Callback callBack) {
        g_context = activity;
        Log.e(TAG, "#### argData = "+argJson);
        try {
            JSONObject job = JSON.parseObject(argJson);
            job.getInteger("itemType").intValue();
            float itemPrice = job.getFloat("itemPrice");
            String orderNo = job.getString("orderNo");
            String notifyUrl = job.getString("notifyUrl");
            String itemName = job.getString("itemName");
            new String(Base64.decodeFast(itemName), "UTF-8");
            Log.e("PhoneuSDKImpl", "notifyUrl " + notifyUrl);
            String payType = "";
            // payType is the last path segment of notifyUrl, and it is only logged. For example,
            // "a/b/wx" splits into [a, b, wx] and gives "wx"; an empty or null URL leaves it
            // empty.
            if (!TextUtils.isEmpty(notifyUrl)) {
                String[] notifyUrlArr = notifyUrl.split("/");
                payType = notifyUrlArr[notifyUrlArr.length - 1].trim();

            }
            Log.e("PhoneuSDKImpl", "payType " + payType);

            Map<String, String> paramMap = new HashMap<String, String>();

            // orderNo is sent both as callbackInfo and as cpOrderId.
            paramMap.put("callbackInfo", orderNo);
            paramMap.put("notifyUrl",     notifyUrl);
            paramMap.put("amount",        String.valueOf(itemPrice));
            paramMap.put("cpOrderId",     orderNo);
            paramMap.put("accountId",     accountId);
            paramMap.put("signType",      "MD5");
            SDKParams sdkParams = new SDKParams();
            sdkParams.putAll(paramMap);
            // The signature is computed from paramMap before sign is added to sdkParams, so the
            // signature never covers itself; signType is in the map, but sign() skips it.
            String signValue = sign(paramMap, ucSignKey);
            sdkParams.put("sign",         signValue);
            try{
                UCGameSdk.defaultSdk().pay(activity, sdkParams);
            }catch (Exception e) {
                e.printStackTrace();
                // Only failures reach callBack from this method; no success result is sent here.
                callBack.onResult(new ResultBase(1, "3rd sdk pay fail"));
            }

        }catch (Exception e1) {
            e1.printStackTrace();
            callBack.onResult(new ResultBase(1, "3rd sdk pay fail"));
        }
    }

    /**
     * Builds the MD5 payment signature. TreeMap sorts the keys in natural String order, and sign,
     * signType and null values are skipped. Each pair is written as key=value with no separator,
     * the key is appended, every '&' is removed, and the hex digest is lowercased. For
     * {amount=6.0, accountId=u1, signType=MD5} and key K, the source is "accountId=u1amount=6.0K".
     * A null result from MD5Util gives an empty string.
     */
    public static String sign(Map<String, String> reqMap, String signKey) {
        TreeMap<String, String> signMap = new TreeMap<String, String>(reqMap);
        StringBuilder stringBuilder = new StringBuilder(1024);
        for (Map.Entry<String, String> entry : signMap.entrySet()) {
            if("sign".equals(entry.getKey()) || "signType".equals(entry.getKey())){
                continue;
            }
            if(entry.getValue() != null){
                stringBuilder.append(entry.getKey()).append("=").append(entry.getValue());
            }

        }
        stringBuilder.append(signKey);

        // The removal applies to values too, so a notifyUrl with a query string loses its '&'
        // characters before hashing.
        String signSrc = stringBuilder.toString().replaceAll("&", "");
        String tmp = MD5Util.MD5(signSrc);
        return (tmp != null) ? tmp.toLowerCase() : "";
    }

    @Override
    public void exit(Activity activity, String jsonStr, FYSDK.Callback callBack) {
        try {
            // The exit outcome arrives through the receiver: on confirmation it finishes the
            // activity and kills the process, and on cancel nothing happens.
            UCGameSdk.defaultSdk().exit(activity, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void certification(Activity activity, String jsonStr, FYSDK.Callback callback) {
        // Always reports result 1 with age 0 and every flag false through the bridge; the callback
        // argument is not used.
        JSONObject job = new JSONObject();
        job.put("result", 1);
        job.put("age",0);
        job.put("isCanVerify", false);
        job.put("isCanNotice", false);
        job.put("isRealName", false);
        FYJavaJsBridge.callJs(ParamKey.CERTIFICATION, FYJavaJsBridge.buildResult(new ResultBase(1, job)));
    }

    @Override
    public void sublogin(Activity activity, String jsonStr, FYSDK.Callback callback) {
    }

    @Override
    public void onCreate(Activity context, String argJson) {
        super.onCreate(context, argJson);
        Intent intent = context.getIntent();
        // Prefers the intent's data URI string and falls back to the "data" extra when that string
        // is empty or null.
        pullupInfo = intent.getDataString();
        if(TextUtils.isEmpty(pullupInfo)){
            pullupInfo = intent.getStringExtra("data");
        }
        // Registering here, before sdkInit, lets the init result events reach the receiver.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    @Override
    public void onDestroy(Activity context, String argJson) {
        super.onDestroy(context, argJson);
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        receiver = null;
    }


    /**
     * 向服务器获取用户信息并验证该用户是否登陆成功
     *
     * @param context
     * @param appId
     * @param sessionId
     * @param loginCallBack
     */
    private void getUserInfoFromServer(final Activity context, String appId, String sessionId, final FYSDK.Callback loginCallBack) {
        // The verification endpoint is read from manifest meta-data under
        // PHONEU_STRONGAUTH_URL_KEY.
        String url = PUHWDeviceUtils.getMetaData(context, "PHONEU_STRONGAUTH_URL_KEY");
        try {
            // 将参数转化为json数据，确保中文等特殊字符传递不会乱码
            JSONObject jo = new JSONObject();
            jo.put("appId", appId);
            jo.put("sessionId", sessionId);

            Map<String, String> params = new HashMap<String, String>();
            params.put("service", "ucCheck");
            // The JSON is URL-encoded as UTF-8 so that non-ASCII characters survive the form post;
            // the server receives it as dataInfo alongside service=ucCheck.
            params.put("dataInfo", URLEncoder.encode(jo.toJSONString(), "utf-8"));
            Log.i(TAG, "getUserInfoFromServer jo= " + jo.toString());

            HttpReqWrapper.getInstance().httpPostRequest(context, url,
                    params, new HttpReq.Callback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            Log.w(TAG, "服务端返回所有数据---->" + result);
                            try {
                                JSONObject object = JSONObject.parseObject(result);
                                // A missing code field makes getInteger return null, and unboxing
                                // it throws; the catch below then reports failure.
                                int code = object.getInteger("code");
                                if (code == 0) {
                                    // Only a code of 0 stores accountId, which pay later sends and
                                    // signs.
                                    accountId = object.getJSONObject("data").getString("accountId");
                                    try {
                                        JSONObject job = new JSONObject();
                                        job.put("loginTypeTag", "thirdLogin");
                                        job.put("nickname", "玩家" + accountId);
                                        job.put("userID", accountId);
                                        // Every login from this class uses channelId 10013 and a
                                        // nickname built from accountId.
                                        job.put("channelId", 10013);
                                        loginCallBack.onResult(new ResultBase(0, job));
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                        loginCallBack.onResult(new ResultBase(1, "3rd sdk login fail"));
                                    }
                                } else {
                                    loginCallBack.onResult(new ResultBase(1, "3rd sdk login fail"));
                                    Log.w(TAG, "服务器获取数据失败---->" + result);
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                loginCallBack.onResult(new ResultBase(1, "3rd sdk login fail"));
                                Log.w(TAG, "error==>" + e2.toString());
                            }

                        }

                        @Override
                        public void onFail(int statusCode, String responseStr) {
                            // Transport failures report the same failure text as a rejected check,
                            // so the caller cannot tell the two apart.
                            loginCallBack.onResult(new ResultBase(1, "3rd sdk login fail"));
                        }
                    }, true);
        } catch (Exception e) {
            e.printStackTrace();
            loginCallBack.onResult(new ResultBase(1, "3rd sdk login fail"));
        }
    }
}
