/*
 * Eagerly created singleton that reads and writes the signed-in user's token, VIP flag, name,
 * avatar and uid under fixed keys through SpUtil. No values are cached in memory, so each getter
 * reads storage afresh.
 */
package com.video.meng.guo.manager;

import android.content.Context;

import com.video.meng.library.Util.SpUtil;

/**
 * 登录用户的信息，保存在 SharedPreferences
 */
public class UserInfoManager {
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_VIP = "user_vip";
    private static final String KEY_NAME = "user_name";
    private static final String KEY_HEAD = "user_head_img";
    private static final String KEY_UID = "user_uid";

    private static final UserInfoManager instance = new UserInfoManager();
    private Context context;

    public static UserInfoManager getInstance(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // an activity; each call overwrites it.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public String getToken() {
        return SpUtil.getString(context, KEY_TOKEN);
    }

    public void setToken(String token) {
        SpUtil.setString(context, KEY_TOKEN, token);
    }

    public boolean isVIP() {
        return SpUtil.getBoolean(context, KEY_VIP);
    }

    public void setIsVIP(boolean isVIP) {
        SpUtil.setBoolean(context, KEY_VIP, isVIP);
    }

    public String getUserName() {
        return SpUtil.getString(context, KEY_NAME);
    }

    public void setUserName(String userName) {
        SpUtil.setString(context, KEY_NAME, userName);
    }

    public String getHeadImg() {
        return SpUtil.getString(context, KEY_HEAD);
    }

    public void setHeadImg(String headImg) {
        SpUtil.setString(context, KEY_HEAD, headImg);
    }

    public String getUId() {
        return SpUtil.getString(context, KEY_UID);
    }

    public void setUId(String uid) {
        SpUtil.setString(context, KEY_UID, uid);
    }

    /**
     * Logs out by writing empty strings and false under every key rather than removing the keys.
     */
    public void clearUserInfo() {
        setToken("");
        setIsVIP(false);
        setUserName("");
        setHeadImg("");
        setUId("");
    }
}
