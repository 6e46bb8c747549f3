/*
 * Declares only the Callback through which each SDK result returns.
 */
package com.phoneu.gamesdk.model;

public interface FYSDK {

    interface Callback {
        void onResult(ResultBase result);
    }
}
