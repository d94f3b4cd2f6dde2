package com.video.meng.guo.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 接口请求
 */
public class OkHttpTask {

    // 广告id
    public static Call getSSPInfo(Context context, OkHttpRequestManager.ReqCallBack<String> callBack) {
        return OkHttpRequestManager.getInstance(context).requestPostAsyn("api/ssp_info", null, callBack);
    }

    // 基础信息：解析地址、分享地址
    public static Call getBaseInfo(Context context, OkHttpRequestManager.ReqCallBack<String> callBack) {
        return OkHttpRequestManager.getInstance(context).requestPostAsyn("api/base_info", null, callBack);
    }

    // 影片列表
    public static Call getVideoList(Context context, int page, OkHttpRequestManager.ReqCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        return OkHttpRequestManager.getInstance(context).requestPostAsyn("api/vod_list", params, callBack);
    }

    // 分享到朋友圈后领取本片免费观看资格
    public static Call getMoiveFree(Context context, String token, OkHttpRequestManager.ReqCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        return OkHttpRequestManager.getInstance(context).requestPostAsyn("api/movie_free", params, callBack);
    }
}
