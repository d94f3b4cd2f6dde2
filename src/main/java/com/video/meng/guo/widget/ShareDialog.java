/*
 * Shows share platforms in a full-width dialog at the bottom of the screen; a tap dismisses the
 * dialog and passes the platform name and its index to the listener, for example the QZone button
 * gives ("QZone", 3).
 */
package com.video.meng.guo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.video.meng.guo.Icontract.OnItemClickListener;
import com.video.meng.guo.R;

/**
 * 分享平台选择：微信好友、朋友圈、QQ好友、QQ空间、新浪微博；选中的平台名交给监听
 */
public class ShareDialog extends Dialog {
    /**
     * Parallel to PLATFORMS: index i of one matches index i of the other, so both arrays need the
     * same length.
     */
    private static final int[] PLATFORM_VIEW_IDS = {R.id.tv_wechat, R.id.tv_wechat_moments, R.id.tv_qq, R.id.tv_qzone, R.id.tv_sina_weibo};
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};

    public ShareDialog(Context context, OnItemClickListener<String> onPlatformClickListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        for (int i = 0; i < PLATFORMS.length; i++) {
            final int position = i;
            findViewById(PLATFORM_VIEW_IDS[i]).setOnClickListener(v -> {
                dismiss();
                onPlatformClickListener.onItemClick(PLATFORMS[position], position);
            });
        }
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Callback for a share outcome: onComplete gets the platform type, and onError carries no
     * details.
     */
    public interface OnShareListener {
        void onComplete(String type);

        void onError();
    }
}
