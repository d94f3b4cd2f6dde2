/*
 * Read-only holder with one getter per field; cookies is a String-to-String map.
 */
package com.video.meng.guo.bean;

import java.util.Map;

/**
 * 解析服务返回的播放地址与请求头
 */
public class AnalysisVideoBean {
    private String url;
    private String agent;
    private String referer;
    private Map<String, String> cookies;

    public String getUrl() {
        return url;
    }

    public String getAgent() {
        return agent;
    }

    public String getReferer() {
        return referer;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    @Override
    public String toString() {
        // Prints all four fields; the cookie map uses its own toString, and a null map prints as
        // null.
        return "AnalysisVideoBean{url='" + url + "', referer='" + referer + "', agent='" + agent + "', cookies=" + cookies + '}';
    }
}
