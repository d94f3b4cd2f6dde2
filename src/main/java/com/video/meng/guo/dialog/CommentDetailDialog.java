/*
 * Bottom-docked dialog that shows one comment and lets the user reply to it. onCreateView fills
 * the author, time and text from the fragment arguments, adds one image view per non-empty
 * comma-separated URL, and parses the sub JSON into reply rows. onStart then sizes the window from
 * the height argument. Sending posts through the comment request with this comment's id as parent,
 * and on success the new reply is appended to the same reply container without reloading.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.video.meng.guo.R;
import com.video.meng.guo.bean.CommentBean;
import com.video.meng.guo.bean.MsgBean;
import com.video.meng.guo.http.OkHttpRequestManager;
import com.video.meng.guo.http.OkHttpTask;
import com.video.meng.guo.manager.UserInfoManager;
import com.video.meng.guo.utils.ToastUtil;

import java.util.List;

/**
 * 评论详情：评论、图片、回复列表，可回复
 * 参数：content、time、user_portrait、name、id、videoId、sub（回复 JSON）、imgStr（图片地址以逗号分隔）、height
 */
public class CommentDetailDialog extends DialogFragment {
    /**
     * Reply row container, set in onCreateView and appended to later by addReply, including from
     * the network callback after a successful send.
     */
    private LinearLayout llSub;
    /**
     * Kept from onCreateView so addReply can still inflate rows after the view is built, when a
     * send succeeds.
     */
    private LayoutInflater inflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 leaves the default theme for this style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // requireArguments throws if the dialog was shown without a Bundle, so callers must always
        // set arguments.
        Bundle args = requireArguments();
        View view = inflater.inflate(R.layout.dialog_comment_detail, container, false);
        Glide.with(this).load(args.getString("user_portrait")).placeholder(R.drawable.icon_default_head)
                .into((ImageView) view.findViewById(R.id.iv_portrait));
        ((TextView) view.findViewById(R.id.tv_name)).setText(args.getString("name"));
        ((TextView) view.findViewById(R.id.tv_time)).setText(args.getString("time"));
        ((TextView) view.findViewById(R.id.tv_content)).setText(args.getString("content"));

        String imgStr = args.getString("imgStr");
        if (!TextUtils.isEmpty(imgStr)) {
            LinearLayout llImgs = view.findViewById(R.id.ll_imgs);
            // Empty pieces are skipped: "a.jpg,,b.jpg" yields two image views, not three.
            for (String img : imgStr.split(",")) {
                if (!img.isEmpty()) {
                    ImageView imageView = (ImageView) inflater.inflate(R.layout.item_comment_img, llImgs, false);
                    Glide.with(this).load(img).placeholder(R.drawable.icon_default_img).into(imageView);
                    llImgs.addView(imageView);
                }
            }
        }

        llSub = view.findViewById(R.id.ll_sub);
        String sub = args.getString("sub");
        if (!TextUtils.isEmpty(sub)) {
            // sub must be a JSON array of reply beans; only each reply's name and content are
            // used.
            List<CommentBean.ListBean> subList = new Gson().fromJson(sub, new TypeToken<List<CommentBean.ListBean>>() {
            }.getType());
            for (CommentBean.ListBean reply : subList) {
                addReply(reply.getName(), reply.getContent());
            }
        }

        EditText etReply = view.findViewById(R.id.et_reply);
        view.findViewById(R.id.tv_send).setOnClickListener(v -> sendReply(etReply));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A missing height reads as 0 and falls back to wrap-content; only a positive pixel value
        // fixes the height.
        int height = requireArguments().getInt("height");
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addReply(String name, String content) {
        TextView textView = (TextView) inflater.inflate(R.layout.item_comment_reply, llSub, false);
        // reply_format takes the name then the content as its two arguments.
        textView.setText(getString(R.string.reply_format, name, content));
        llSub.addView(textView);
    }

    private void sendReply(EditText etReply) {
        String content = etReply.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMsgToast(R.string.comment_empty);
            return;
        }
        Bundle args = requireArguments();
        UserInfoManager userInfo = UserInfoManager.getInstance(requireContext());
        // The comment's own id goes as pid, so the post is filed as a reply to it rather than a
        // top-level comment on videoId.
        OkHttpTask.commentPublish(requireContext(), userInfo.getToken(), args.getInt("videoId"), content, args.getInt("id"),
                new OkHttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
                        ToastUtil.showMsgToast(msgBean.getMsg());
                        // Code 1 means success. isAdded skips touching views if the dialog was
                        // dismissed while the request was in flight.
                        if (msgBean.getCode() == 1 && isAdded()) {
                            // The reply is shown under the stored user name. The input is cleared
                            // only on success, so a failed reply can be resent as typed.
                            addReply(userInfo.getUserName(), content);
                            etReply.setText("");
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        ToastUtil.showMsgToast(errorMsg);
                    }
                });
    }
}
