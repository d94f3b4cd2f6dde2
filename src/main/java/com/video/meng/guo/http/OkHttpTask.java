/*
 * Static wrappers that map each server endpoint to a form POST through the shared request manager.
 * They turn typed arguments into string form fields and return the Call so a screen can cancel it.
 * Each is a single request with no caching or retry, and replies come back as raw strings for the
 * caller to parse.
 */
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
        // No form fields: the null map makes the manager send an empty form.
        return OkHttpRequestManager.getInstance(context).requestPostAsyn("api/ssp_info", null, callBack);
    }

    // 基础信息：解析地址、分享地址
    public static Call getBaseInfo(Context context, OkHttpRequestManager.ReqCallBack<String> callBack) {
        return OkHttpRequestManager.getInstance(context).requestPostAsyn("api/base_info", null, callBack);
    }

    // 影片列表
    public static Call getVideoList(Context context, int page, OkHttpRequestManager.ReqCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        // page is sent as decimal text, so 1 becomes "1".
        params.put("page", String.valueOf(page));
        return OkHttpRequestManager.getInstance(context).requestPostAsyn("api/vod_list", params, callBack);
    }

    // 分享到朋友圈后领取本片免费观看资格
    public static Call getMoiveFree(Context context, String token, OkHttpRequestManager.ReqCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        // The token is the only field sent.
        params.put("token", token);
        return OkHttpRequestManager.getInstance(context).requestPostAsyn("api/movie_free", params, callBack);
    }

    // 登录
    public static Call login(Context context, String userName, String password, OkHttpRequestManager.ReqCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        // Values go through unchanged; LoginActivity trims the user name but not the password
        // before calling.
        params.put("user_name", userName);
        params.put("password", password);
        return OkHttpRequestManager.getInstance(context).requestPostAsyn("api/login", params, callBack);
    }

    // 发表评论；pid 为所回复评论的 id，0 为直接评论影片
    public static Call commentPublish(Context context, String token, int vodId, String content, int pid,
                                      OkHttpRequestManager.ReqCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // Both ids are sent as decimal text. CommentPublishDialog passes pid 0, and
        // CommentDetailDialog passes the parent comment's id.
        params.put("vod_id", String.valueOf(vodId));
        params.put("content", content);
        params.put("pid", String.valueOf(pid));
        return OkHttpRequestManager.getInstance(context).requestPostAsyn("api/comment_publish", params, callBack);
    }

    // 求片
    public static Call needFilm(Context context, String token, String name, OkHttpRequestManager.ReqCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // The name is sent as given; NeedFilmFeedBackActivity trims it and rejects an empty one
        // first.
        params.put("name", name);
        return OkHttpRequestManager.getInstance(context).requestPostAsyn("api/need_film", params, callBack);
    }

    // 会员价格
    public static Call getVipInfo(Context context, String token, OkHttpRequestManager.ReqCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        // The token is sent as read from storage; an empty token after logout is still sent.
        params.put("token", token);
        return OkHttpRequestManager.getInstance(context).requestPostAsyn("api/vip_info", params, callBack);
    }
}
