/*
 * Declares the Callback that HttpReqWrapper drives, from onStart to onFinish.
 */
package com.phoneu.gamesdk.util;

public class HttpReq {

    public interface Callback {
        void onStart();

        void onFinish();

        void onSuccess(String result);

        void onFail(int statusCode, String responseStr);
    }
}
