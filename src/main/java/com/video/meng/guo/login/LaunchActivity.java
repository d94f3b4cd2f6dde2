/*
 * Runs the splash screen. It loads ad-network IDs from preferences or the server, starts the ad
 * SDK off the main thread, then asks for runtime permissions and shows a splash ad. It moves to
 * MainActivity when the ad completes, a config request fails, the user skips, or a countdown ends.
 * Two handlers drive the timing: LaunchHandler runs a short wait, fetches an optional image ad,
 * then counts down from five, while handler receives the SDK-ready signal. Shared state is the set
 * of pending image-ad requests, the ad title and URL, and the permission flag; requests and timers
 * are cancelled in onDestroy.
 */
package com.video.meng.guo.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.video.meng.guo.R;
import com.video.meng.guo.app.AdNewUtil;
import com.video.meng.guo.base.BaseActivity;
import com.video.meng.guo.base.BasePresenter;
import com.video.meng.guo.bean.AdvertBean;
import com.video.meng.guo.bean.SSPInfoRsp;
import com.video.meng.guo.home.MainActivity;
import com.video.meng.guo.http.OkHttpRequestManager;
import com.video.meng.guo.http.OkHttpTask;
import com.video.meng.guo.utils.CommonUtil;
import com.video.meng.guo.utils.DataUtil;
import com.video.meng.guo.utils.LogUtil;
import com.video.meng.guo.utils.StringUtils;
import com.video.meng.guo.utils.ToastUtil;
import com.video.meng.guo.utils.VpnUtil;
import com.video.meng.library.Util.SpUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

public class LaunchActivity extends BaseActivity {

    /**
     * These four fields are filled in by LaunchActivity_ViewBinding, which also routes taps on
     * imvAd and tvAdSecond to onViewClicked.
     */
    @BindView(R.id.imv_launch)
    ImageView imvLaunch;
    @BindView(R.id.imv_ad)
    ImageView imvAd;
    @BindView(R.id.tv_ad_seconed)
    TextView tvAdSecond;
    @BindView(R.id.ad_layout)
    ViewGroup mAdLayout;

    /**
     * Set by getPlayAd; adUrl stays empty until the image ad arrives, so a tap on imvAd does
     * nothing before then.
     */
    private String adTitle = "";
    private String adUrl = "";
    private LaunchHandler launchHandler;
    /**
     * Pending image-ad requests, cancelled in onDestroy so they stop once the screen is gone.
     */
    private Set<Call> callSet;

    /**
     * Delay before the first skip-countdown tick after the image-ad request ends, whether it
     * succeeded or failed.
     */
    private static final long START_DELAY_MILLIS = 1000;

    @Override
    public int getView() {
        return R.layout.activity_launch;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate so they are already in place when the base
        // class's setup runs.
        setStatusBarTranslucent(this);//与fullScreen(this,true)配合使用（全屏）
        fullScreen(this,true);
        super.onCreate(savedInstanceState);
    }

    //透明状态栏
    public void setStatusBarTranslucent(Activity activity) {
        // Only API 21 and up can color the system bars; older devices keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //设置导航栏颜色
            window.setNavigationBarColor(Color.BLACK);
            //清除透明状态栏标记
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            View decorView = window.getDecorView();
            //设置View全屏显示
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // These layout flags let content draw under the status bar while the bar stays visible
            // and transparent.
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    //全屏显示
    public static void fullScreen(Activity activity,boolean enable){
        if(activity==null)return;
        // Cutout mode exists from API 28; below that the call does nothing. Short-edges mode lets
        // the splash extend into a notch on the short screen edges.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            Window window=activity.getWindow();
            WindowManager.LayoutParams layoutParams=window.getAttributes();
            if(enable){
                layoutParams.layoutInDisplayCutoutMode= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                layoutParams.flags|=WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }else {
                layoutParams.layoutInDisplayCutoutMode= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                layoutParams.flags&=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            // The changed attributes take effect only once written back to the window.
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // The set must exist before the first tick, since getPlayAd adds to it.
        callSet = new HashSet<>();
        launchHandler = new LaunchHandler(this);
        // Message 0 runs at once; with count at 1 it waits one more second before showing the skip
        // text and fetching the image ad.
        launchHandler.sendEmptyMessage(0);
        // With no cached media ID, the server response must arrive before the SDK can start, so
        // getSSPInfo(true) both saves the IDs and starts the SDK. With a cached ID, the SDK starts
        // from stored values at once and getSSPInfo(false) only refreshes the stored IDs for the
        // next launch.
        if (TextUtils.isEmpty(SpUtil.getString(LaunchActivity.this, "mediaId"))) {
            getSSPInfo(true);
        } else {
            AdNewUtil.MEDIA_ID = SpUtil.getString(LaunchActivity.this, "mediaId");
            AdNewUtil.SPLASH_AD_ID = SpUtil.getString(LaunchActivity.this, "splashID");
            AdNewUtil.INTER_AD_ID = SpUtil.getString(LaunchActivity.this, "interId");
            AdNewUtil.FEED_AD_ID = SpUtil.getString(LaunchActivity.this, "feedId");
            AdNewUtil.REWARD_VIDEO_AD_ID = SpUtil.getString(LaunchActivity.this, "rewardVideoId");
            AdNewUtil.TEMPLATE_AD_ID = SpUtil.getString(LaunchActivity.this, "templateId");
            AdNewUtil.FULL_SCREEN_VIDEO = SpUtil.getString(LaunchActivity.this, "fullScreenId");
            AdNewUtil.BANNER_AD_ID = SpUtil.getString(LaunchActivity.this, "bannerId");
            initAdSdk();
            getSSPInfo(false);
        }
        // The requests are already started when this check runs; after finish, the isFinishing
        // checks in their callbacks keep them from navigating.
        if (VpnUtil.isWifiProxy(this) || VpnUtil.isInstalled(this)) {
            Toast.makeText(this, "请勿使用代理或抓包工具", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void initListener() {

    }
    /**
     * Returns the OkHttp call for the ad-network config. isGoMainAct says whether the screen is
     * still waiting on this response. When true, an empty body or one missing data or app_ids
     * sends the user to MainActivity, and a complete body starts the SDK. When false, only the
     * stored IDs change. A failed request goes to MainActivity either way.
     */
    public Call getSSPInfo(boolean isGoMainAct) {

        return OkHttpTask.getSSPInfo(this, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String s) {
                Log.e("AdNewUtil", "广告信息返回 = " + s);
                // The activity may already be closing after the proxy check or a skip; returning
                // here avoids starting MainActivity a second time.
                if (isFinishing()) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    if (isGoMainAct) {
                        gotoMainAct();
                    }
                    return;
                }
                SSPInfoRsp sspInfoRsp = new Gson().fromJson(s, SSPInfoRsp.class);
                if (sspInfoRsp == null) {
                    if (isGoMainAct) {
                        gotoMainAct();
                    }
                    return;
                }
                SSPInfoRsp.SSPInfoData data = sspInfoRsp.getData();
                if (data == null) {
                    if (isGoMainAct) {
                        gotoMainAct();
                    }
                    return;
                }
                SSPInfoRsp.AppId appId = data.getApp_ids();
                if (appId == null) {
                    if (isGoMainAct) {
                        gotoMainAct();
                    }
                    return;
                }

                Log.e("AdNewUtil", "广告信息返回 = " + appId.toString());
                // The static IDs are replaced before being written to preferences, so initAdSdk
                // below reads the fresh values.
                AdNewUtil.MEDIA_ID = appId.getMedia_ad();
                AdNewUtil.SPLASH_AD_ID = appId.getOpen_ad();
                AdNewUtil.INTER_AD_ID = appId.getInter_ad();
                AdNewUtil.FEED_AD_ID = appId.getFlow_ad();
                AdNewUtil.REWARD_VIDEO_AD_ID = appId.getReward_ad();
                AdNewUtil.BANNER_AD_ID = appId.getBanner_ad();
                AdNewUtil.TEMPLATE_AD_ID = appId.getTemplate_ad();
                AdNewUtil.FULL_SCREEN_VIDEO = appId.getFlow_ad();

                // These keys must match the ones read in initView, or the cached path loads empty
                // IDs.
                SpUtil.setString(LaunchActivity.this, "mediaId", AdNewUtil.MEDIA_ID);
                SpUtil.setString(LaunchActivity.this, "splashID", AdNewUtil.SPLASH_AD_ID);
                SpUtil.setString(LaunchActivity.this, "interId", AdNewUtil.INTER_AD_ID);
                SpUtil.setString(LaunchActivity.this, "feedId", AdNewUtil.FEED_AD_ID);
                SpUtil.setString(LaunchActivity.this, "rewardVideoId", AdNewUtil.REWARD_VIDEO_AD_ID);
                SpUtil.setString(LaunchActivity.this, "templateId", AdNewUtil.TEMPLATE_AD_ID);
                SpUtil.setString(LaunchActivity.this, "fullScreenId", AdNewUtil.FULL_SCREEN_VIDEO);
                SpUtil.setString(LaunchActivity.this, "bannerId", AdNewUtil.BANNER_AD_ID);

                // On the cached path the SDK was already started from the stored IDs, so it is not
                // initialized twice.
                if (isGoMainAct) {
                    initAdSdk();
                }
            }

            @Override
            public void onReqFailed(String s) {
                Log.e("AdNewUtil", "onReqFailed errorMsg = " + s);
                if (isFinishing()) {
                    return;
                }
                gotoMainAct();
            }
        });
    }

    /**
     * SDK init runs on a new thread; when it finishes, it posts MSG_ADVERT so permission and
     * splash-ad work resume on the main thread.
     */
    private void initAdSdk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdNewUtil.initAdSdk(getApplication());
                handler.sendEmptyMessage(MSG_ADVERT);
            }
        }).start();
    }

    private static final int MSG_ADVERT = 102;

    /**
     * Set by either permission callback, whether granted or denied; LaunchHandler's skip countdown
     * proceeds only once it is true.
     */
    private boolean isApplyPermission = false;

    /**
     * Created during field initialization on the main thread, so it dispatches messages on the
     * main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ADVERT) {
                // The SDK-ready signal is ignored if the screen is already closing.
                if (isFinishing()) {
                    return;
                }
                LaunchActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setNeedPermission();
                    }
                });
            }
        }
    };

    /**
     * All six are requested together in setNeedPermission; a denial still counts as an answer.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Permissions and the splash ad are requested together. The ad is shown in ad_layout, and its
     * completion moves to MainActivity whatever the permission answer is.
     */
    private void setNeedPermission() {
        Log.e("AdNewUtil", "开始授权");
        requestRuntimePermission(permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                Log.e("AdNewUtil", "同意授权");
                isApplyPermission = true;
            }

            @Override
            public void onDenied(Activity activity, List<String> deniedPermission) {
                Log.e("AdNewUtil", "拒绝授权");
                isApplyPermission = true;
            }
        });
        AdNewUtil.requestSplashAd(this, findViewById(R.id.ad_layout), new AdNewUtil.AdListener() {
            @Override
            public void onComplete() {
                gotoMainAct();
                finish();
            }
        });
    }

    /**
     * Fetches the image ad. Each branch of both callbacks schedules message 1 after
     * START_DELAY_MILLIS, so the skip countdown starts whether or not an image arrives.
     */
    private void getPlayAd() {
        Call call = DataUtil.getAdvert(this, "launchAd", new DataUtil.OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtil.log_e("广告图片：" + result);
                AdvertBean adverInfo = new Gson().fromJson(result, AdvertBean.class);
                if (adverInfo == null || adverInfo.getData() == null) {
                    launchHandler.sendEmptyMessageDelayed(1, START_DELAY_MILLIS);
                    return;
                }
                AdvertBean.AdBean ad = adverInfo.getData();
                // The title and URL are kept even when the image is blank, so a tap on imvAd can
                // still open the link.
                adTitle = ad.getTitle();
                adUrl = ad.getUrl();
                // Glide rejects a destroyed activity, so the load is skipped once the screen is
                // finishing.
                if (!StringUtils.isNullOrBlank(ad.getImg()) && !isFinishing()) {
                    Glide.with(LaunchActivity.this).load(ad.getImg()).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop().into(imvAd);
                    launchHandler.sendEmptyMessageDelayed(1, START_DELAY_MILLIS);

                } else {
                    launchHandler.sendEmptyMessageDelayed(1, START_DELAY_MILLIS);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                launchHandler.sendEmptyMessageDelayed(1, START_DELAY_MILLIS);
            }
        });
        // Kept so onDestroy can cancel it.
        callSet.add(call);
    }

    /**
     * Tapping the ad opens its page only when adUrl is set; tapping the skip text leaves at once.
     */
    @OnClick({R.id.imv_ad, R.id.tv_ad_seconed})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imv_ad:
                if (!StringUtils.isNullOrBlank(adUrl))
                    goToAdPage();
                break;
            case R.id.tv_ad_seconed:
                gotoMainAct();
                break;
        }
    }

    private void gotoMainAct() {
        startToActivity(LaunchActivity.this, MainActivity.class);
        finish();
    }

    /**
     * MainActivity starts first so it sits under the web page and appears when the user comes
     * back.
     */
    private void goToAdPage() {
        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
        CommonUtil.toWebPage(this, adUrl);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timers and requests are stopped so that no callback navigates after destruction.
        if (launchHandler != null) {
            launchHandler.removeCallbacksAndMessages(null);
        }
        if (callSet != null) {
            for (Call call : callSet) {
                call.cancel();
            }
            callSet.clear();
        }
        if (handler != null) {
            handler.removeMessages(MSG_ADVERT);
        }
    }

    /**
     * Drives the launch timing with two message types on the main looper. Message 0 is a one-shot
     * wait controlled by count; message 1 is the skip countdown controlled by mcount. The weak
     * reference lets a late message find the activity gone and stop.
     */
    class LaunchHandler extends Handler {
        private WeakReference<LaunchActivity> reference;
        private int count = 1;
        private int mcount = 5;

        private LaunchHandler(LaunchActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LaunchActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 0) {
                // With count at 1, the first tick drops it to 0 and reschedules; the second tick
                // shows the skip text and fetches the image ad.
                if (count > 0) {
                    count--;
                    this.sendEmptyMessageDelayed(0, 1000);
                } else {
                    tvAdSecond.setVisibility(View.VISIBLE);
                    tvAdSecond.setText("跳过");
                    getPlayAd();
                }
            } else if (msg.what == 1) {
                // Without a permission answer the countdown stops here and permissions are
                // requested again; this branch does not reschedule message 1.
                if (!activity.isApplyPermission) {
                    ToastUtil.showMsgToast("请重新赋予应用权限");
                    setNeedPermission();
                    return;
                }
                tvAdSecond.setText("跳过 " + count);
                // Starting at 5, the text shows 5, 4, 3, 2, 1 one second apart; on the sixth tick
                // mcount is 0 and the user goes to MainActivity.
                if (mcount > 0) {
                    tvAdSecond.setText("跳过 " + mcount);
                    mcount--;
                    this.sendEmptyMessageDelayed(1, 1000);
                } else {
                    activity.gotoMainAct();
                }
            }
        }
    }
}
