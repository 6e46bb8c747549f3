/*
 * Fixed code/data pair that buildResult serialises for the page.
 */
package com.phoneu.gamesdk.model;

/** 返回给游戏的结果，code 0 为成功 */
public class ResultBase {

    public final int code;
    public final Object data;

    public ResultBase(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
