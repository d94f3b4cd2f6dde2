/*
 * Response with an integer code and a data object that holds two strings, app_parse and
 * app_share_url, all read-only.
 */
package com.video.meng.guo.bean;

public class BaseInfoBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String app_parse;
        private String app_share_url;

        public String getApp_parse() {
            return app_parse;
        }

        public String getApp_share_url() {
            return app_share_url;
        }
    }
}
