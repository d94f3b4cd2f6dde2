/*
 * Static helpers: opening the system browser or the login page, caching base-info and my-info JSON
 * through SpUtil, treating a non-blank token as logged in, and reporting a completed point task to
 * the server through DataUtil.post.
 */
package com.video.meng.guo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.video.meng.guo.bean.MsgBean;
import com.video.meng.guo.login.LoginActivity;
import com.video.meng.guo.manager.UserInfoManager;
import com.video.meng.library.Util.SpUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonUtil {
    /**
     * getBaseInfoData and setBaseInfoData share this key, which is what lets a cached value be
     * read back.
     */
    private static final String KEY_BASE_INFO = "baseInfo";
    private static final String KEY_MY_INFO = "myInfo";

    /**
     * 用系统浏览器打开网页，地址为空时不打开
     */
    public static void toWebPage(Context context, String url) {
        if (StringUtils.isNullOrBlank(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // context may be a non-Activity such as the application. Starting an activity from one of
        // those needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 缓存的基础信息（解析地址、分享地址）
    public static String getBaseInfoData(Context context) {
        return SpUtil.getString(context, KEY_BASE_INFO);
    }

    public static void setBaseInfoData(Context context, String baseInfo) {
        SpUtil.setString(context, KEY_BASE_INFO, baseInfo);
    }

    // 缓存的个人信息（my_info 的应答）
    public static void setMyInfoData(Context context, String myInfo) {
        SpUtil.setString(context, KEY_MY_INFO, myInfo);
    }

    public static boolean isLogin(Context context) {
        // A token that is null, empty or only whitespace counts as logged out.
        return !StringUtils.isNullOrBlank(UserInfoManager.getInstance(context).getToken());
    }

    /**
     * 完成积分任务（91/93/94/95 分享，96 观看半小时），未登录时不做；完成时提示服务器的消息
     */
    public static void CompleteTask(Context context, int taskId) {
        if (!isLogin(context)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", UserInfoManager.getInstance(context).getToken());
        params.put("task_id", String.valueOf(taskId));
        // The server reply is parsed as MsgBean. A toast appears only when parsing gives an object
        // whose code is 1, and nothing is shown on a failed request.
        DataUtil.post(context, "api/complete_task", params, new DataUtil.OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
                if (msgBean != null && msgBean.getCode() == 1) {
                    ToastUtil.showMsgToast(msgBean.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * 打开登录页，登录后回到当前页
     */
    public static void toLoginPage(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // An Activity can start the login page in its own task, and any other context needs
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开网页：同 toWebPage 用系统浏览器，标题等参数浏览器用不到
     */
    public static void toWebViewPage(Context context, boolean flag, String title, String url, String extra) {
        // Only url is used. flag, title and extra have no effect.
        toWebPage(context, url);
    }
}
