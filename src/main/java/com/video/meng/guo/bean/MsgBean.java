/*
 * Minimal response with only a status code and message text.
 */
package com.video.meng.guo.bean;

public class MsgBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
