/*
 * Builds the form parameters for each player-page request and sends them through
 * OkHttpRequestManager, as a POST to an api/ path or, for the parse service, as a GET. Each
 * outcome goes to the matching IPlayerContact.View method. The view argument does two jobs: it is
 * the Context used to reach the request manager and the stored token, and it receives the results.
 * Each method returns the Call so the page can cancel it. This class declares no field besides the
 * one shared instance.
 */
package com.video.meng.guo.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.video.meng.guo.Icontract.IPlayerContact;
import com.video.meng.guo.base.BasePresenter;
import com.video.meng.guo.http.OkHttpRequestManager;
import com.video.meng.guo.http.OkHttpTask;
import com.video.meng.guo.manager.UserInfoManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 播放页的数据请求：每个请求返回 Call，结果经 IPlayerContact.View 的回调在主线程送回
 */
public class VideoPlayerPresenter extends BasePresenter {
    /**
     * Created eagerly. This class declares no other field, so pages that share it share no data
     * kept here.
     */
    private static final VideoPlayerPresenter instance = new VideoPlayerPresenter();

    public static VideoPlayerPresenter getInstance() {
        return instance;
    }

    // 影片详情：把 data 对象交给页面，没有 data 时交空串
    public <V extends Context & IPlayerContact.View> Call getVideoDetail(V view, String action, int videoId, boolean isAddSource) {
        // The endpoint is "api/" plus action, so the caller chooses the detail endpoint. The id
        // and the token read now from UserInfoManager go as form fields.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(videoId));
        params.put("token", token(view));
        return post(view, "api/" + action, params, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // detailData reduces the body to its data object as JSON text. isAddSource is
                // passed through unchanged for the view to act on.
                view.getDataSuccessCallBack(detailData(result), isAddSource);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                view.getDataFailCallBack(errorMsg);
            }
        });
    }

    /**
     * Same request with isAddSource set to true.
     */
    public <V extends Context & IPlayerContact.View> Call getVideoDetail(V view, String action, int videoId) {
        return getVideoDetail(view, action, videoId, true);
    }

    /**
     * The page number is sent as given, and the view receives the response string unparsed.
     */
    public <V extends Context & IPlayerContact.View> Call getCommentList(V view, int videoId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("vod_id", String.valueOf(videoId));
        params.put("page", String.valueOf(page));
        params.put("token", token(view));
        return post(view, "api/comment_list", params, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                view.getCommentListSuccess(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                view.getCommentListFail(errorMsg);
            }
        });
    }

    public <V extends Context & IPlayerContact.View> Call getActors(V view, int videoId) {
        Map<String, String> params = new HashMap<>();
        // Only vod_id is sent here, with no token.
        params.put("vod_id", String.valueOf(videoId));
        return post(view, "api/actors", params, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                view.getActorsSuccessCallBack(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }

    // 看完激励视频后领取积分
    public <V extends Context & IPlayerContact.View> Call rewardAdvert(V view) {
        // The token is the only field, so the stored login decides who is rewarded. The raw
        // response goes to the view.
        Map<String, String> params = new HashMap<>();
        params.put("token", token(view));
        return post(view, "api/reward", params, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                view.rewardAdvertSuccess(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }

    public <V extends Context & IPlayerContact.View> Call getVIPInfo(V view, String token) {
        // Goes through OkHttpTask.getVipInfo rather than post, using the token the caller passes
        // instead of the stored one.
        return OkHttpTask.getVipInfo(view, token, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                view.getVipInfoSuccessCallBack(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                view.getVipInfoFailCallBack(errorMsg);
            }
        });
    }

    public <V extends Context & IPlayerContact.View> Call requestDanmuList(V view, int videoId, int page, int danmuId) {
        Map<String, String> params = new HashMap<>();
        params.put("vod_id", String.valueOf(videoId));
        params.put("page", String.valueOf(page));
        // danmuId is sent together with page, and the view gets the unparsed list response.
        params.put("danmu_id", String.valueOf(danmuId));
        return post(view, "api/danmu_list", params, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                view.requestDanmuListSuccess(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                view.requestDanmuListFail(errorMsg);
            }
        });
    }

    // 保存弹幕，time 为播放到的秒数；页面不关心结果
    public <V extends Context & IPlayerContact.View> Call saveDanmu(V view, int videoId, int time, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token(view));
        params.put("vod_id", String.valueOf(videoId));
        // The play position goes as plain seconds, so 75 s is sent as "75".
        params.put("time", String.valueOf(time));
        params.put("content", content);
        // No callback object is given, so no view method is reached for this request.
        return post(view, "api/danmu_save", params, null);
    }

    // 积分购买影片
    public <V extends Context & IPlayerContact.View> Call buyVideo(V view, String token, int videoId) {
        Map<String, String> params = new HashMap<>();
        // The token comes from the caller here, not from UserInfoManager.
        params.put("token", token);
        params.put("vod_id", String.valueOf(videoId));
        return post(view, "api/buy_video", params, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                view.buyVideoSuccessCallBack(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                view.buyVideoFailCallBack(errorMsg);
            }
        });
    }

    // 取该播放源加密的解析地址；页面不传集数，回调的 position 为 0
    public <V extends Context & IPlayerContact.View> Call getPassWordUrl(V view, String url, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("from", from);
        params.put("token", token(view));
        return post(view, "api/pass_word_url", params, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // The requested url is handed back with the response, so the view can match the
                // encrypted result to the source it asked about.
                view.passWordUrlSuccessCallBack(0, result, url);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                view.passWordUrlFailCallBack(errorMsg);
            }
        });
    }

    // 用解析服务把播放页地址解析成媒体地址
    public <V extends Context & IPlayerContact.View> Call analyticHtmlToVideo(V view, String appParse, int position, String url) {
        String fullUrl;
        try {
            // The page address is percent-encoded and appended directly to appParse. appParse must
            // therefore end exactly where the encoded address belongs. For example, "a b/c"
            // encodes to "a+b%2Fc".
            fullUrl = appParse + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch should not occur. It is
            // rethrown unchecked instead of sending a partial URL.
            throw new IllegalStateException(e);
        }
        // Sends a GET to the assembled URL. position is returned untouched, so the view knows
        // which entry the parsed address is for.
        return OkHttpRequestManager.getInstance(view).requestGetAsyn(fullUrl, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                view.analyticHtmlSuccessCallBack(position, result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                view.analyticHtmlFailCallBack(errorMsg);
            }
        });
    }

    public <V extends Context & IPlayerContact.View> Call getMyInfo(V view, String token) {
        Map<String, String> params = new HashMap<>();
        // The caller supplies the token, so this can run with a token other than the stored one.
        params.put("token", token);
        return post(view, "api/my_info", params, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                view.getMyInfoSuccessCallBack(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                view.getMyInfoFailCallBack(errorMsg);
            }
        });
    }

    // 评论点赞：type 为 up 点赞、down 取消
    public <V extends Context & IPlayerContact.View> Call sendZan(V view, String commentId, String type) {
        Map<String, String> params = new HashMap<>();
        // commentId and type are sent as given, with no check of the type value.
        params.put("token", token(view));
        params.put("comment_id", commentId);
        params.put("type", type);
        return post(view, "api/comment_zan", params, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                view.sendZanSuccessResult(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                view.sendZanFailResult(errorMsg);
            }
        });
    }

    /**
     * Reads the stored token on every call, so a login or logout between requests is seen by the
     * next request.
     */
    private static String token(Context context) {
        return UserInfoManager.getInstance(context).getToken();
    }

    private static Call post(Context context, String action, Map<String, String> params, OkHttpRequestManager.ReqCallBack<String> callBack) {
        // action is passed as given, for example "api/comment_list", to the request manager for
        // this Context.
        return OkHttpRequestManager.getInstance(context).requestPostAsyn(action, params, callBack);
    }

    /**
     * Returns the response's data object re-serialized as JSON text, or "" otherwise. For example,
     * {"code":1,"data":{"id":5}} gives {"id":5}, and {"code":0} gives "".
     */
    private static String detailData(String result) {
        try {
            JSONObject json = JSONObject.parseObject(result);
            // Guards against parseObject producing null, for example for an empty body, before
            // data is read.
            JSONObject data = json == null ? null : json.getJSONObject("data");
            return data == null ? "" : data.toJSONString();
        } catch (JSONException e) {
            // A malformed body is treated like a missing data object, so the view gets "" through
            // the success path, not a failure callback.
            return "";
        }
    }
}
