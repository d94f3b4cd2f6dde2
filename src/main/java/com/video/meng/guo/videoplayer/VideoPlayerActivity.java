/*
 * Runs the video detail and playback screen. Title details, comments, cast, VIP prices, ads and
 * the user's profile are requested through VideoPlayerPresenter and DataUtil, and the results come
 * back on the IPlayerContact.View callbacks further down. A detail result passes through
 * getDataSuccessCallBack, parserJson and TVData, which split the playlist string into per-source
 * lists of episode names and URLs. selectPlayTVSource may first show a countdown feed ad, and then
 * playVideoSource picks a URL and a media engine class. URLs that are neither mp4 nor m3u8 go
 * through getPassWordUrl, an RSA-decrypted parse address and analyticHtmlToVideo before
 * startPlayVod hands them, with any referer, cookie and agent headers, to the MyJzvdStd player.
 * Live danmu travel over a WebSocket, every network Call is kept in callSet so onDestroy can
 * cancel it, and progress is stored in SpUtil whenever the user leaves or switches episode.
 */
package com.video.meng.guo.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.sharesdk.ShareManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.hpplay.common.utils.ScreenUtil;
import com.orhanobut.logger.Logger;
import com.video.meng.guo.Icontract.IPlayerContact;
import com.video.meng.guo.Icontract.OnItemClickListener;
import com.video.meng.guo.R;
import com.video.meng.guo.adapter.CommentShowAdapter;
import com.video.meng.guo.adapter.PlayTVEpisodesAdapter;
import com.video.meng.guo.adapter.PopWindowAdapter;
import com.video.meng.guo.adapter.VideoLikeAdapter;
import com.video.meng.guo.app.AdNewUtil;
import com.video.meng.guo.app.MyApplication;
import com.video.meng.guo.base.BaseActivity;
import com.video.meng.guo.base.BasePresenter;
import com.video.meng.guo.bean.AdvertBean;
import com.video.meng.guo.bean.AnalysisVideoBean;
import com.video.meng.guo.bean.BaseInfoBean;
import com.video.meng.guo.bean.CommentBean;
import com.video.meng.guo.bean.EventObject;
import com.video.meng.guo.bean.MsgBean;
import com.video.meng.guo.bean.MyInfoBean;
import com.video.meng.guo.bean.RewardAdvert;
import com.video.meng.guo.bean.StringUrlBean;
import com.video.meng.guo.bean.VIPInfoBean;
import com.video.meng.guo.bean.VideoActor;
import com.video.meng.guo.bean.VideoActorBack;
import com.video.meng.guo.bean.VideoDetailBean;
import com.video.meng.guo.config.Constant;
import com.video.meng.guo.db.DBManager;
import com.video.meng.guo.db.WatchRecordVideoBean;
import com.video.meng.guo.dialog.BottomSelectedTVEpisodeDialog;
import com.video.meng.guo.dialog.CommentDetailDialog;
import com.video.meng.guo.dialog.CommentPublishDialog;
import com.video.meng.guo.dialog.CommonDialog;
import com.video.meng.guo.dialog.RightSelectedTVEpisodeDialog;
import com.video.meng.guo.dialog.SendDanmuDialog;
import com.video.meng.guo.feedback.NeedFilmFeedBackActivity;
import com.video.meng.guo.http.OkHttpRequestManager;
import com.video.meng.guo.http.OkHttpTask;
import com.video.meng.guo.manager.UserInfoManager;
import com.video.meng.guo.member.VIPMemberActivity;
import com.video.meng.guo.presenter.VideoPlayerPresenter;
import com.video.meng.guo.utils.CommonUtil;
import com.video.meng.guo.utils.DataUtil;
import com.video.meng.guo.utils.GildeUtil;
import com.video.meng.guo.utils.LogUtil;
import com.video.meng.guo.utils.NetWorkUtil;
import com.video.meng.guo.utils.RSAJson;
import com.video.meng.guo.utils.RSAUtil;
import com.video.meng.guo.utils.StringUtils;
import com.video.meng.guo.utils.ToastUtil;
import com.video.meng.guo.videoDownload.DownloadVideoActivity;
import com.video.meng.guo.videoplayer.mediaplayer.CustormMediaPlayer;
import com.video.meng.guo.widget.ShareDialog;
import com.video.meng.guo.widget.VideoDetailDialog;
import com.video.meng.library.Util.SpUtil;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import pro.dxys.ad.listener.OnAdSdkFeedListener;

public class VideoPlayerActivity extends BaseActivity
        implements IPlayerContact.View, CommentShowAdapter.OnClickListener, MyJzvdStd.DanmuLoadingListener, SendDanmuDialog.SendDanmuListener {

    /**
     * Gap between countdown ticks in AdvertHandler. Each message 1 is posted this long after the
     * previous one, so the on-screen seconds drop once per second.
     */
    private final static long START_DELAY_MILLIS = 1000;
    private static final String TAG = "VideoPlayerActivity";

    private static final int WHAT_WATCH_TIME = 1;
    /**
     * Handled by HideBtnHandler. The fl_video_play click removes any pending one before scheduling
     * a new 4000 ms hide, so an old timer cannot hide a bar that was just shown again.
     */
    private static final int WHAT_HIDE_BTN = 2;       // 隐藏顶部按钮组

    @BindView(R.id.iv_xianlu)
    ImageView iv_xianlu;

    @BindView(R.id.fl_video_play)
    FrameLayout flVideoPlay;

    /**
     * Static, so it is shared by every instance and keeps its last value after this screen closes.
     * getVipInfoSuccessCallBack sets it from the price whose id contains "firstmonth", and
     * setTryWatchEndViewInfo passes it to openVIPWatch and integralBuyWatch; it stays 0 until such
     * a price is found.
     */
    public static int firstPoint;

    @Override
    protected BasePresenter createPresenter() {
        // Returns the shared presenter instance, which the base class keeps as iPresenter. Every
        // request below casts iPresenter back to VideoPlayerPresenter.
        return VideoPlayerPresenter.getInstance();
    }

    /**
     * Only the "id" extra is set here. The FILE_PATH and FILE_NAME extras that initView reads stay
     * null, so a screen started this way always streams instead of playing a local file.
     */
    public static void startPlayerAct(Context context, int videoId) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("id", videoId);
        context.startActivity(intent);
    }

    /**
     * Created in initView, acquired in onResume and released in onPause, so each acquire is paired
     * with one release per visible period; it stays null when the power service is unavailable.
     */
    PowerManager.WakeLock mWakeLock;

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void initView() {
        //屏幕常亮
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }

        // Pixel width of the default display, used by showPopListView to size the source popup; it
        // stays 0 only if initView has not run.
        sreenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // A static Jzvd library flag, so it switches on the library's own progress saving for
        // every player in the process, not just this one.
        Jzvd.SAVE_PROGRESS = true;
        callSet = new HashSet<>();

        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing, and that 0 is then sent with every detail,
            // comment, actor, danmu and socket request.
            videoId = getIntent().getIntExtra("id", 0);
            localVideoPath = getIntent().getStringExtra("FILE_PATH");
            fileName = getIntent().getStringExtra("FILE_NAME");
            LogUtil.log_e("播放id:" + videoId);
        }
        // A downloaded file plays at once in normal screen mode (0) with mediaClass still at its
        // default headClass. referer, cookies and agent are only filled by
        // analyticHtmlSuccessCallBack, so at this point the header map is empty.
        if (localVideoPath != null && !localVideoPath.isEmpty()) {
            ToastUtil.showMsgToast("该视频已下载,正在进行本地播放");
            HashMap<String, String> headMap = new HashMap<>();
            if (!TextUtils.isEmpty(referer)) {
                headMap.put("referer", referer);
            }
            if (!TextUtils.isEmpty(cookies)) {
                headMap.put("cookie", cookies);
                headMap.put("cookies", cookies);
                headMap.put("Cookie", cookies);
            }
            if (!TextUtils.isEmpty(agent)) {
                headMap.put("origin", agent);
                headMap.put("user-agent", agent);
            }
            JZDataSource jzDataSource = new JZDataSource(localVideoPath, videoName);
            jzDataSource.headerMap = headMap;
            LogUtil.log_e("播放器=" + mediaClass.getSimpleName());
            mPlayerView.setUp(jzDataSource, 0, mediaClass);
            mPlayerView.startVideo();
        }


        //弹幕
        mPlayerView.setViewLinster(new MyJzvdStd.ViewLinster() {
            @Override
            public void danMuShow(boolean isShow) {
                if (isShow) {
                    ToastUtil.showMsgToast("开启弹幕");
                    switchDanmu.setVisibility(View.VISIBLE);
                } else {
                    switchDanmu.setVisibility(View.GONE);
                }
            }

            @Override
            public void setDanMuRes(int res) {
                if (res != 0) {
                    switchDanmu.setImageResource(res);
                    if (res == R.mipmap.icon_tan_open) {
                        initExpand();
                    } else {
                        initReduce();
                    }
                }
            }
        });

        // The first call finds isFirst true, so opening the screen neither focuses the input nor
        // pops up the keyboard.
        initExpand();
        etDanmu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The toggle icon and the send button are mutually exclusive: empty text shows the
                // toggle, and any typed text shows the send button instead.
                if (TextUtils.isEmpty(etDanmu.getText().toString())) {
                    switchDanmu.setVisibility(View.VISIBLE);
                    btnDanmu.setVisibility(View.GONE);
                } else {
                    switchDanmu.setVisibility(View.GONE);
                    btnDanmu.setVisibility(View.VISIBLE);
                }
            }
        });

        // The handler must exist before any playback path runs, because selectPlayTVSource and
        // AdvertHandler post WHAT_HIDE_BTN to it. TimeRunnable fires once after 1,800,000 ms (30
        // minutes), and onDestroy removes it, so leaving earlier reports nothing.
        hideBtnHandler = new HideBtnHandler(this);
        hideBtnHandler.postDelayed(TimeRunnable, 30 * 60 * 1000);

        String headImg = UserInfoManager.getInstance(this).getHeadImg();
        if (!TextUtils.isEmpty(headImg)) {
            // A relative avatar path gets Constant.BASE_URL prepended; a path that already starts
            // with "http" is used as given.
            if (!headImg.startsWith("http")) {
                headImg = Constant.BASE_URL + headImg;
            }
            GildeUtil.setMineAvatar(headImg, ivCommentLeft);
        }

        //相关推荐
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        likeRecyclerView.setLayoutManager(manager);
        likeRecyclerView.setNestedScrollingEnabled(false);
        likeMovieAdapter = new VideoLikeAdapter(this);
        likeRecyclerView.setAdapter(likeMovieAdapter);

        //播放列表
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        episodesRecyclerView.setLayoutManager(layoutManager1);
        episodesRecyclerView.setNestedScrollingEnabled(false);
        tvEpisodesAdapter = new PlayTVEpisodesAdapter(this);
        episodesRecyclerView.setAdapter(tvEpisodesAdapter);

        //评论列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentRecycleView.setLayoutManager(layoutManager);
        commentShowAdapter = new CommentShowAdapter(this);
        // The adapter starts with the same list instance as the field. getCommentListSuccess later
        // swaps in the server's list and hands it to the adapter again.
        commentShowAdapter.setPathList(commentList);
        commentShowAdapter.setOnClickListener(this);
        commentRecycleView.setNestedScrollingEnabled(false);
        commentRecycleView.setAdapter(commentShowAdapter);

        //播放集数弹框
        episodeDialog = new BottomSelectedTVEpisodeDialog(this);
        rightEpisodeDialog = new RightSelectedTVEpisodeDialog(this);

        Glide.with(this)
                .asGif()
                .load(R.mipmap.gif_change_tip)
                .into(ivTip);

        if (!NetWorkUtil.isNetworkAvailable(this)) {
            ToastUtil.showMsgToast(R.string.network_connect_fail);
        }

        //取消休眠
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getShareUrl();
        // Gates all remote loading: details, comments, actors, ads and VIP info. When the flag is
        // off, only a downloaded file can play.
        if (Constant.ISCHECK){
            initData();
        }

        // A malformed Constant.SOCKET_URL throws URISyntaxException before socketClient is
        // assigned, so in that case the field stays null.
        try {
            initWebSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The floating ad opens a web page only after getVideoAd has stored a non-empty URL;
        // before that, a tap does nothing.
        llAdView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(adFlotUrl)) {
                CommonUtil.toWebPage(this, adFlotUrl);
            }
        });
        btnRewardAd.setOnClickListener(v -> {
            requestRewardAd();
        });
    }

    /**
     * Collapses the danmu box to 26 dp wide and hides the EditText and the keyboard, using the
     * decor view's window token. A later tap on the field only turns its cursor back on. The width
     * change is animated by beginDelayedTransition.
     */
    private void initReduce() {
        etDanmu.setCursorVisible(false);
        etDanmu.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vDanmu.getLayoutParams();
        params.width = dip2px(26);
        params.setMargins(dip2px(0), dip2px(0), dip2px(8), dip2px(0));
        vDanmu.setLayoutParams(params);

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(
                        getWindow().getDecorView().getWindowToken(), 0);
        etDanmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etDanmu.setCursorVisible(true);
            }
        });
        beginDelayedTransition(vDanmu);
    }

    private boolean isFirst = true;

    public void initExpand() {
        // Requesting focus is skipped only on the very first call from initView; every later
        // expand focuses the field.
        if (!isFirst) { //首次进入页面时不请求焦点
            etDanmu.requestFocus();
        }
        isFirst = false;
        etDanmu.setHint("输入弹幕");
        etDanmu.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vDanmu.getLayoutParams();
        // Widens the box to 228 dp. For example, at density 2.75 this is (int)(627 + 0.5) = 627
        // px.
        params.width = dip2px(228);
        params.setMargins(dip2px(0), dip2px(0), dip2px(8), dip2px(0));
        vDanmu.setLayoutParams(params);
        // Returns false so the touch still reaches the children; it only makes the EditText
        // focusable again after initReduce.
        vDanmu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                etDanmu.setFocusable(true);
                etDanmu.setFocusableInTouchMode(true);
                return false;
            }
        });
        beginDelayedTransition(vDanmu);
    }

    private AutoTransition transition;

    //执行动画
    @TargetApi(19)
    private void beginDelayedTransition(ViewGroup view) {
        transition = new AutoTransition();
        transition.setDuration(300);
        TransitionManager.beginDelayedTransition(view, transition);
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 26 dp at
     * density 2.75 gives 71.5 + 0.5 = 72.0, so 72 px.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Does nothing when no reward ad id is configured. When the ad completes, the reward is
     * claimed through the presenter, and the reply arrives in rewardAdvertSuccess.
     */
    private void requestRewardAd() {
        if (TextUtils.isEmpty(AdNewUtil.REWARD_VIDEO_AD_ID)) {
            return;
        }
        AdNewUtil.requestRewardAd(this, new AdNewUtil.AdListener() {
            @Override
            public void onComplete() {
                Call call = ((VideoPlayerPresenter) iPresenter).rewardAdvert(VideoPlayerActivity.this);
                callSet.add(call);
            }
        });

    }

    /**
     * Assigned in initWebSocket. sendDanmu, onStart, onStop and onDestroy all use it.
     */
    private WebSocketClient socketClient;//建立连接

    /**
     * Reads the cached base info JSON. Only a response with code 1 and a data block overwrites
     * AppParseUrl and shareUrl; otherwise both keep "". AppParseUrl is the fallback parse address
     * in passWordUrlSuccessCallBack, and shareUrl is the link both share flows send.
     */
    private void getShareUrl() {
        String baseInfo = CommonUtil.getBaseInfoData(this);
        BaseInfoBean infoBean = new Gson().fromJson(baseInfo, BaseInfoBean.class);
        if (infoBean != null && infoBean.getCode() == 1 && infoBean.getData() != null) {
            BaseInfoBean.DataBean dataBean = infoBean.getData();
            AppParseUrl = dataBean.getApp_parse();
            shareUrl = dataBean.getApp_share_url();
            LogUtil.log_e("获取到的解析地址：" + AppParseUrl + ",获取到的分享地址：" + shareUrl);
        }
    }

    private void initData() {
        Call call = null;
        if (iPresenter instanceof VideoPlayerPresenter) {
            //影视详情
            call = ((VideoPlayerPresenter) iPresenter).getVideoDetail(this, "vod_detail", videoId, true);
            callSet.add(call);
            //获取评论列表
            call = ((VideoPlayerPresenter) iPresenter).getCommentList(this, videoId, 0);
            callSet.add(call);

            //获取演员列表
            call = ((VideoPlayerPresenter) iPresenter).getActors(this, videoId);
            callSet.add(call);

        }
        getPlayAd();
        getVideoAd();
        getVIPInfo();
        // Hides the floating ad and schedules its first slide-in after 20,000 ms. adHandler then
        // repeats every 20 minutes.
        llAdView.setVisibility(View.GONE);
        adHandler.sendEmptyMessageDelayed(111, 20 * 1000);
    }

    /**
     * The token is sent as stored, even when the user is not logged in. The price list is read in
     * getVipInfoSuccessCallBack.
     */
    private void getVIPInfo() {
        if (iPresenter instanceof VideoPlayerPresenter) {
            String token = UserInfoManager.getInstance(this).getToken();
            Call call = ((VideoPlayerPresenter) iPresenter).getVIPInfo(this, token);
            callSet.add(call);
        }
    }

    @SuppressLint("CheckResult")
    private void getVideoAd() {
        // Loads the floating ad. A non-blank title replaces the layout's text, the URL is stored
        // for llAdView clicks, and a blank image, or no data at all, hides the image view.
        Call call = DataUtil.getAdvert(this, "videoFloatAd", new DataUtil.OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                AdvertBean advertBean = new Gson().fromJson(response, AdvertBean.class);
                if (advertBean != null && advertBean.getData() != null) {
                    AdvertBean.AdBean bean = advertBean.getData();
                    if (!StringUtils.isNullOrBlank(bean.getTitle())) {
                        tvFloatAdTitle.setText(bean.getTitle());
                    }
                    adFlotUrl = bean.getUrl();
                    if (StringUtils.isNullOrBlank(bean.getImg())) {
                        if (imgFloatAd != null) {
                            imgFloatAd.setVisibility(View.GONE);
                        }
                    } else {
                        if (imgFloatAd != null) {
                            imgFloatAd.setVisibility(View.VISIBLE);
                        }
                        Glide.with(VideoPlayerActivity.this).load(bean.getImg()).centerCrop().dontAnimate().into(imgFloatAd);
                    }
                } else {
                    if (imgFloatAd != null) {
                        imgFloatAd.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
        callSet.add(call);
    }

    @SuppressLint("CheckResult")
    private void getPlayAd() {
        // Loads the player-area ad. A server image is shown in the custom ad view, and clicking it
        // opens adUrl. Without an image, with no data, or on failure, the SDK banner is used when
        // TEMPLATE_AD_ID is set; otherwise the cover, the custom ad and the banner are all hidden.
        Call call = DataUtil.getAdvert(this, "test", new DataUtil.OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                AdvertBean advertBean = new Gson().fromJson(response, AdvertBean.class);
                if (advertBean != null && advertBean.getData() != null) {
                    AdvertBean.AdBean bean = advertBean.getData();
                    adUrl = bean.getUrl();

                    if (StringUtils.isNullOrBlank(bean.getImg())) {
                        if (!TextUtils.isEmpty(AdNewUtil.TEMPLATE_AD_ID)) {
                            vAppAdvert.setVisibility(View.GONE);
                            vBannerAdvert.setVisibility(View.VISIBLE);
                            AdNewUtil.requestBannerAd(VideoPlayerActivity.this, vBannerAdvert);
                        } else {
                            ivAdCover.setVisibility(View.GONE);
                            vAppAdvert.setVisibility(View.GONE);
                            vBannerAdvert.setVisibility(View.GONE);
                        }
                    } else {
                        // The custom image wins. Note that adUrl was stored above regardless of
                        // which branch runs.
                        if (vAppAdvert != null) {
                            vAppAdvert.setVisibility(View.VISIBLE);
                        }
                        Glide.with(VideoPlayerActivity.this).load(bean.getImg()).fitCenter().dontAnimate().into(imvPlayerAd);
                    }
                } else {
                    if (!TextUtils.isEmpty(AdNewUtil.TEMPLATE_AD_ID)) {
                        vAppAdvert.setVisibility(View.GONE);
                        vBannerAdvert.setVisibility(View.VISIBLE);
                        AdNewUtil.requestBannerAd(VideoPlayerActivity.this, vBannerAdvert);
                    } else {
                        ivAdCover.setVisibility(View.GONE);
                        vAppAdvert.setVisibility(View.GONE);
                        vBannerAdvert.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(AdNewUtil.TEMPLATE_AD_ID)) {
                    vAppAdvert.setVisibility(View.GONE);
                    vBannerAdvert.setVisibility(View.VISIBLE);
                    AdNewUtil.requestBannerAd(VideoPlayerActivity.this, vBannerAdvert);
                } else {
                    ivAdCover.setVisibility(View.GONE);
                    vAppAdvert.setVisibility(View.GONE);
                    vBannerAdvert.setVisibility(View.GONE);
                }
            }
        });
        callSet.add(call);
    }

    @Override
    public void initListener() {

        //相关推荐Adapter
        likeMovieAdapter.setOnItemClickListener((itemData, position) -> {
            if (mPlayerView != null) {
                mPlayerView.onPause();
            }
            VideoPlayerActivity.startPlayerAct(VideoPlayerActivity.this, itemData.getId());
            VideoPlayerActivity.this.finish();
        });

        //TV Adapter
        tvEpisodesAdapter.setOnItemClickListener((episode, position) -> {
            Log.e("进度调试", "startVideo");
            // Progress of the episode being left is saved under the old TVPosition before the
            // index changes. Series keys join the title and the index, for example "Show" at
            // episode 2 gives "Show2"; movies use the title alone.
            if (mPlayerView != null && mPlayerView.jzDataSource != null) {
                long progress = mPlayerView.getCurrentDuration();
                if (isTv) { //电视剧按集保存
                    SpUtil.setLong(MyApplication.getContext(), mPlayerView.jzDataSource.title + TVPosition, progress);
                    Log.e("播放状态", "选集保存 url = " + mPlayerView.jzDataSource.title + TVPosition + ", progress = " + progress);
                } else {
                    SpUtil.setLong(MyApplication.getContext(), "" + mPlayerView.jzDataSource.title, progress);
                    Log.e("播放状态", "选集保存 url = " + mPlayerView.jzDataSource.title + ", progress = " + progress);
                }
            }

            // The highlight moves at once, but playback only starts after selectPlayTVSource,
            // which may show the countdown ad first.
            TVPosition = position;
            tvEpisodesAdapter.setCurrentPosition(TVPosition);

            if (mPlayerView != null) {
                mPlayerView.onPause();
            }
            selectPlayTVSource();
        });
        //选集对话框
        if (episodeDialog != null) {
            // Unlike the episode strip, choosing from this dialog does not save the progress of
            // the current episode first.
            episodeDialog.setOnItemSelectedClickListener((episode, position) -> {
                TVPosition = position;
                Log.e("播放状态", "选集对话框 url = ");
                selectPlayTVSource();

            });
        }

        //选集--右边弹框
        if (rightEpisodeDialog != null) {
            rightEpisodeDialog.setOnItemSelectedClickListener((episode, position) -> {
                rightEpisodeDialog.dismiss();
                TVPosition = position;
                selectPlayTVSource();
            });
        }

        // The try-watch-end callback passes its flag on with true, while onWatchAgain passes
        // false.
        mPlayerView.setOnTryWatchEndListener(flag -> mPlayerView.canWatchVideo(flag, true));
        mPlayerView.setOnFullScreenListener((isFullScreen, scale) -> {
            // isFull is read by startPlayVod to choose the screen mode and by both back handlers.
            // For movies, the episode control inside the player is hidden.
            isFull = isFullScreen;
            if (isMovie) {
                if (mPlayerView != null) {
                    mPlayerView.setTvEpisodeVisibility(false);
                }
            }
        });
        mPlayerView.setOnJzvdControllerListener(new MyJzvdStd.OnJzvdControllerListener() {
            @Override
            public void onChooseEpisode(boolean isFullScreen) {
                Log.e("进度调试", "onChooseEpisode ------- ");
                isFull = isFullScreen;
                if (isFullScreen) {
                    Log.e("进度调试", "isFullScreen ------- ");
                    if (rightEpisodeDialog != null) {

                        if (rightEpisodeDialog.isShowing()) {
                            rightEpisodeDialog.dismiss();
                        }
                        rightEpisodeDialog = null;
                    }
                    rightEpisodeDialog = new RightSelectedTVEpisodeDialog(VideoPlayerActivity.this);
                    if (TVEpisodeList != null && TVEpisodeList.get(sourcePosition) != null) {
                        if (isTv) {
                            rightEpisodeDialog.setDataList(TVEpisodeList.get(sourcePosition));
                            rightEpisodeDialog.setCurrentPosition(TVPosition);
                        }
                    }
                    rightEpisodeDialog.setOnItemSelectedClickListener((episode, position) -> {
                        rightEpisodeDialog.dismiss();
                        TVPosition = position;
                        selectPlayTVSource();
                    });
                    rightEpisodeDialog.show();
                } else {
                    Log.e("进度调试", "episodeDialog ------- ");
                    if (episodeDialog != null) {
                        Log.e("进度调试", "episodeDialog show ------- ");
                        episodeDialog.show();
                    }
                }
            }

            @Override
            public void finishView() {
                if (mPlayerView != null && mPlayerView.jzDataSource != null) {
                    long progress = mPlayerView.getCurrentDuration();
                    if (isTv) { //电视剧按集保存
                        SpUtil.setLong(MyApplication.getContext(), mPlayerView.jzDataSource.title + TVPosition, progress);
                        Log.e("播放状态", "onBackPressed保存 url = " + mPlayerView.jzDataSource.title + TVPosition + ", progress = " + progress);
                    } else {
                        SpUtil.setLong(MyApplication.getContext(), "" + mPlayerView.jzDataSource.title, progress);
                        Log.e("播放状态", "onBackPressed保存 url = " + mPlayerView.jzDataSource.title + ", progress = " + progress);
                    }
                }
                finish();
            }

            @Override
            public void shareToFree() {
                String token = UserInfoManager.getInstance(VideoPlayerActivity.this).getToken();
                if (TextUtils.isEmpty(token)) {
                    ToastUtil.showMsgToast("登录后再分享");
                    return;
                }
                String title = String.format("正在播放《%s》", videoName);
                String desc = String.format(getString(R.string.string_video_share_content_free), getString(R.string.app_name), videoName);
                ShareManager.getInstance().showShareList(VideoPlayerActivity.this, title, shareUrl, videoCover, desc, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(String type) {
                        int sharePlatform = -1;
                        if (type.equals("Wechat")) {
                            sharePlatform = 0;// 微信好友
                        } else if (type.equals("WechatMoments")) {
                            sharePlatform = 1;// 微信朋友圈
                        } else if (type.equals("QQ")) {
                            sharePlatform = 2;//QQ好友
                        } else if (type.equals("QZone")) {
                            sharePlatform = 3;// QQ空间
                        } else if (type.equals("SinaWeibo")) {
                            sharePlatform = 4;// 新浪微博
                        }

                        switch (sharePlatform) {
                            case 0:
                                ToastUtil.showMsgToast("只有分享到朋友圈才有效哦");
                                break;
                            case 1:
                                ToastUtil.showMsgToast("分享成功，已获此部影片免费资格");
                                getMoiveFree();
                                CommonUtil.CompleteTask(VideoPlayerActivity.this, 95);
                                break;
                            case 2:
                                ToastUtil.showMsgToast("只有分享到朋友圈才有效哦");
                                break;
                            case 3:
                                ToastUtil.showMsgToast("只有分享到朋友圈才有效哦");
                                break;
                            case 4:
                                ToastUtil.showMsgToast("只有分享到朋友圈才有效哦");
                                break;
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            @Override
            public void onIntegralBuy() {
                if (!CommonUtil.isLogin(VideoPlayerActivity.this)) {
                    CommonUtil.toLoginPage(VideoPlayerActivity.this);
                } else {
                    buyVideoDialog();
                }
            }

            @Override
            public void onVipBuy() {
                if (!CommonUtil.isLogin(VideoPlayerActivity.this)) {
                    CommonUtil.toLoginPage(VideoPlayerActivity.this);
                } else {
                    if (toBuyOrJoinVIP) {  //购买
                        if (UserInfoManager.getInstance(VideoPlayerActivity.this).isVIP()) {
                            buyVideoDialog();
                        } else {
                            startToActivity(VideoPlayerActivity.this, VIPMemberActivity.class);
                        }
                    } else {  //开通会员
                        startToActivity(VideoPlayerActivity.this, VIPMemberActivity.class);
                    }
                }
            }

            @Override
            public void onWatchAgain(int flag) {
                // Re-enables watching with the given flag and false, then calls setMoveToProgress
                // with 1000.
                mPlayerView.canWatchVideo(flag, false);
                mPlayerView.setMoveToProgress(1000);
            }

            @Override
            public void goScreenCastActivity() {
                // Passes uriPath, the last URL given to setSourceUri. It is "" if nothing has
                // played yet.
                Intent intent = new Intent(VideoPlayerActivity.this, ScreenCastActivity.class);
                intent.putExtra("url", uriPath);
                startActivity(intent);
            }

            @Override
            public void openSendDanmuDialog() {
                // Routes the dialog's text into this activity's sendDanmu, so the socket send and
                // the save request are the same as for the inline send button.
                SendDanmuDialog danmuDialog = new SendDanmuDialog();
                danmuDialog.setSendDanmuListener(new SendDanmuDialog.SendDanmuListener() {
                    @Override
                    public void sendDanmu(String danmu) {
                        VideoPlayerActivity.this.sendDanmu(danmu);
                    }
                });
                danmuDialog.show(getSupportFragmentManager(), "SendDanmuDialog");
            }

            @Override
            public void nextSet() {
                Log.e("进度调试", "nextSet ------- ");
                // Steps to the next URL of the current source. With 10 URLs at index 9, the new
                // index 10 exceeds 9, so it is set back to 9 and the player goes to its normal
                // completion state instead of loading anything.
                TVPosition = TVPosition + 1;
                if (TVPosition > TVUriList.get(sourcePosition).size() - 1) {
                    // 播放完成
                    TVPosition = TVUriList.get(sourcePosition).size() - 1;
                    mPlayerView.gotoNormalCompletion();
                } else {
                    //切换到下一集
                    tvEpisodesAdapter.setCurrentPosition(TVPosition);
                    selectPlayTVSource();
                    mPlayerView.changeUrl();
                }

            }
        });

        mPlayerView.setDanmuLoadingListener(this);
    }

    /**
     * Does nothing when there is no token. Response codes 1 and 1002 are both treated as granted:
     * watching is enabled with flag 1, the limit is set to 0 and playback resumes.
     */
    private void getMoiveFree() {
        String token = UserInfoManager.getInstance(this).getToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showMsgToast("您还没有登录哦");
            return;
        }
        OkHttpTask.getMoiveFree(this, token, new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
                if (msgBean != null && (msgBean.getCode() == 1 || msgBean.getCode() == 1002)) {
                    mPlayerView.canWatchVideo(1, false);
                    mPlayerView.setCanWatchInMilliSeconds(0);
                    mPlayerView.goOnPlayResume();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    // 弹幕加载监听
    @Override
    public void loadDamu(int danmuId) {
        Call call = ((VideoPlayerPresenter) iPresenter).requestDanmuList(VideoPlayerActivity.this, videoId, 0, danmuId);
        callSet.add(call);
    }

    private int sreenWidth = 0;
    private CustomPopWindow customPopWindow;

    @OnClick({R.id.imv_player_ad, R.id.tv_download, R.id.ll_bottom, R.id.tv_share, R.id.rl_video_source, R.id.switchDanmu,
            R.id.tv_collection, R.id.tv_show_info, R.id.tv_update_number, R.id.tab1, R.id.tab2, R.id.ivTip, R.id.imv_back,
            R.id.tv_yiqi_kan, R.id.btnDanmu, R.id.tv_need_film, R.id.fl_video_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_video_play:
                // When isSlipRight is set, this tap only clears it and leaves the button bar
                // alone.
                if (isSlipRight) {
                    isSlipRight = false;
                    return;
                }
                // A pending hide is removed before toggling. A bar that is shown again then hides
                // 4000 ms later unless it is tapped again.
                hideBtnHandler.removeMessages(WHAT_HIDE_BTN);
                if (isShowBtn) {
                    isShowBtn = false;
                    llTopBtn.setVisibility(View.GONE);
                } else {
                    isShowBtn = true;
                    llTopBtn.setVisibility(View.VISIBLE);
                    hideBtnHandler.sendEmptyMessageDelayed(WHAT_HIDE_BTN, 4000);
                }
                break;
            case R.id.imv_back:
                finish();
                break;
            case R.id.switchDanmu:
                // The player flips danmu on or off and reports back through ViewLinster, which
                // updates the icon and the input width.
                mPlayerView.clickDanMu();
                break;
            case R.id.btnDanmu:
                String editDanmu = etDanmu.getText().toString();
                if (TextUtils.isEmpty(editDanmu)) {
                    ToastUtil.showMsgToast("请输入弹幕内容");
                } else {
                    sendDanmu(editDanmu);
                }
                break;
            case R.id.ll_bottom:
                //评论框
                CommentPublishDialog dialog = new CommentPublishDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("vedioId", videoId);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "CommentPublishDialog");
                break;
            case R.id.tv_share:
                if (!CommonUtil.isLogin(this)) {
                    CommonUtil.toLoginPage(this);
                } else {
                    shareVideo();
                }
                break;
            case R.id.imv_player_ad:
                CommonUtil.toWebPage(this, adUrl);
                break;
            case R.id.tv_download:
                // videoBean is only set once parserJson has run, so tapping before the detail
                // arrives shows a wait toast.
                if (videoBean == null) {
                    ToastUtil.showMsgToast("正在获取视频信息,请稍后");
                    return;
                }
                // Only result 0 opens the download screen. It passes the raw playList string and
                // the IS_MOVIE flag there; every other result only shows a toast, and 4 or any
                // unexpected value falls to the login message.
                int r = checkDownLoadPermision(videoBean);
                if (r == 0) {
                    if (isMovie) {
                        Intent intent = new Intent(VideoPlayerActivity.this, DownloadVideoActivity.class);
                        intent.putExtra("name", videoBean.getName());
                        intent.putExtra("img", videoBean.getImg());
                        intent.putExtra("videoId", "" + videoId);
                        intent.putExtra("IS_MOVIE", true);
                        intent.putExtra("PLAY_LIST", playList);
                        Logger.d("视频详情页面接收到的封面信息电影" + videoBean.getImg());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(VideoPlayerActivity.this, DownloadVideoActivity.class);
                        intent.putExtra("name", videoBean.getName());
                        intent.putExtra("img", videoBean.getImg());
                        intent.putExtra("videoId", "" + videoId);
                        intent.putExtra("IS_MOVIE", false);
                        intent.putExtra("PLAY_LIST", playList);
                        Logger.d("视频详情页面接收到的封面信息电视剧" + videoBean.getImg());
                        startActivity(intent);
                    }
                } else if (r == 1) {
                    ToastUtil.showMsgToast("去买vip");
                } else if (r == 3) {
                    ToastUtil.showMsgToast("需要积分，积分充足，确定花积分么");
                } else if (r == 2) {
                    ToastUtil.showMsgToast("积分不足，去买");
                } else {
                    ToastUtil.showMsgToast("用户信息为空，去登录");
                }
                break;
            case R.id.tv_need_film:
                startToActivity(this, NeedFilmFeedBackActivity.class);
                break;
            case R.id.rl_video_source:
                // Hides the animated switch tip, then shows the source popup.
                ivTip.setVisibility(View.GONE);
                showPopListView();
                break;
            case R.id.tv_yiqi_kan:
                ToastUtil.showMsgToast("暂未开放...");
                break;
            case R.id.tv_collection:
                if (!CommonUtil.isLogin(this)) {
                    CommonUtil.toLoginPage(this);
                } else {
                    Call call = null;
                    // Collection toggles by the current isCollection. Only code 1 flips the flag
                    // and the icon and posts EventObject(3) for other screens; any other reply
                    // shows the server message and leaves the state unchanged.
                    if (isCollection) {
                        call = DataUtil.collectDelete(this, UserInfoManager.getInstance(this).getToken(), String.valueOf(videoId), new DataUtil.OnRequestListener() {
                            @Override
                            public void onSuccess(String response) {
                                MsgBean msgBean = new Gson().fromJson(response, MsgBean.class);
                                if (msgBean != null) {
                                    ToastUtil.showMsgToast(msgBean.getMsg());
                                    if (msgBean.getCode() == 1) {
                                        isCollection = false;
                                        ivCollection.setImageResource(R.mipmap.icon_shoucang_);
                                        EventBus.getDefault().post(new EventObject(3, null));
                                    }
                                } else {
                                    ToastUtil.showMsgToast("取消收藏失败");
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                ToastUtil.showMsgToast(msg);
                            }
                        });
                    } else {
                        call = DataUtil.collectAdd(this, UserInfoManager.getInstance(this).getToken(), videoId, new DataUtil.OnRequestListener() {
                            @Override
                            public void onSuccess(String response) {
                                MsgBean msgBean = new Gson().fromJson(response, MsgBean.class);
                                if (msgBean != null) {
                                    ToastUtil.showMsgToast(msgBean.getMsg());
                                    if (msgBean.getCode() == 1) {
                                        isCollection = true;
                                        ivCollection.setImageResource(R.mipmap.icon_shoucang_ok);
                                        EventBus.getDefault().post(new EventObject(3, null));
                                    }
                                } else {
                                    ToastUtil.showMsgToast("收藏失败");
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                ToastUtil.showMsgToast(msg);
                            }
                        });
                    }
                    callSet.add(call);
                }
                break;
            case R.id.tv_show_info:
                showInfoDetail();
                break;
            case R.id.tab1:
                // Tab 1 shows the info panel and tab 2 the comment list; the two text colors swap
                // with the selection.
                tab1.setTextColor(Color.parseColor("#A6AFC4"));
                tab2.setTextColor(Color.parseColor("#696F82"));
                vVideoFrgt.setVisibility(View.VISIBLE);
                commentRecycleView.setVisibility(View.GONE);
                break;
            case R.id.tab2:
                tab1.setTextColor(Color.parseColor("#696F82"));
                tab2.setTextColor(Color.parseColor("#A6AFC4"));
                vVideoFrgt.setVisibility(View.GONE);
                commentRecycleView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_update_number:
                // Opens the bottom episode dialog, whose list TVData and playVideoSource fill for
                // series.
                if (episodeDialog != null) {
                    episodeDialog.show();
                }
                break;
            case R.id.ivTip:
                ivTip.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Has no login check of its own, because the tv_share click checks first. Platform codes 0 to
     * 3 report tasks 94, 95, 91 and 93; code 4 and unknown types report nothing.
     */
    private void shareVideo() {
        String title = String.format("正在播放《%s》", videoName);
        String desc = String.format(getString(R.string.string_video_share_content), getString(R.string.app_name), videoName);
        ShareManager.showShareDialog(VideoPlayerActivity.this, title, shareUrl, videoCover, desc, new ShareDialog.OnShareListener() {
            @Override
            public void onComplete(String type) {
                int sharePlatform = -1;
                if (type.equals("Wechat")) {
                    sharePlatform = 0;// 微信好友
                } else if (type.equals("WechatMoments")) {
                    sharePlatform = 1;// 微信朋友圈
                } else if (type.equals("QQ")) {
                    sharePlatform = 2;//QQ好友
                } else if (type.equals("QZone")) {
                    sharePlatform = 3;// QQ空间
                } else if (type.equals("SinaWeibo")) {
                    sharePlatform = 4;// 新浪微博
                }

                switch (sharePlatform) {
                    case 0:
                        CommonUtil.CompleteTask(VideoPlayerActivity.this, 94);
                        break;
                    case 1:
                        CommonUtil.CompleteTask(VideoPlayerActivity.this, 95);
                        break;
                    case 2:
                        CommonUtil.CompleteTask(VideoPlayerActivity.this, 91);
                        break;
                    case 3:
                        CommonUtil.CompleteTask(VideoPlayerActivity.this, 93);
                        break;
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Created in initView, and replaced with a fresh instance each time onChooseEpisode opens it
     * in full screen.
     */
    private RightSelectedTVEpisodeDialog rightEpisodeDialog;

    /**
     * mDetailBean and actors stay null until their responses arrive, and they are passed to the
     * dialog as they are.
     */
    private void showInfoDetail() {
        VideoDetailDialog detailDialog = new VideoDetailDialog(this);
        detailDialog.setVideoDetail(mDetailBean).setNewData(actors).show();
    }


    /**
     * The popup is sized from the screen width. For example, 1080 px gives (int)(1080 × 1.12 / 3)
     * = 403 wide and (int)(403 × 5 / 4.0) = 503 tall; when the width is 0, the popWidth dimension
     * is used instead.
     */
    private void showPopListView() {
        View rlSourceContent = findViewById(R.id.rlSourceContent);
        View anchorView = findViewById(R.id.rl_video_source);//获取弹窗开始显示的锚点
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_popwindow, null);
        handleListView(contentView);
        int width = getResources().getDimensionPixelSize(R.dimen.popWidth);
        if (sreenWidth > 0) {
            width = (int) (sreenWidth * 1.12 / 3);
        }
        int height = (int) (width * 5 / 4d);
        //创建并显示popWindow
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(width, height)
                .create()
                .showAsDropDown(anchorView, 0, 20, 5);
    }

    /**
     * The highlighted row is the last source whose title equals the label's current text, or 0
     * when none match.
     */
    private void handleListView(View view) {
        //recyclerview的初始化
        RecyclerView recyclerView = view.findViewById(R.id.dialog_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        PopWindowAdapter adapter = new PopWindowAdapter(this, sourceList);
        int current = 0;
        for (int i = 0; i < sourceList.size(); i++) {
            if (sourceList.get(i).getTitle().equals(tvVideoSource.getText().toString())) {
                current = i;
            }
        }
        adapter.setCurrnt(current);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener<StringUrlBean>() {
            @Override
            public void onItemClick(StringUrlBean episode, int position) {
                Log.e("播放通道", "position=" + position);
                // Pauses, switches sourcePosition and replays the same TVPosition on the new
                // source. playVideoSource clamps a source index that is too high.
                if (mPlayerView != null) {
                    mPlayerView.onPause();
                }
                if (isMovie) {
                    sourcePosition = position;
                    selectPlayTVSource();
                } else {
                    sourcePosition = position;
                    selectPlayTVSource();
                }
                // The line icon is updated at once; playVideoSource loads the same icon again when
                // the switch succeeds.
                Glide.with(VideoPlayerActivity.this)
                        .load(episode.getImgUrl())
                        .placeholder(R.drawable.icon_popwindow_mguo)//图片加载出来前，显示的图片
                        .error(R.drawable.icon_popwindow_mguo)         //图片加载失败后，显示的图片
                        .into(iv_xianlu);
                if (customPopWindow != null) {
                    customPopWindow.dissmiss();
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Confirming sends the points purchase through the presenter, and the reply is handled in
     * buyVideoSuccessCallBack; cancel does nothing.
     */
    private void buyVideoDialog() {
        CommonDialog.showConfirmDialog(this, "积分购买影片", "是否确认购买此片？", "确定", "取消", new CommonDialog.OnDialogEnterClickListener() {
            @Override
            public void onEnterClick() {
                if (iPresenter instanceof VideoPlayerPresenter) {
                    String token = UserInfoManager.getInstance(VideoPlayerActivity.this).getToken();
                    Call call = ((VideoPlayerPresenter) iPresenter).buyVideo(VideoPlayerActivity.this, token, videoId);
                    callSet.add(call);
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    private boolean isShowBtn = true;      //   用来判断左上角按钮组是否在显示状态
    private boolean isTv = true;           //   判断是否是电视剧显示
    private String uriPath = "";           //   剧集播放源
    private int TVPosition = 0;            //   电视剧播放集数
    private int sourcePosition = 0;        //   视频播放通道
    private boolean toBuyOrJoinVIP = false; // 前往购买 ？ 开通会员   true-- 购买  false-- 开通VIP
    /**
     * Every Call started on this screen is added here so onDestroy can cancel it. It is created in
     * initView before any request; a HashSet keeps each call once, and null entries are skipped
     * when cancelling.
     */
    private Set<Call> callSet;
    /**
     * The raw playlist from the detail response; it is also forwarded to the download screen.
     */
    private String playList;

    /**
     * Static with a weak reference, so queued messages do not keep a closed activity reachable,
     * and messages are ignored once it has been collected. Only WHAT_HIDE_BTN is handled;
     * TimeRunnable, posted to the same handler, runs as a callback rather than through
     * handleMessage.
     */
    static class HideBtnHandler extends Handler {

        private WeakReference<VideoPlayerActivity> reference;

        private HideBtnHandler(VideoPlayerActivity activity) {
            reference = new WeakReference<VideoPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (reference != null && reference.get() != null) {
                VideoPlayerActivity activity = reference.get();
                if (msg.what == WHAT_HIDE_BTN) {
                    activity.isShowBtn = false;
                    activity.llTopBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    private HideBtnHandler hideBtnHandler;

    @Override
    public void onResume() {
        super.onResume();
        getMyInfo();
        mPlayerView.setDanmuResume();
        MyJzvdStd.goOnPlayOnResume();
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPlayerView.setDanmuPause();
        MyJzvdStd.goOnPlayOnPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPlayerView.registerWifi();
        // Reconnects only a socket that is closing or already closed, such as one closed by
        // onStop; a socket still connecting from initView is left alone.
        if (socketClient != null && (socketClient.isClosing() || socketClient.isClosed())) {
            socketClient.reconnect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the player's Wi-Fi receiver and closes the socket. A watch record is stored
        // only for a logged-in user whose player reports the video as watched.
        mPlayerView.unregisterWifi();
        socketClient.close();

        if (CommonUtil.isLogin(this) && mPlayerView.isWatchedVideo()) {
            saveWatchVideoToLocal();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending calls are cancelled first, so late responses do not reach views being torn down.
        // After that, the socket closes, danmu and all Jzvd players are released, and each
        // handler's queued work is cleared.
        if (callSet != null) {
            for (Call call : callSet) {
                if (call != null) {
                    call.cancel();
                }
            }
            callSet.clear();
        }

        if (socketClient != null) {
            socketClient.close();
        }
        if (mPlayerView != null) {
            mPlayerView.setDanmuDestory();
        }
        MyJzvdStd.releaseAllVideos();

        if (hideBtnHandler != null) {
            hideBtnHandler.removeCallbacks(TimeRunnable);
            hideBtnHandler.removeCallbacksAndMessages(null);
        }

        if (adHandler != null) {
            adHandler.removeMessages(111);
            adHandler.removeMessages(112);
        }

        if (advertHandler != null) {
            advertHandler.removeMessages(0);
            advertHandler.removeMessages(1);
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, Back only asks the player to leave full screen.
        if (isFull) {
            mPlayerView.backPress();
        } else {
            // When the player reports it handled the press, nothing else happens. Otherwise danmu
            // is released, progress is saved with the usual key rules, and the screen closes.
            if (MyJzvdStd.backPress()) {
                return;
            }
            mPlayerView.releaseDanmu();
            if (mPlayerView != null && mPlayerView.jzDataSource != null) {
                long progress = mPlayerView.getCurrentDuration();
                if (isTv) { //电视剧按集保存
                    SpUtil.setLong(MyApplication.getContext(), mPlayerView.jzDataSource.title + TVPosition, progress);
                    Log.e("播放状态", "onBackPressed保存 url = " + mPlayerView.jzDataSource.title + TVPosition + ", progress = " + progress);
                } else {
                    SpUtil.setLong(MyApplication.getContext(), "" + mPlayerView.jzDataSource.title, progress);
                    Log.e("播放状态", "onBackPressed保存 url = " + mPlayerView.jzDataSource.title + ", progress = " + progress);
                }
            }
            super.onBackPressed();
        }

    }

    /**
     * Keys are source indexes 0 to n-1 as built in TVData, and each value holds that source's
     * episode URLs in order.
     */
    private SparseArray<ArrayList<String>> TVUriList = new SparseArray<>();
    /**
     * Same keys as TVUriList, holding episode names. An entry without "$" adds a name but no URL,
     * so the two lists can differ in length.
     */
    private SparseArray<ArrayList<String>> TVEpisodeList = new SparseArray<>();
    /**
     * Display data for the sources, built from player_info in server order. Index i labels
     * TVUriList key i purely by position.
     */
    private ArrayList<StringUrlBean> sourceList = new ArrayList<>();
    /**
     * referer, cookies and agent are filled by analyticHtmlSuccessCallBack and reused as request
     * headers by every later startPlayVod, including direct mp4 and m3u8 URLs, until the next
     * parse result replaces them.
     */
    private String referer;
    private String cookies;
    private String agent;
    /**
     * Decides whether to play now or after an ad. VIP users, or builds without a full-screen ad
     * id, play at once and hide the top bar after 4000 ms. Everyone else gets a fresh
     * AdvertHandler, so the countdown restarts at 6, and an SDK feed ad in adContent.
     */
    private void selectPlayTVSource() {
        //初始化广告
        if (UserInfoManager.getInstance(this).isVIP() || TextUtils.isEmpty(AdNewUtil.FULL_SCREEN_VIDEO)) { //是会员或者广告ID为空
            LogUtil.log_e("--- 是VIP-----" + AdNewUtil.FULL_SCREEN_VIDEO);
            adContent.removeAllViews();
            vAdvert.setVisibility(View.GONE);
            btnRewardAd.setVisibility(View.GONE);
            if (advertHandler != null) {
                advertHandler.removeMessages(0);
            }

            playVideoSource();
            hideBtnHandler.sendEmptyMessageDelayed(WHAT_HIDE_BTN, 4000);
            return;
        } else {  //非会员
            LogUtil.log_e("--- 不是VIP-----");
            if (advertHandler != null) {
                // Both message kinds from the old handler are removed before it is replaced, so an
                // old countdown cannot start playback on top of the new one.
                advertHandler.removeMessages(0);
                advertHandler.removeMessages(1);
            }
            vAdvert.setVisibility(View.VISIBLE);
            advertHandler = new AdvertHandler(this);
        }

        AdNewUtil.setStremAdvertO(this, adContent, new OnAdSdkFeedListener() {
            @Override
            public void onAdShow() {
                LogUtil.log_e("onAdShow");
                // onAdShow and onRender can both start the countdown. The handler's count guard
                // makes a second message 0 only redraw the label without scheduling another tick.
                if (advertHandler != null) advertHandler.removeMessages(0);
                vAdvert.setBackgroundColor(Color.parseColor("#ffffff"));
                advertHandler.sendEmptyMessage(0);
            }

            @Override
            public void onAdClick() {
                LogUtil.log_e("onAdClick");
            }

            @Override
            public void onError(String s) {
                LogUtil.log_e("onError");
                // A failed ad falls straight back to playback, unless the screen is already
                // closing.
                if (isFinishing()) return;
                vAdvert.setVisibility(View.GONE);
                btnRewardAd.setVisibility(View.GONE);
                playVideoSource();
                hideBtnHandler.sendEmptyMessageDelayed(WHAT_HIDE_BTN, 4000);
            }

            @Override
            public void onAdClose() {
                LogUtil.log_e("onAdClose");
            }

            @Override
            public void onRender() {
                LogUtil.log_e("onRender");
                vAdvert.setBackgroundColor(Color.parseColor("#ffffff"));
                if (advertHandler != null) {
                    advertHandler.removeMessages(0);
                }
                advertHandler.sendEmptyMessage(0);
            }
        });
    }

    private String AppParseUrl = "";
    private String shareUrl = "";
    private String videoCover = "";
    private String adUrl = "";
    private String adFlotUrl = "";

    /**
     * Plays TVUriList[sourcePosition][TVPosition] and syncs every episode view with it. It is
     * reached from selectPlayTVSource, the ad error path and the end of the AdvertHandler
     * countdown.
     */
    private void playVideoSource() {
        Log.e("播放通道", "sourcePosition=" + sourcePosition + ", urlsize=" + TVUriList.size() + ", TVPosition=" +  TVPosition);
        // Clamps the source index to the last key. With 3 sources, index 5 becomes 2; with no
        // sources it becomes -1, which the lookup below turns into the failure toast.
        if (sourcePosition >= TVUriList.size() - 1) {
            sourcePosition = TVUriList.size() - 1;
        }

        if (mPlayerView != null) {
            mPlayerView.setSpeed(1f);
            mPlayerView.setTVPosition(TVPosition);
        }
        Log.e("播放通道", "sourcePosition=" + sourcePosition + ", urlsize=" + TVUriList.size() + ", TVPosition=" +  TVPosition);

        //打印播放源
        if (TVUriList != null) {
            for (int key = 0; key < TVUriList.size(); key++) {
                int itemKey = TVUriList.keyAt(key);
                ArrayList<String> uriArray = TVUriList.get(itemKey);
                String keySource = "";
                if (uriArray != null && !uriArray.isEmpty()) {
                    for (String item : uriArray) {
                        keySource = keySource + "," + item;
                    }
                }
                Log.e("播放通道", "-- TVUriList -- key = " + itemKey + ", value" + keySource);
            }
        }

        if (sourceList != null && !sourceList.isEmpty()) {
            String source = "";
            for (StringUrlBean item : sourceList) {
                source = source + "," + item.getTitle() + "-" + item.getFrom();
            }
            Log.e("播放通道", "-- TVUriList -- sourceList = " + source);
        }


        // Needs the source to exist and to hold more URLs than TVPosition. For example, 12 URLs
        // accept indexes 0 to 11, and index 12 only shows the failure toast.
        if (TVUriList.get(sourcePosition) != null && TVUriList.get(sourcePosition).size() > TVPosition) {
            // The label and icon change only when sourceList has an entry for this index.
            if (sourcePosition < sourceList.size()) {
                tvVideoSource.setText(sourceList.get(sourcePosition).getTitle());
                Glide.with(this)
                        .load(sourceList.get(sourcePosition).getImgUrl())
                        .placeholder(R.drawable.icon_popwindow_mguo)//图片加载出来前，显示的图片
                        .error(R.drawable.icon_popwindow_mguo)         //图片加载失败后，显示的图片
                        .into(iv_xianlu);
            }
            if (isMovie) {
                tvEpisodesAdapter.setTv(false);
                tvEpisodesAdapter.setAllDataList(TVEpisodeList.get(sourcePosition));
            } else { //电视剧
                tvEpisodesAdapter.setTv(true);
                tvEpisodesAdapter.setAllDataList(TVEpisodeList.get(sourcePosition));
            }

            // The strip, the adapter and both dialogs are moved to the same episode so every
            // selector shows it.
            episodesRecyclerView.scrollToPosition(TVPosition);
            tvEpisodesAdapter.setCurrentPosition(TVPosition);
            episodeDialog.setCurrentPosition(TVPosition);
            rightEpisodeDialog.setCurrentPosition(TVPosition);
            // The engine is reset to headClass before choosing. A URL containing ".mp4", or "m3u8"
            // on one specific host, uses mp4Class; any other m3u8 keeps headClass.
            mediaClass = headClass;
            String url = TVUriList.get(sourcePosition).get(TVPosition);
            Log.e("播放通道", "-- isTv = " + isTv + ", url = " + url);
            if (url != null && (url.contains(".mp4") || url.contains("m3u8"))) {
                if (url.contains(".mp4") || (url.contains("new.iskcd.com") && url.contains("m3u8"))) {
                    Log.e("播放通道", "播放器选择 = JZMediaSystem ---- ");
                    mediaClass = mp4Class;
                } else {
                    Log.e("播放通道", "播放器选择 = CustormMediaPlayer");
                }
                setSourceUri(url);
            } else {
                // Any other URL is resolved through the server first. Playback then continues in
                // passWordUrlSuccessCallBack and analyticHtmlSuccessCallBack.
                httpTransToMP4(TVPosition, TVUriList.get(sourcePosition).get(TVPosition));
                Log.e("播放状态", "选集播放2 TVPosition = " + TVPosition + ",url = " + TVUriList.get(sourcePosition).get(TVPosition));

            }


            // For series, the episode count label and both dialogs are refreshed from the current
            // source's list.
            if (TVEpisodeList != null && TVEpisodeList.get(sourcePosition) != null) {
                if (isTv) {
                    //电视剧
                    tvUpdateNumber.setText(String.format("更新至%s集 >", TVEpisodeList.get(sourcePosition).size()));
                    tvEpisodesAdapter.setTv(true);
                    tvEpisodesAdapter.setAllDataList(TVEpisodeList.get(sourcePosition));
                    episodeDialog.setDataList(TVEpisodeList.get(sourcePosition));
                    rightEpisodeDialog.setDataList(TVEpisodeList.get(sourcePosition));
                } else {
                    //电影
                    tvEpisodesAdapter.setTv(false);
                    tvEpisodesAdapter.setAllDataList(TVEpisodeList.get(sourcePosition));
                }
            }
        } else {
            ToastUtil.showMsgToast("无法获取视频资源，请稍后再试");
        }
    }

    /**
     * Sends the episode URL with the source's origin, or "" when sourcePosition has no sourceList
     * entry. The reply comes to passWordUrlSuccessCallBack with this URL echoed back.
     */
    private void httpTransToMP4(int position, String url) {
        if (iPresenter instanceof VideoPlayerPresenter) {
            if (sourceList != null) {
                String from = sourcePosition < sourceList.size() ? sourceList.get(sourcePosition).getFrom() : "";
                Call call = ((VideoPlayerPresenter) iPresenter).getPassWordUrl(VideoPlayerActivity.this, url, from);
                callSet.add(call);
            }
        }
    }

    private String videoName = "";

    /**
     * Async callbacks can arrive after the screen starts closing, so those are dropped. uriPath
     * records the URL for screen casting.
     */
    private void setSourceUri(String uri) {
        if (isFinishing()) return;
        uriPath = uri;
        Log.e("播放状态", "setSourceUri = " + uriPath);
        startPlayVod(uriPath);
    }

    VideoDetailBean mDetailBean;

    /**
     * Fills the header texts and the collection icon from the detail. It also stores the name and
     * cover that sharing and the watch record use.
     */
    private void setVideoInfo(VideoDetailBean videoBean) {
        setTryWatchEndViewInfo(videoBean);
        videoCover = videoBean.getImg();
        videoName = videoBean.getName();
        tvVideoName.setText(videoBean.getName());
        tvVideoTitle.setText(videoBean.getName());
        tvVideoScore.setText(String.format("%s", videoBean.getScore()));
        String type = videoBean.getType();
        String msg = videoBean.getMsg();
        if (type != null) {
            type = type.replace(",", " / ");
        }
        if (msg != null) {
            msg = msg.replace(",", " / ");
        }
        // Commas in both values become " / ". For example, a type of "Action,Drama" shows as " /
        // Action / Drama / " followed by the converted msg and " / ".
        tvVideoType.setText(String.format(" / %s / %s / ", type, msg));
        tvHot.setText("" + videoBean.getHits());
        // Removes only paragraph tags; any other markup in the text stays.
        String info = videoBean.getInfo().replace("<p>", "").replace("</p>", "");
        tvVideoInfo.setText(info);

        isCollection = videoBean.isCollect();
        if (isCollection) {
            ivCollection.setImageResource(R.mipmap.icon_shoucang_ok);
        } else {
            ivCollection.setImageResource(R.mipmap.icon_shoucang_);
        }
    }

    // 根据购买、VIP、积分状态设置试看结束后的界面
    private void setTryWatchEndViewInfo(VideoDetailBean videoBean) {
        boolean isVIP = videoBean.isVip();
        int needPoints = videoBean.getNeed_points();
        if (videoBean.isPurchase()) {
            mPlayerView.canWatchVideo(2, false);
            mPlayerView.setCanWatchInMilliSeconds(0);
            mPlayerView.goOnPlayResume();
        } else if (needPoints == 0) {  //判断是会员可看还是VIP可看
            if (isVIP) {  // VIP可看
                mPlayerView.canWatchVideo(2, false);
                mPlayerView.setCanWatchInMilliSeconds(0);
                mPlayerView.goOnPlayResume();
            } else {
                //开通会员
                toBuyOrJoinVIP = false;
                mPlayerView.openVIPWatch(firstPoint);
                long endTime = videoBean.getAndTryWatchTime();
                mPlayerView.setCanWatchInMilliSeconds(endTime);
            }
        } else {
            // 积分购买
            toBuyOrJoinVIP = true;
            mPlayerView.integralBuyWatch(needPoints, firstPoint);
            //设置结束观看时间
            long endTime = videoBean.getAndTryWatchTime();
            mPlayerView.setCanWatchInMilliSeconds(endTime);
        }

    }

    /**
     * Codes: 0 downloadable, 1 needs VIP, 2 not enough points, 3 enough points, 4 needs login.
     * myInfo being null counts as not logged in, and titles that are neither VIP nor priced in
     * points are always downloadable.
     */
    private int checkDownLoadPermision(VideoDetailBean videoBean) {
        boolean isVIP = videoBean.isVip();
        int needPoints = videoBean.getNeed_points();
        if (videoBean.isPurchase()) {
            return 0;  //可下载
        } else if (needPoints == 0) {  //判断是会员可看还是VIP可看
            if (isVIP) {  // VIP可看
                if (myInfo == null) {
                    return 4;//需要登陆
                } else {
                    if (myInfo.getResult().isVIP()) {
                        return 0;  //可下载
                    } else {
                        return 1;  //去买vip
                    }
                }
            } else {
                return 0;//可下载
            }
        } else {
            // 积分购买
            if (myInfo == null) {
                return 4;//需要登陆
            } else {
                // Points are compared inclusively. For example, a score of 50 against 50 needed
                // gives 3, and a score of 30 gives 2.
                if (myInfo.getResult().getScore() >= needPoints) {
                    return 3;//积分充足，确定花么？
                } else {
                    return 2;//积分不足，去买
                }
            }
        }

    }

    /**
     * Set only by a code 1 profile reply and cleared by code 2002. checkDownLoadPermision reads
     * it.
     */
    private MyInfoBean myInfo = null;

    /**
     * No request is sent without a non-blank token, so logged-out users keep a null myInfo.
     */
    private void getMyInfo() {
        String token = UserInfoManager.getInstance(this).getToken();
        if (!StringUtils.isNullOrBlank(token)) {
            if (iPresenter instanceof VideoPlayerPresenter) {
                Call call = ((VideoPlayerPresenter) iPresenter).getMyInfo(VideoPlayerActivity.this, token);
                callSet.add(call);
            }
        }
    }

    /**
     * Runs the skip countdown. Message 0 shows the label at 6 and schedules message 1 for one
     * second later. Ticks then show 6, 5, 4, 3, 2, 1, and on the seventh tick mcount is 0, so the
     * ad is removed and playback starts, about 7 seconds after the ad appeared.
     */
    class AdvertHandler extends Handler {
        private int count = 1;
        private int mcount = 6;

        private WeakReference<VideoPlayerActivity> reference;

        private AdvertHandler(VideoPlayerActivity activity) {
            reference = new WeakReference<VideoPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            VideoPlayerActivity act = reference.get();
            if (act != null) {
                if (act.isFinishing()) return;

                if (msg.what == 0) {
                    if (act.isFinishing() || act.tvSeconed == null) return;
                    act.btnRewardAd.setVisibility(View.VISIBLE);
                    act.tvSeconed.setVisibility(View.VISIBLE);
                    act.tvSeconed.setText(mcount + "s | 会员关闭此广告");
                    Log.e("广告SDK", "跳过");
                    // count starts at 1, so only the first message 0 schedules ticks; a repeated
                    // message 0 only redraws the label.
                    if (count > 0) {
                        count = count - 1;
                        sendEmptyMessageDelayed(1, START_DELAY_MILLIS);
                    } else {
                        act.btnRewardAd.setVisibility(View.VISIBLE);
                        act.tvSeconed.setVisibility(View.VISIBLE);
                        act.tvSeconed.setText(mcount + "s | 会员关闭此广告");

                    }
                } else if (msg.what == 1) {
                    Log.e("广告SDK", "跳过" + count + "，mcount = " + mcount);
                    if (act.isFinishing() || act.tvSeconed == null) return;
                    // This text is immediately overwritten while mcount is above 0. It stays on
                    // screen only during the final tick, which tears the ad down anyway.
                    act.tvSeconed.setText(count + "s | 会员关闭此广告");
                    if (mcount > 0) {
                        act.tvSeconed.setText(mcount + "s | 会员关闭此广告");
                        mcount--;
                        sendEmptyMessageDelayed(1, START_DELAY_MILLIS);
                    } else {
                        // Teardown clears the ad view and this handler's queue, then plays the
                        // episode and hides the top bar after 200 ms.
                        if (act.adContent != null) act.adContent.removeAllViews();
                        act.vAdvert.setVisibility(View.GONE);
                        act.btnRewardAd.setVisibility(View.GONE);
                        if (act.advertHandler != null) {
                            act.advertHandler.removeMessages(0);
                            act.advertHandler.removeMessages(1);
                        }
                        act.playVideoSource();
                        act.hideBtnHandler.sendEmptyMessageDelayed(WHAT_HIDE_BTN, 200);
                    }
                }
            }

        }

    }

    @Override
    public void onClick(View view, CommentBean.ListBean bean) {
        switch (view.getId()) {
            case R.id.ll_zan:
                if (view.isEnabled()) {
                    if (iPresenter instanceof VideoPlayerPresenter) {
                        Call call = ((VideoPlayerPresenter) iPresenter).sendZan(VideoPlayerActivity.this, bean.getId() + "", "up");
                        callSet.add(call);
                    }
                } else {
                    if (iPresenter instanceof VideoPlayerPresenter) {
                        Call call = ((VideoPlayerPresenter) iPresenter).sendZan(VideoPlayerActivity.this, bean.getId() + "", "down");
                        callSet.add(call);
                    }
                }
                break;
            case R.id.ll_answer:

                CommentDetailDialog dialog = new CommentDetailDialog();
                Bundle bundle = new Bundle();
                bundle.putString("content", bean.getContent());
                bundle.putString("time", bean.getTime());
                bundle.putString("user_portrait", bean.getUser_portrait());
                bundle.putString("name", bean.getName());
                bundle.putInt("id", bean.getId());
                bundle.putInt("videoId", videoId);

                // Replies are passed on as one JSON string, and only when there is at least one.
                if (bean.getSub().size() != 0) {
                    String sub = JSON.toJSONString(bean.getSub());
                    bundle.putString("sub", sub);
                }

                List<String> imgs = bean.getImgs();
                // Image URLs are joined with a trailing comma. For example, "a.jpg" and "b.jpg"
                // become "a.jpg,b.jpg,".
                if (imgs.size() != 0) {
                    String imgStr = "";
                    for (int i = 0; i < imgs.size(); i++) {
                        imgStr += imgs.get(i) + ",";
                    }
                    bundle.putString("imgStr", imgStr);
                }

                // The detail dialog gets the screen height minus the player frame's height, so it
                // can fill the space below the video.
                int height = ScreenUtil.getScreenHeight(this) - flVideoPlay.getHeight();
                bundle.putInt("height", height);

                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "CommentDetailDialog");
                break;
        }
    }

    /**
     * Builds the danmu socket and starts connecting without blocking. The client's callbacks run
     * on its own thread, not the main thread.
     */
    private void initWebSocket() throws URISyntaxException {
        socketClient = new WebSocketClient(new URI(Constant.SOCKET_URL)) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                // On every open, including reconnects from onStart, this title's id is announced
                // in an "init" message.
                Log.e("弹幕", "handshakedata：" + handshakedata.getHttpStatus());
                JSONObject message = new JSONObject();
                message.put("type", "init");
                message.put("vod_id", videoId);
                socketClient.send(message.toJSONString());
            }

            @Override
            public void onMessage(String text) {
                Log.e("弹幕", "onMessage: " + text);
                JSONObject message = JSONObject.parseObject(text);
                // Only messages of type "text" are shown; their content is added to the player's
                // danmu layer.
                if (message.getString("type").equals("text")) {
                    mPlayerView.addSocketDanmu(message.getString("content"));
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e("弹幕", "onClose: ");
            }

            @Override
            public void onError(Exception ex) {
                Log.e("弹幕", "onError: ");
            }
        };
        socketClient.connect();
    }

    private boolean isMovie = true;
    private int videoId = 0;


    /**
     * The default engine, used for headed streams and any URL that is not a direct file.
     */
    private Class headClass = CustormMediaPlayer.class;
    /**
     * The engine chosen for URLs containing ".mp4", and for m3u8 from one specific host.
     */
    private Class mp4Class = JZMediaSystem.class;
    /**
     * Read by startPlayVod and initView; reset to headClass at each playVideoSource.
     */
    private Class mediaClass = headClass;

    @Override
    public int getView() {
        return R.layout.activity_video_player;
    }

    @Override
    public void getDataSuccessCallBack(String result, boolean isAddSource) {
        LogUtil.log_e("播放详情的片源信息：" + result);
        VideoDetailBean videoBean = new Gson().fromJson(result, VideoDetailBean.class);
        Log.e("播放状态", videoBean == null ? "" : videoBean.toString());
        mDetailBean = videoBean;
        if (videoBean != null) {
            mPlayerView.setVideoInfo(videoBean);
            LogUtil.log_e("播放详情的片源信息：" + videoBean.toString());
            parserJson(videoBean, isAddSource);
            if (videoBean.getLikes() != null && videoBean.getLikes().size() > 0) {
                likeMovieAdapter.setAllDataList(videoBean.getLikes());
            }
            // The remarks label is hidden when empty and shown otherwise.
            String category = videoBean.getRemarks();
            if (TextUtils.isEmpty(category)) {
                tvVCategory.setVisibility(View.GONE);
            } else {
                tvVCategory.setText(category);
                tvVCategory.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.showMsgToast("获取视频详情失败，请重试");
        }

    }

    @Override
    public void rewardAdvertSuccess(String result) {
        LogUtil.log_e("激励视频奖励：" + result);
        RewardAdvert rewardAdvert = new Gson().fromJson(result, RewardAdvert.class);
        Log.e("激励视频奖励", rewardAdvert == null ? "" : rewardAdvert.toString());
        if (rewardAdvert != null && rewardAdvert.getCode() == 1) {
            ToastUtil.showMsgToast("奖励成功");
            EventBus.getDefault().post(new EventObject(4, null));
        }
    }

    /**
     * Stores the cast list for showInfoDetail; a null parse keeps the previous list.
     */
    public void getActorsSuccessCallBack(String result) {
        LogUtil.log_e("演员列表：" + result);
        VideoActorBack backData = new Gson().fromJson(result, VideoActorBack.class);
        if (backData != null) {
            actors = backData.getData();
        }

    }

    private List<VideoActor> actors;
    /**
     * Set by parserJson and later updated by buyVideoSuccessCallBack. mDetailBean is the copy
     * passed to the info dialog.
     */
    private VideoDetailBean videoBean;

    @Override
    public void analyticHtmlSuccessCallBack(int position, String response) {
        LogUtil.log_e("解析html成功:" + response);
        AnalysisVideoBean videoBean = null;
        try {
            videoBean = new Gson().fromJson(response, AnalysisVideoBean.class);

            if (videoBean != null && videoBean.getUrl() != null) {
                LogUtil.log_e("解析html成功: toString = " + videoBean.toString());
                agent = videoBean.getAgent();
                referer = videoBean.getReferer();
                Map<String, String> cookies = videoBean.getCookies();
                this.cookies = "";
                if (cookies != null && !cookies.isEmpty()) {
                    for (Map.Entry<String, String> item : cookies.entrySet()) {
                        String key = item.getKey();
                        String value = item.getValue();
                        if (TextUtils.isEmpty(this.cookies)) {
                            this.cookies = key + "=" + value;
                        } else {
                            this.cookies = this.cookies + ";" + key + "=" + value;
                        }
                    }
                }

                String uri = videoBean.getUrl();
                // Unlike playVideoSource, any resolved URL that is not a direct mp4, or that
                // host's m3u8, uses headClass.
                if (uri.contains(".mp4") || (uri.contains("new.iskcd.com") && uri.contains("m3u8"))) {
                    mediaClass = mp4Class;
                    Log.e("播放通道", "播放器选择 = JZMediaSystem ---- ");
                } else {
                    mediaClass = headClass;
                    Log.e("播放通道", "播放器选择 = CustormMediaPlayer");
                }
                setSourceUri(uri);
            } else {
                ToastUtil.showMsgToast("播放失败");
                mPlayerView.showError();
            }
        } catch (Exception e) {
            ToastUtil.showMsgToast("播放失败");
            mPlayerView.showError();
        }
    }

    @Override
    public void passWordUrlSuccessCallBack(int position, String response, String url) {
        String app_parse = "";

        try {
            LogUtil.log_e("解析html成功 加密数据 :" + response);
            RSAJson rsaJson = new Gson().fromJson(response, RSAJson.class);
            if (rsaJson != null) {
                String responseText = rsaJson.getData();
                if (TextUtils.isEmpty(responseText)) {
                    setSourceUri(url);
                    return;
                }
                String decryStr = RSAUtil.decryptWithRSA(responseText, RSAUtil.loadPublicKey(getResources().getAssets().open("pub.key")));
                LogUtil.log_e("解析html成功 decryptStr :" + decryStr);
                app_parse = TextUtils.isEmpty(decryStr) ? AppParseUrl : decryStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A decryption failure or an empty result falls back to AppParseUrl from the cached base
        // info.
        if (TextUtils.isEmpty(app_parse)) app_parse = AppParseUrl;
        Log.e("接口返回视频解析地址", "接口返回视频解析地址 = " + app_parse);

        if (iPresenter instanceof VideoPlayerPresenter) {
            Call call = ((VideoPlayerPresenter) iPresenter).analyticHtmlToVideo(VideoPlayerActivity.this, app_parse, position, url);

            callSet.add(call);
        }

    }

    @Override
    public void passWordUrlFailCallBack(String msg) {
        mPlayerView.showError();

    }

    @Override
    public void requestDanmuListSuccess(String result) {
        JSONObject resultJson = JSONObject.parseObject(result);
        if (resultJson.getInteger("code") == 1) {
            JSONArray jsonArray = resultJson.getJSONArray("data");
            mPlayerView.setDamuList(jsonArray);
        }
    }

    @Override
    public void getVipInfoSuccessCallBack(String result) {
        LogUtil.log_e("充值信息：" + result);
        VIPInfoBean infoBean = new Gson().fromJson(result, VIPInfoBean.class);
        if (infoBean != null) {
            VIPInfoBean.PriceDataBean dataBean = infoBean.getData();
            if (dataBean != null) {
                ArrayList<VIPInfoBean.PriceBean> priceData = dataBean.getVip_price();
                if (priceData != null && !priceData.isEmpty()) {
                    for (VIPInfoBean.PriceBean item : priceData) {
                        if (item != null && item.getId() != null && item.getId().contains("firstmonth")) {
                            firstPoint = item.getPrice();
                        }
                    }
                }
            }
        } else {
            ToastUtil.showMsgToast("获取数据失败，请重试");
        }
    }

    @Override
    public void getVipInfoFailCallBack(String msg) {

    }

    @Override
    public void requestDanmuListFail(String msg) {
    }

    @Override
    public void sendDanmu(String content) {
        JSONObject message = new JSONObject();
        message.put("type", "text");
        message.put("vod_id", videoId);
        message.put("content", content);

        try {
            socketClient.send(message.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        etDanmu.setText("");

        // 通知服务器保存弹幕
        int time = (int) mPlayerView.getCurrentDuration() / 1000;
        Call call = ((VideoPlayerPresenter) iPresenter).saveDanmu(VideoPlayerActivity.this, videoId, time, content);
        callSet.add(call);

    }

    @Override
    public void getDataFailCallBack(String msg) {
        ToastUtil.showMsgToast(msg);
    }

    @Override
    public void analyticHtmlFailCallBack(String msg) {
        ToastUtil.showMsgToast(msg);
        mPlayerView.showError();
    }

    @Override
    public void getMyInfoFailCallBack(String msg) {
        ToastUtil.showMsgToast("个人信息获取失败，请重试");
    }

    @Override
    public void getMyInfoSuccessCallBack(String result) {
        MyInfoBean myInfoBean = new Gson().fromJson(result, MyInfoBean.class);
        if (myInfoBean != null) {
            if (myInfoBean.getCode() == 1 && myInfoBean.getResult() != null) {
                myInfo = myInfoBean;
                CommonUtil.setMyInfoData(this, result);
                MyInfoBean.ResultBean resultBean = myInfoBean.getResult();
                UserInfoManager.getInstance(this).setIsVIP(resultBean.isVIP());
                UserInfoManager.getInstance(this).setUserName(resultBean.getUser_name());
                UserInfoManager.getInstance(this).setHeadImg(resultBean.getAvater());
                UserInfoManager.getInstance(this).setUId("" + resultBean.getUid());
            } else if (myInfoBean.getCode() == 2002) {
                myInfo = null;
                ToastUtil.showMsgToast(myInfoBean.getMsg());
                if (!StringUtils.isNullOrBlank(UserInfoManager.getInstance(this).getToken())) {
                    UserInfoManager.getInstance(this).clearUserInfo();
                    EventBus.getDefault().post(new EventObject(2, null));
                    CommonUtil.toLoginPage(this);
                }
            }
        }
    }

    private CommentShowAdapter commentShowAdapter;
    private PlayTVEpisodesAdapter tvEpisodesAdapter;
    private VideoLikeAdapter likeMovieAdapter;
    private BottomSelectedTVEpisodeDialog episodeDialog;
    private List<CommentBean.ListBean> commentList = new ArrayList<>();


    @Override
    public void getCommentListSuccess(String result) {
        CommentBean commentBean = new Gson().fromJson(result, CommentBean.class);
        if (commentBean != null && commentBean.getList() != null) {
            commentList = commentBean.getList();
            commentShowAdapter.setPathList(commentList);
            tvCommonNo.setText("" + commentBean.getTotal());
        }

    }

    @Override
    public void getCommentListFail(String msg) {
        ToastUtil.showMsgToast(msg);
    }

    @Override
    public void buyVideoFailCallBack(String msg) {
        ToastUtil.showMsgToast(msg);
    }

    @Override
    public void sendZanSuccessResult(String result) {

    }

    @Override
    public void sendZanFailResult(String msg) {

    }

    @Override
    public void buyVideoSuccessCallBack(String result) {
        MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
        if (msgBean != null) {
            ToastUtil.showMsgToast(msgBean.getMsg());
            if (msgBean.getCode() == 1) {  //购买成功
                EventBus.getDefault().post(new EventObject(4, null));

                if (videoBean != null) {
                    videoBean.setNeed_points(0);
                    videoBean.setPurchase(true);
                    setTryWatchEndViewInfo(videoBean);
                    Jzvd.goOnPlayOnResume();
                }

            }
        } else {
            ToastUtil.showMsgToast("购买失败");
        }
    }

    /**
     * Stores one watch record for the history list.
     */
    private void saveWatchVideoToLocal() {
        long startTime = 1604931323735L;
        // Seconds since the fixed millisecond instant startTime, stored as an int.
        int createTime = (int) ((System.currentTimeMillis() - startTime) / 1000L);
        WatchRecordVideoBean watchRecentVideo = new WatchRecordVideoBean();
        watchRecentVideo.setVideoId(videoId);
        watchRecentVideo.setVideoName(videoName);
        watchRecentVideo.setVideoCover(videoCover);
        watchRecentVideo.setVideoType(tvVideoType.getText().toString());
        // Movies store 0; series store the 1-based episode, for example index 4 stores 5.
        if (isMovie) {
            watchRecentVideo.setWatchToNumber(0);
        } else {
            watchRecentVideo.setWatchToNumber(TVPosition + 1);
        }
        // Progress is a whole percentage, for example 45,000 of 90,000 ms stores 50. It is skipped
        // when the total is 0, which avoids dividing by zero.
        if (mPlayerView.getAllDuration() != 0) {
            watchRecentVideo.setWatchProgress((int) (mPlayerView.getCurrentDuration() * 100 / mPlayerView.getAllDuration()));
        }
        watchRecentVideo.setMovie(isMovie);
        watchRecentVideo.setCollect(isCollection);
        watchRecentVideo.setCreateTime(createTime);
        DBManager.getInstance(this).saveWatchRecordVideo(watchRecentVideo);
    }

    /**
     * Null until the first non-VIP selectPlayTVSource, and replaced on every later one.
     */
    AdvertHandler advertHandler;
    /**
     * Set from the detail's collect flag and flipped by successful collect or uncollect replies;
     * it is also stored in the watch record.
     */
    private boolean isCollection;


    @BindView(R.id.tv_video_type)
    TextView tvVideoType;
    @BindView(R.id.tv_update_number)
    TextView tvUpdateNumber;
    @BindView(R.id.tv_video_score)
    TextView tvVideoScore;
    @BindView(R.id.tv_video_title)
    TextView tvVideoTitle;
    @BindView(R.id.tv_video_source)
    TextView tvVideoSource;
    @BindView(R.id.tv_video_info)
    TextView tvVideoInfo;
    @BindView(R.id.tab1)
    TextView tab1;
    @BindView(R.id.tab2)
    TextView tab2;
    @BindView(R.id.loading_image_view)
    ImageView mLoadingView;
    @BindView(R.id.tv_hot)
    TextView tvHot;
    @BindView(R.id.btnRewardAd)
    View btnRewardAd;
    @BindView(R.id.ivAdCover)
    FrameLayout ivAdCover;
    @BindView(R.id.switchDanmu)
    ImageView switchDanmu;
    @BindView(R.id.etDanmu)
    EditText etDanmu;
    @BindView(R.id.btnDanmu)
    TextView btnDanmu;
    @BindView(R.id.ll_top_btn)
    LinearLayout llTopBtn;
    @BindView(R.id.root)
    LinearLayout mRootView;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;
    @BindView(R.id.tvVideoName)
    TextView tvVideoName;
    @BindView(R.id.tv_collection)
    View tvCollection;
    @BindView(R.id.comment_recycler_view)
    RecyclerView commentRecycleView;
    @BindView(R.id.video_view)
    MyJzvdStd mPlayerView;
    @BindView(R.id.vDanmu)
    RelativeLayout vDanmu;
    @BindView(R.id.ivCollection)
    ImageView ivCollection;
    @BindView(R.id.tvCommonNo)
    TextView tvCommonNo;
    @BindView(R.id.ivCommentLeft)
    ImageView ivCommentLeft;
    @BindView(R.id.tvVCategory)
    TextView tvVCategory;
    @BindView(R.id.like_recycler_view)
    RecyclerView likeRecyclerView;
    @BindView(R.id.vAppAdvert)
    View vAppAdvert;     //自定义广告
    @BindView(R.id.vBannerAdvert)
    RelativeLayout vBannerAdvert;
    @BindView(R.id.vVideoFrgt)
    View vVideoFrgt;
    @BindView(R.id.vAdvert)
    View vAdvert;      //视频播放时广告
    @BindView(R.id.ivTip)
    ImageView ivTip;  //播放转换提示
    @BindView(R.id.imv_up)
    ImageView imvUp;

    /**
     * Kept in sync by the full-screen listener and onChooseEpisode.
     */
    private boolean isFull = false;


    private String fileName;
    /**
     * Starts as "" but becomes null when the FILE_PATH extra is missing, so both cases are
     * checked. When it is non-empty, startPlayVod skips setUp, so stream URLs never replace the
     * local file.
     */
    private String localVideoPath = "";

    /**
     * Rejects blank URLs. Otherwise it sets the player up with the current headers and engine and
     * starts it. Screen mode 1 is passed in full screen and 0 otherwise.
     */
    private boolean startPlayVod(String videoUrl) {
        LogUtil.log_e("开始播放的URL:" + videoUrl + ", 播放器" + mediaClass.getSimpleName());
        if (StringUtils.isNullOrBlank(videoUrl)) {
            return false;
        }
        if (isFull) {  //全屏
            if (localVideoPath == null || localVideoPath.isEmpty()) {
                HashMap<String, String> headMap = new HashMap<>();
                if (!TextUtils.isEmpty(referer)) {
                    headMap.put("referer", referer);
                }
                // The cookie string is sent under three header spellings, and agent under both
                // "origin" and "user-agent".
                if (!TextUtils.isEmpty(cookies)) {
                    headMap.put("cookie", cookies);
                    headMap.put("cookies", cookies);
                    headMap.put("Cookie", cookies);
                }
                if (!TextUtils.isEmpty(agent)) {
                    headMap.put("origin", agent);
                    headMap.put("user-agent", agent);
                }
                new WebView(this).getSettings().getUserAgentString();
                JZDataSource jzDataSource = new JZDataSource(videoUrl, videoName);
                jzDataSource.headerMap = headMap;

                LogUtil.log_e("播放器=" + mediaClass.getSimpleName());
                mPlayerView.setUp(jzDataSource, 1, mediaClass);
            }
        } else {

            if (localVideoPath == null || localVideoPath.isEmpty()) {
                HashMap<String, String> headMap = new HashMap<>();
                if (!TextUtils.isEmpty(referer)) {
                    headMap.put("referer", referer);
                }
                if (!TextUtils.isEmpty(cookies)) {
                    headMap.put("cookie", cookies);
                    headMap.put("cookies", cookies);
                    headMap.put("Cookie", cookies);
                }
                if (!TextUtils.isEmpty(agent)) {
                    headMap.put("origin", agent);
                    headMap.put("user-agent", agent);
                }
                JZDataSource jzDataSource = new JZDataSource(videoUrl, videoName);
                jzDataSource.headerMap = headMap;
                LogUtil.log_e("播放器=" + mediaClass.getSimpleName());
                mPlayerView.setUp(jzDataSource, 0, mediaClass);
            }
        }
        // Also runs for a local file, where no new setUp was done, so the existing local source
        // starts again.
        if (mPlayerView != null) {
            mPlayerView.startVideo();
        }
        Log.w("video render", "time track start play");
        return true;
    }

    /**
     * Stores the detail and fills the header first. Sources are rebuilt only when isAddSource is
     * set.
     */
    private void parserJson(VideoDetailBean videoBean, boolean isAddSource) {
        this.videoBean = videoBean;
        setVideoInfo(videoBean);
        isMovie = videoBean.isMovie();
        if (isAddSource) {
            if (isMovie) {
                TVData(videoBean, false);
            } else {
                TVData(videoBean, true);
            }
        }
    }

    /**
     * Rebuilds all three source collections from the playlist, then shows source 0 and starts
     * playback through selectPlayTVSource. An empty playlist only shows a toast and leaves the old
     * collections cleared.
     */
    private void TVData(VideoDetailBean videoBean, boolean isTv) {
        this.isTv = isTv;
        mPlayerView.setIsTv(this.isTv);
        mPlayerView.setTVPosition(TVPosition);
        if (this.isTv) {

            tvUpdateNumber.setVisibility(View.VISIBLE);
        } else {

            tvUpdateNumber.setVisibility(View.GONE);
        }
        TVUriList.clear();
        TVEpisodeList.clear();
        sourceList.clear();
        playList = videoBean.getPlaylist();
        LogUtil.log_e("播放列表:" + playList);
        if (!StringUtils.isNullOrBlank(playList)) {
            // "$$$" separates sources, "#" separates episodes and "$" separates a name from its
            // URL. For example, "E1$u1#E2$u2$$$E1$v1" gives source 0 names [E1, E2] with URLs [u1,
            // u2], and source 1 names [E1] with URLs [v1].
            if (playList.contains("$$$")) {
                //播放源有多个
                String[] retArray = playList.split("\\$\\$\\$");
                for (int i = 0; i < retArray.length; i++) {
                    String TVListFrom = retArray[i];
                    if (TVListFrom.contains("#")) {
                        //电视剧合集，多集展示
                        String[] episodeArray = TVListFrom.split("#");
                        ArrayList<String> episodeUriList = new ArrayList<>();
                        ArrayList<String> episodeList = new ArrayList<>();
                        for (String episode : episodeArray) {
                            String[] episodeArr = episode.split("\\$");
                            // The name is always kept; a URL is added only when the entry has one.
                            episodeList.add(episodeArr[0]);
                            if (episodeArr.length > 1) {
                                episodeUriList.add(episodeArr[1]);
                            }
                        }
                        TVUriList.put(i, episodeUriList);
                        TVEpisodeList.put(i, episodeList);

                    } else {
                        //电影一集展示
                        ArrayList<String> episodeUriList = new ArrayList<>();
                        ArrayList<String> episodeList = new ArrayList<>();
                        String[] episodeArr = TVListFrom.split("\\$");
                        episodeList.add(episodeArr[0]);
                        if (episodeArr.length > 1) {
                            episodeUriList.add(episodeArr[1]);
                        }

                        TVUriList.put(i, episodeUriList);
                        TVEpisodeList.put(i, episodeList);

                    }

                }
            } else {
                //只有一个播放源
                String[] episodeArray = playList.split("#");
                ArrayList<String> episodeUriList = new ArrayList<>();
                ArrayList<String> episodeList = new ArrayList<>();
                for (String episode : episodeArray) {
                    String[] episodeArr = episode.split("\\$");
                    episodeList.add(episodeArr[0]);
                    if (episodeArr.length > 1) {
                        episodeUriList.add(episodeArr[1]);
                    }
                }
                TVUriList.put(0, episodeUriList);
                TVEpisodeList.put(0, episodeList);
            }

            // One source entry is built for each player_info item, in server order.
            if (videoBean.getPlayer_info() != null && videoBean.getPlayer_info().size() > 0) {
                for (VideoDetailBean.PlayerInfo playerInfo : videoBean.getPlayer_info()) {
                    StringUrlBean bean = new StringUrlBean(0, playerInfo.getIcon(), playerInfo.getShow(), playerInfo.getFrom());
                    sourceList.add(bean);
                }
            }
            // The episode views start on source 0, whatever sourcePosition holds.
            if (TVEpisodeList != null && TVEpisodeList.get(0) != null) {
                if (isTv) {
                    //电视剧
                    tvUpdateNumber.setText(String.format("更新至%s集 >", TVEpisodeList.get(0).size()));
                    tvEpisodesAdapter.setTv(true);
                    tvEpisodesAdapter.setAllDataList(TVEpisodeList.get(0));
                    episodeDialog.setDataList(TVEpisodeList.get(0));
                    rightEpisodeDialog.setDataList(TVEpisodeList.get(0));
                } else {
                    //电影
                    tvEpisodesAdapter.setTv(false);
                    tvEpisodesAdapter.setAllDataList(TVEpisodeList.get(0));
                }
            }
            if (sourceList != null && !sourceList.isEmpty() && sourceList.get(0) != null) {
                tvVideoSource.setText(sourceList.get(0).getTitle());
                Glide.with(VideoPlayerActivity.this)
                        .load(sourceList.get(0).getImgUrl())
                        .placeholder(R.drawable.icon_popwindow_mguo)//图片加载出来前，显示的图片
                        .error(R.drawable.icon_popwindow_mguo)         //图片加载失败后，显示的图片
                        .into(iv_xianlu);
            }
            selectPlayTVSource();
        } else {
            ToastUtil.showMsgToast("该视频暂无资源");
        }

    }

    /**
     * Only ever cleared, by the video frame click, in the code here.
     */
    private boolean isSlipRight = false;

    // 浮动广告定时滑入、滑出
    Handler adHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 111 slides the floating ad in from the right over 800 ms and queues the
            // slide-out 8000 ms later, but only when a target URL exists. Either way, it re-arms
            // itself.
            if (msg.what == 111) {
                if (!TextUtils.isEmpty(adFlotUrl)) {
                    llAdView.setVisibility(View.VISIBLE);
                    llAdView.clearAnimation();
                    TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    slide.setDuration(800);
                    slide.setInterpolator(new DecelerateInterpolator());
                    llAdView.startAnimation(slide);
                    adHandler.sendEmptyMessageDelayed(112, 8000);
                }
                // Any queued 111 is removed before re-arming, so only one slide-in is pending; 20
                // × 1000 × 60 ms is 20 minutes.
                adHandler.removeMessages(111);
                adHandler.sendEmptyMessageDelayed(111, 20 * 1000 * 60);
            } else if (msg.what == 112) {
                // Message 112 slides the ad back out to the right, and the view becomes GONE only
                // when the animation ends.
                llAdView.clearAnimation();
                TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                slide.setDuration(800);
                slide.setInterpolator(new DecelerateInterpolator());
                llAdView.startAnimation(slide);
                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        llAdView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    };


    @Override
    public boolean onKeyBackClick() {
        if (isFull) {
            mPlayerView.backPress();
            return true;
        } else {
            if (mPlayerView != null && mPlayerView.jzDataSource != null) {
                long progress = mPlayerView.getCurrentDuration();
                if (isTv) { //电视剧按集保存
                    SpUtil.setLong(MyApplication.getContext(), mPlayerView.jzDataSource.title + TVPosition, progress);
                    Log.e("播放状态", "onBackPressed保存 url = " + mPlayerView.jzDataSource.title + TVPosition + ", progress = " + progress);
                } else {
                    SpUtil.setLong(MyApplication.getContext(), "" + mPlayerView.jzDataSource.title, progress);
                    Log.e("播放状态", "onBackPressed保存 url = " + mPlayerView.jzDataSource.title + ", progress = " + progress);
                }
            }
            return super.onKeyBackClick();
        }

    }


    /**
     * Reports task 96 once the screen has stayed open for 30 minutes.
     */
    private Runnable TimeRunnable = new Runnable() {
        @Override
        public void run() {
            CommonUtil.CompleteTask(VideoPlayerActivity.this, 96);
        }
    };


    @BindView(R.id.imv_player_ad)
    ImageView imvPlayerAd;
    @BindView(R.id.imageAd)
    ImageView imgFloatAd;
    @BindView(R.id.tv_ad_title)
    TextView tvAdTitle;
    @BindView(R.id.tvFloatAdTitle)
    TextView tvFloatAdTitle;

    @BindView(R.id.tv_forward)
    TextView tvForward;
    @BindView(R.id.tv_download)
    View tvDownload;
    @BindView(R.id.tv_share)
    View tvShare;
    @BindView(R.id.tv_need_film)
    View tvNeedFilm;
    /**
     * The floating ad container; adHandler slides it in and out, and a tap opens adFlotUrl.
     */
    @BindView(R.id.llAdView)
    View llAdView;
    /**
     * Shows the skip countdown driven by AdvertHandler.
     */
    @BindView(R.id.tvSeconed)
    TextView tvSeconed;
    /**
     * Holds the SDK feed ad. It is cleared when the ad is skipped for VIP users or when the
     * countdown ends.
     */
    @BindView(R.id.adContent)
    RelativeLayout adContent;

    @BindView(R.id.episodes_recycler_view)
    RecyclerView episodesRecyclerView;
}
