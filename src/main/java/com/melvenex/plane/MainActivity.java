/*
 * Hosts the game as a local HTML page in a WebView and lets its scripts reach the channel SDK
 * through FYJavaJsBridge. One PhoneuSDKImpl, created with the activity, serves both the bridge and
 * the activity's lifecycle calls.
 */
package com.melvenex.plane;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.phoneu.gamesdk.bridge.FYJavaJsBridge;
import com.phoneu.gamesdk.model.PhoneuSDK;
import com.selletia.sdk.impl.PhoneuSDKImpl;

public class MainActivity extends Activity {

    private final PhoneuSDK sdk = new PhoneuSDKImpl();

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new FYJavaJsBridge(this, webView, sdk), "FYJavaJsBridge");
        setContentView(webView);
        // sdk.onCreate runs before loadUrl, so it has finished before any page script can call the
        // bridge.
        sdk.onCreate(this, "");
        webView.loadUrl("file:///android_asset/index.html");
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this, "");
        super.onDestroy();
    }
}
