/*
 * Bottom-docked dialog for writing a top-level comment on the video whose id comes from the
 * vedioId argument. The publish button trims the input and rejects empty text. It then sends the
 * text with the stored token and parent id 0, toasts the server message, and closes only when the
 * reply code is 1.
 */
package com.video.meng.guo.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.video.meng.guo.R;
import com.video.meng.guo.bean.MsgBean;
import com.video.meng.guo.http.OkHttpRequestManager;
import com.video.meng.guo.http.OkHttpTask;
import com.video.meng.guo.manager.UserInfoManager;
import com.video.meng.guo.utils.ToastUtil;

/**
 * 发表评论（参数 vedioId）
 */
public class CommentPublishDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment_publish, container, false);
        EditText etComment = view.findViewById(R.id.et_comment);
        // The text is trimmed before the empty check, so input of only spaces counts as empty.
        view.findViewById(R.id.tv_publish).setOnClickListener(v -> publish(etComment.getText().toString().trim()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void publish(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMsgToast(R.string.comment_empty);
            return;
        }
        // The key is spelled vedioId; a caller using any other key gets 0 from getInt.
        int videoId = requireArguments().getInt("vedioId");
        String token = UserInfoManager.getInstance(requireContext()).getToken();
        // A pid of 0 marks a direct comment on the video rather than a reply.
        OkHttpTask.commentPublish(requireContext(), token, videoId, content, 0, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
                ToastUtil.showMsgToast(msgBean.getMsg());
                // On any other code the dialog stays open with the text kept for a retry. isAdded
                // skips the dismiss if the fragment is already gone.
                if (msgBean.getCode() == 1 && isAdded()) {
                    // Dismisses even if state was saved, because the callback can arrive after the
                    // host has saved its state.
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.showMsgToast(errorMsg);
            }
        });
    }
}
