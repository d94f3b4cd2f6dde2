/*
 * Login screen. It checks that both fields are filled and posts the user name and password. On a
 * code 1 reply it copies the token, name, uid, VIP flag and avatar from the data object into
 * UserInfoManager, then closes. The server message is toasted for every parsed reply, and a failed
 * login keeps the screen open.
 */
package com.video.meng.guo.login;

import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.video.meng.guo.R;
import com.video.meng.guo.base.BaseActivity;
import com.video.meng.guo.base.BasePresenter;
import com.video.meng.guo.http.OkHttpRequestManager;
import com.video.meng.guo.http.OkHttpTask;
import com.video.meng.guo.manager.UserInfoManager;
import com.video.meng.guo.utils.ToastUtil;

/**
 * 登录页：用户名、密码登录，保存 token 与用户信息后回到上一页
 */
public class LoginActivity extends BaseActivity {
    private EditText etUserName;
    private EditText etPassword;

    @Override
    public int getView() {
        return R.layout.activity_login;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        etUserName = findViewById(R.id.et_user_name);
        etPassword = findViewById(R.id.et_password);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        String userName = etUserName.getText().toString().trim();
        // The password is not trimmed, so spaces at either end are sent as part of it; only the
        // user name is trimmed.
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            ToastUtil.showMsgToast(R.string.login_empty);
            return;
        }
        OkHttpTask.login(this, userName, password, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // getIntValue gives 0 when code is absent, which counts as a failed login.
                JSONObject json = JSON.parseObject(result);
                ToastUtil.showMsgToast(json.getString("msg"));
                if (json.getIntValue("code") == 1) {
                    // A code 1 reply must carry a data object, since every following read goes
                    // through it.
                    JSONObject data = json.getJSONObject("data");
                    UserInfoManager userInfo = UserInfoManager.getInstance(LoginActivity.this);
                    userInfo.setToken(data.getString("token"));
                    userInfo.setUserName(data.getString("user_name"));
                    userInfo.setUId(data.getString("uid"));
                    // getBooleanValue gives false when vip is absent. The avatar key is read as
                    // avater, spelled that way in the reply.
                    userInfo.setIsVIP(data.getBooleanValue("vip"));
                    userInfo.setHeadImg(data.getString("avater"));
                    // All fields are stored before finish, so the screen returned to reads the new
                    // login.
                    finish();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.showMsgToast(errorMsg);
            }
        });
    }
}
