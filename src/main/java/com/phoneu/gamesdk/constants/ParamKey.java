/*
 * Holds the key strings the page passes to callSdk and gets back in fyCallback. The switch in the
 * bridge needs them to stay compile-time constants.
 */
package com.phoneu.gamesdk.constants;

/** 游戏调用 SDK 的 key，结果以同一个 key 返回 */
public final class ParamKey {
    public static final String SDK_INIT = "sdkInit";
    public static final String GAME_LOGIN = "gameLogin";
    public static final String ACCOUNT_LOGOUT = "accountLogout";
    public static final String PAY = "pay";
    public static final String EXIT = "exit";
    public static final String CERTIFICATION = "certification";
    public static final String SUBLOGIN = "sublogin";
}
