/*
 * Wraps the pro.dxys ad SDK in static calls that an activity can make to show splash,
 * interstitial, feed, reward, full-screen and banner ads. The public static id fields are shared
 * state. Splash and interstitial check only whether their id is empty to decide if an ad is
 * requested at all, and both feed methods write a fallback id back into TEMPLATE_AD_ID. Most
 * methods take an AdListener whose single onComplete marks the end of the ad flow, so the caller
 * can move on. initAdSdk only logs its outcome, and no show method checks that it succeeded.
 */
package com.video.meng.guo.app;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import pro.dxys.ad.AdSdk;
import pro.dxys.ad.AdSdkBanner;
import pro.dxys.ad.AdSdkDialog;
import pro.dxys.ad.AdSdkFeed;
import pro.dxys.ad.AdSdkFullScreen;
import pro.dxys.ad.AdSdkReward;
import pro.dxys.ad.AdSdkSplash;
import pro.dxys.ad.listener.OnAdSdkBannerListener;
import pro.dxys.ad.listener.OnAdSdkDialogListener;
import pro.dxys.ad.listener.OnAdSdkFeedListener;
import pro.dxys.ad.listener.OnAdSdkFullScreenListener;
import pro.dxys.ad.listener.OnAdSdkRewardListener;
import pro.dxys.ad.listener.OnAdSdkSplashListener;

public class AdNewUtil {
    /**
     * Log tag for every ad callback here; the feed id lines log under their own tag instead.
     */
    private static final String TAG = "AdNewUtil";

    /**
     * The id slots start empty and are public so other code can assign them. An empty SPLASH_AD_ID
     * or INTER_AD_ID makes its request go straight to onComplete.
     */
    public static String MEDIA_ID = "";//聚合

    public static String SPLASH_AD_ID = "";//开屏
    public static String FULL_SCREEN_VIDEO = "";//全屏
    public static String TEMPLATE_AD_ID = "";//信息流
    public static String BANNER_AD_ID = "";//Banner广告
    public static String INTER_AD_ID = "";//插屏
    public static String REWARD_VIDEO_AD_ID = "";//激励视频
    public static String VIDEO_FEED_AD_ID = "";
    public static String FEED_AD_ID = "";//信息流广告

    /**
     * Starts the SDK with the given Application and a fixed string argument; success or failure is
     * only logged, never reported to the caller.
     */
    public static void initAdSdk(Application instance) {
        AdSdk.init(instance, "001", new AdSdk.OnAdSdkInitListener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "初始化成功");
            }

            @Override
            public void onFailed() {
                Log.e(TAG, "初始化失败");
            }
        });

    }

    /**
     * 开屏广告
     *
     * @param mActivity
     * @param rootView_idAd //广告容器布局
     */
    public static void requestSplashAd(Activity mActivity, ViewGroup rootView_idAd, final AdListener listener) {
        //显示开屏
        if (!TextUtils.isEmpty(SPLASH_AD_ID)) {

            // Only the emptiness of SPLASH_AD_ID is checked; the id value itself is not passed to
            // AdSdkSplash here. The SDK's onComplete is the only path that releases the caller, so
            // a splash screen waiting on the listener relies on the SDK reaching it.
            new AdSdkSplash(mActivity, rootView_idAd, new OnAdSdkSplashListener() {
                @Override
                public void onAdLoaded() {
                    Log.e(TAG, "开屏 onAdLoaded");

                }

                @Override
                public void onAdShow() {
                    Log.e(TAG, "开屏 onAdShow");

                }

                @Override
                public void onAdClick() {


                }

                @Override
                public void onComplete(Boolean reverse, String from) {
                    Log.e(TAG, "开屏 onComplete");
                    if (listener != null) listener.onComplete();
                }
            }).show();

        } else {
            // With no id the caller is released at once, so startup goes on without an ad.
            Log.e(TAG, "开屏 没有id");
            if (listener != null) listener.onComplete();
        }

    }


    /**
     * 互动广告（插屏）
     *
     * @param mActivity
     */
    public static void requestInteractionAd(Activity mActivity, final AdListener listener) {
        // Same gate as splash: an empty INTER_AD_ID skips the dialog and calls onComplete right
        // away.
        if (!TextUtils.isEmpty(INTER_AD_ID)) {
            new AdSdkDialog(mActivity, new OnAdSdkDialogListener() {
                @Override
                public void onLoaded() {

                }

                @Override
                public void onAdShow() {
                    Log.e(TAG, "插屏 onAdShow");

                }

                @Override
                public void onAdClick() {

                }

                // Close and error both release the caller, so a flow waiting on onComplete resumes
                // whether the dialog was seen or failed to load.
                @Override
                public void onAdClose() {
                    Log.e(TAG, "插屏 onAdClose");
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onError(String msg) {
                    Log.e(TAG, "插屏 onError：" + msg);
                    if (listener != null) {
                        listener.onComplete();
                    }
                }


            }).show();
        } else {
            Log.e(TAG, "插屏 没有id");
            if (listener != null) listener.onComplete();
        }
    }

    /**
     * 信息流广告
     *
     * @param mActivity
     * @param mFreadView
     */
    public static void setStremAdvert(Activity mActivity, ViewGroup mFreadView) {
        // Overload without a listener, so close and error only log.
        setStremAdvert(mActivity, mFreadView, null);
    }

    /**
     * 信息流广告
     *
     * @param mActivity
     * @param mFreadView
     */
    public static void setStremAdvert(Activity mActivity, ViewGroup mFreadView, AdListener listener) {
        // Unlike splash and interstitial, an empty id does not skip the ad. The fixed fallback is
        // written into the shared static field, so later reads of TEMPLATE_AD_ID see it too. The
        // id is logged but not passed to showOne.
        if (TextUtils.isEmpty(TEMPLATE_AD_ID)) TEMPLATE_AD_ID = "8461";
        Log.e("广告调试", "信息流 = " + TEMPLATE_AD_ID);
        AdSdkFeed.showOne(mActivity, mFreadView, new OnAdSdkFeedListener() {
            @Override
            public void onRender() {
            }

            @Override
            public void onAdShow() {

                Log.e(TAG, "信息流 onAdShow");

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {
                Log.e(TAG, "信息流 onAdClose");
                if (listener != null) {
                    listener.onComplete();
                }

            }

            @Override
            public void onError(String s) {
                Log.e(TAG, "信息流 onError:" + s);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * 信息流广告
     *
     * @param mActivity
     * @param mFreadView
     */
    public static void setStremAdvertO(Activity mActivity, ViewGroup mFreadView, OnAdSdkFeedListener listener) {
        // Same fallback as above, but the caller's own feed listener receives every SDK event
        // directly, with no AdListener adapter.
        if (TextUtils.isEmpty(TEMPLATE_AD_ID)) TEMPLATE_AD_ID = "8461";
        Log.e("广告调试", "信息流 = " + TEMPLATE_AD_ID);
        AdSdkFeed.showOne(mActivity, mFreadView, listener);
    }

    /**
     * 激励红包
     *
     * @param mActivity
     */
    public static void requestRewardAd(Activity mActivity, AdListener listener) {
        // There is no id check, so the reward ad is always requested.
        new AdSdkReward(mActivity, new OnAdSdkRewardListener() {
            @Override
            public void onAdLoad() {
                Log.e(TAG, "激励红包 onAdLoad");

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onVideoComplete() {
                Log.e(TAG, "激励红包 onVideoComplete");

            }

            // Only onReward calls onComplete. A close before the reward, or an error, just logs or
            // does nothing, so a caller that waits on onComplete to grant the reward hears nothing
            // in those cases.
            @Override
            public void onReward() {
                Log.e(TAG, "激励红包 onReward");

                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onAdClose(boolean voluntary) {
            }

            @Override
            public void onError(String msg) {
                Log.e(TAG, "激励红包 onError：" + msg);

            }
        }).show();
    }

    /**
     * 全屏视频
     *
     * @param mActivity
     */
    public static void requestFullAd(Activity mActivity, AdListener listener) {
        // Always requested, with no id gate. Close and error both call onComplete, so the caller
        // resumes whether or not the video played.
        new AdSdkFullScreen(mActivity, new OnAdSdkFullScreenListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onComplete();
                }
            }


        }).show();
    }

    /**
     * No id check and no caller callback; every banner event is ignored.
     */
    public static void requestBannerAd(Activity mActivity, ViewGroup mBannerContainer) {
        AdSdkBanner adSdkBanner = new AdSdkBanner(mActivity, new OnAdSdkBannerListener() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onError(String msg) {
            }
        });
        adSdkBanner.setRefreshTime(30);  //设置Banner广告刷新时间,单位：秒
        adSdkBanner.showIn(mBannerContainer);
    }


    /**
     * One callback meaning "ad flow finished". Each method chooses which SDK events count as
     * finished: close or error for the interstitial, feed and full-screen ads, but only onReward
     * for the reward ad.
     */
    public interface AdListener {
        void onComplete();
    }


}
