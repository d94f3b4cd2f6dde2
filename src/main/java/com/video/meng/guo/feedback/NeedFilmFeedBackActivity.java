/*
 * Screen for requesting a film. The submit button trims the typed name, rejects an empty one, and
 * posts it with the stored token. It toasts the server message and closes the screen on code 1.
 */
package com.video.meng.guo.feedback;

import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.video.meng.guo.R;
import com.video.meng.guo.base.BaseActivity;
import com.video.meng.guo.base.BasePresenter;
import com.video.meng.guo.bean.MsgBean;
import com.video.meng.guo.http.OkHttpRequestManager;
import com.video.meng.guo.http.OkHttpTask;
import com.video.meng.guo.manager.UserInfoManager;
import com.video.meng.guo.utils.ToastUtil;

/**
 * 求片：把想看的片名提交给服务器
 */
public class NeedFilmFeedBackActivity extends BaseActivity {
    private EditText etFilmName;

    @Override
    public int getView() {
        return R.layout.activity_need_film;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; this screen calls the network layer directly.
        return null;
    }

    @Override
    public void initView() {
        etFilmName = findViewById(R.id.et_film_name);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String name = etFilmName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMsgToast(R.string.need_film_empty);
            return;
        }
        // The token is read at submit time, so a login finished after the screen opened is used.
        String token = UserInfoManager.getInstance(this).getToken();
        OkHttpTask.needFilm(this, token, name, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
                ToastUtil.showMsgToast(msgBean.getMsg());
                // On any other code the screen stays open with the name kept for another try; a
                // transport failure only toasts.
                if (msgBean.getCode() == 1) {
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
