/*
 * Base class for a channel implementation. The bridge maps each key to one abstract method and
 * passes on the page's JSON string unparsed, together with a callback for the answer. By default
 * onCreate and onDestroy do nothing; MainActivity calls them from its own lifecycle.
 */
package com.phoneu.gamesdk.model;

import android.app.Activity;

/** 渠道接入的基类 */
public abstract class PhoneuSDK {

    public abstract void sdkInit(Activity activity, String jsonStr, FYSDK.Callback callback);

    public abstract void gameLogin(Activity activity, String argJson, FYSDK.Callback callBack);

    public abstract void accountLogout(Activity activity, String jsonStr, FYSDK.Callback callback);

    public abstract void pay(Activity activity, String argJson, FYSDK.Callback callBack);

    public abstract void exit(Activity activity, String jsonStr, FYSDK.Callback callBack);

    public abstract void certification(Activity activity, String jsonStr, FYSDK.Callback callback);

    public abstract void sublogin(Activity activity, String jsonStr, FYSDK.Callback callback);

    public void onCreate(Activity context, String argJson) {
    }

    public void onDestroy(Activity context, String argJson) {
    }
}
