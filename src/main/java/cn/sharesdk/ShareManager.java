/*
 * Shows a platform picker and, once a platform is chosen, sends the title, text and link to that
 * platform's app through an ACTION_SEND intent. showShareList adapts a ShareCallback to the
 * dialog's listener, and showShareDialog opens the dialog. share builds and starts the intent,
 * using packageOf to turn a platform name into a package. Success is reported as soon as the
 * target app is started, not when sharing finishes. When no app can take the intent, the error
 * callback fires and nothing is started.
 */
package cn.sharesdk;

import android.app.Activity;
import android.content.Intent;

import com.video.meng.guo.widget.ShareDialog;

/**
 * 分享：弹出平台选择，选中后把标题、文字和链接交给该平台应用的系统分享
 */
public class ShareManager {
    /**
     * Eagerly created shared instance; the class keeps no fields of its own.
     */
    private static final ShareManager instance = new ShareManager();

    public static ShareManager getInstance() {
        return instance;
    }

    /**
     * callback must not be null, because both listener methods call it without a check.
     */
    public void showShareList(Activity activity, String title, String url, String imageUrl, String text, ShareCallback callback) {
        showShareDialog(activity, title, url, imageUrl, text, new ShareDialog.OnShareListener() {
            @Override
            public void onComplete(String type) {
                callback.onComplete(type);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    public static void showShareDialog(Activity activity, String title, String url, String imageUrl, String text,
                                       ShareDialog.OnShareListener listener) {
        // The dialog's listener gets a platform name and a position; only the name is passed on.
        new ShareDialog(activity, (platform, position) -> share(activity, platform, title, text, url, listener)).show();
    }

    private static void share(Activity activity, String platform, String title, String text, String url,
                              ShareDialog.OnShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Text and url are joined with one space, e.g. text "Hi" and url "u" give "Hi u"; a null
        // part is appended as the word null.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        // Names that packageOf does not list give null, which leaves the intent unrestricted, so
        // any app that takes plain text can match.
        intent.setPackage(packageOf(platform));
        // 没装该平台的应用
        if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            listener.onError();
            return;
        }
        activity.startActivity(intent);
        listener.onComplete(platform);
    }

    private static String packageOf(String platform) {
        switch (platform) {
            case "Wechat":
            case "WechatMoments":
                return "com.tencent.mm";
            case "QQ":
            case "QZone":
                return "com.tencent.mobileqq";
            case "SinaWeibo":
                return "com.sina.weibo";
            default:
                return null;
        }
    }

    public interface ShareCallback {
        void onComplete(String type);

        void onError();
    }
}
