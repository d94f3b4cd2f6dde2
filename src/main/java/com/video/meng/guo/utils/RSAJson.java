/*
 * Parsed pass_word_url response. Only data has a getter.
 */
package com.video.meng.guo.utils;

/**
 * pass_word_url 的应答：data 为加密的解析地址
 */
public class RSAJson {
    private int code;
    private String msg;
    private String data;

    public String getData() {
        return data;
    }
}
