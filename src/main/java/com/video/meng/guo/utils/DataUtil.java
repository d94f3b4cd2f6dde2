/*
 * Ad and favourites requests. Each public method builds form parameters and sends them through
 * post, which adapts OkHttpRequestManager's callback to the smaller OnRequestListener. post is
 * package-private, and CommonUtil in the same package calls it as well.
 */
package com.video.meng.guo.utils;

import android.content.Context;

import com.video.meng.guo.http.OkHttpRequestManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 广告、收藏等数据请求
 */
public class DataUtil {

    // 按位置获取广告：launchAd 开屏、test 播放页、videoFloatAd 浮动
    public static Call getAdvert(Context context, String position, OnRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("position", position);
        return post(context, "api/advert", params, listener);
    }

    // 收藏
    public static Call collectAdd(Context context, String token, int videoId, OnRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // collectAdd takes videoId as an int and converts it, while collectDelete takes it already
        // as text. Both send it as vod_id.
        params.put("vod_id", String.valueOf(videoId));
        return post(context, "api/collect_add", params, listener);
    }

    // 取消收藏
    public static Call collectDelete(Context context, String token, String videoId, OnRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("vod_id", videoId);
        return post(context, "api/collect_delete", params, listener);
    }

    /**
     * The listener is called with no null check, so callers must pass one.
     */
    static Call post(Context context, String action, Map<String, String> params, OnRequestListener listener) {
        return OkHttpRequestManager.getInstance(context).requestPostAsyn(action, params, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                listener.onFail(errorMsg);
            }
        });
    }

    public interface OnRequestListener {
        void onSuccess(String result);

        void onFail(String msg);
    }
}
