/*
 * Runs the video playback screen. It reads a video id from the launching intent, asks the
 * presenter for the video's details, and turns the returned playlist string into per-source url
 * lists for a film, or per-source episode lists for a series. Urls ending in .mp4 or .m3u8 go
 * straight to the player view; other urls are first sent to a parse endpoint, and the parsed url
 * comes back through analyticHtmlSuccessCallBack. The purchase state in the details decides
 * whether playback is full or a timed trial with a points-purchase or membership offer. Network
 * calls are kept in one set and cancelled on destroy. A handler hides the top buttons a few
 * seconds after they appear and calls a task-completion helper after thirty minutes on screen.
 */
package com.video.meng.guo.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;
import cn.sharesdk.ShareManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.video.meng.guo.Icontract.IPlayerContact;
import com.video.meng.guo.R;
import com.video.meng.guo.adapter.PlayTVEpisodesAdapter;
import com.video.meng.guo.adapter.VideoLikeAdapter;
import com.video.meng.guo.base.BaseActivity;
import com.video.meng.guo.base.BasePresenter;
import com.video.meng.guo.bean.AdvertBean;
import com.video.meng.guo.bean.AnalysisVideoBean;
import com.video.meng.guo.bean.BaseInfoBean;
import com.video.meng.guo.bean.EventObject;
import com.video.meng.guo.bean.MsgBean;
import com.video.meng.guo.bean.StringUrlBean;
import com.video.meng.guo.bean.VideoDetailBean;
import com.video.meng.guo.db.DBManager;
import com.video.meng.guo.db.WatchRecordVideoBean;
import com.video.meng.guo.dialog.BottomSelectedTVEpisodeDialog;
import com.video.meng.guo.dialog.CommonDialog;
import com.video.meng.guo.dialog.RightSelectedTVEpisodeDialog;
import com.video.meng.guo.feedback.NeedFilmFeedBackActivity;
import com.video.meng.guo.manager.UserInfoManager;
import com.video.meng.guo.member.VIPMemberActivity;
import com.video.meng.guo.presenter.VideoPlayerPresenter;
import com.video.meng.guo.utils.CommonUtil;
import com.video.meng.guo.utils.DataUtil;
import com.video.meng.guo.utils.DimenUtil;
import com.video.meng.guo.utils.ImageUtil;
import com.video.meng.guo.utils.NetWorkUtil;
import com.video.meng.guo.utils.StringUtils;
import com.video.meng.guo.utils.SystemUtil;
import com.video.meng.guo.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放；
 */

public class VideoPlayerActivity3 extends BaseActivity implements IPlayerContact.View {
    private static final String TAG = VideoPlayerActivity3.class.getSimpleName();
    /**
     * Message code posted to hideBtnHandler to hide the top button bar; handleMessage acts only on
     * this code.
     */
    private static final int WHAT_HIDE_BTN = 2;
    private static final int WHAT_WATCH_TIME = 1;

    @BindView(R.id.video_view)
    MyJzvdStd mPlayerView;
    @BindView(R.id.root)
    LinearLayout mRootView;
    @BindView(R.id.fl_video_play)
    FrameLayout flVideoPlay;
    @BindView(R.id.loading_image_view)
    ImageView mLoadingView;

    @BindView(R.id.imv_player_ad)//播放广告图片
    ImageView imvPlayerAd;
    @BindView(R.id.ll_ad)//广告
    LinearLayout llAd;
    @BindView(R.id.tv_ad_title)
    TextView tvAdTitle;
    @BindView(R.id.imv_up)//关闭广告按钮
    ImageView imvUp;

    @BindView(R.id.tv_video_name)//视频名称；
    TextView tvVideoName;
    @BindView(R.id.tv_video_score)//视频评分；
    TextView tvVideoScore;
    @BindView(R.id.tv_video_type)//视频类别；
    TextView tvVideoType;
    @BindView(R.id.tv_video_intro)//视频简介；
    TextView tvVideoIntro;
    @BindView(R.id.tv_video_info)//视频简介内容；
    TextView tvVideoInfo;
    @BindView(R.id.tv_player_type)
    TextView tvPlayerType;//当前播放类型
    @BindView(R.id.tv_video_source)//视频播放源；
    TextView tvVideoSource;
    @BindView(R.id.tv_update_number)//视频集数；
    TextView tvUpdateNumber;

    @BindView(R.id.tv_collection)
    TextView tvCollection;//收藏；
    @BindView(R.id.tv_download)
    TextView tvDownload;//下载
    @BindView(R.id.tv_forward)
    TextView tvForward;
    @BindView(R.id.tv_need_film)
    TextView tvNeedFilm;//需求
    @BindView(R.id.tv_share)
    TextView tvShare;//分享

    @BindView(R.id.episodes_recycler_view)
    RecyclerView episodesRecyclerView;//视频集数；
    @BindView(R.id.ll_top_btn)
    LinearLayout llTopBtn;//播放器上的按钮：返回、切换播放源、收藏等
    @BindView(R.id.like_recycler_view)
    RecyclerView likeRecyclerView;//喜欢recyclerView
    @BindView(R.id.tv_video_title)
    TextView tvVideoTitle;

    /**
     * Carries both the delayed hide-button messages and the thirty-minute TimeRunnable; onDestroy
     * clears both, so neither runs on a destroyed activity.
     */
    private HideBtnHandler hideBtnHandler;
    /**
     * Comes from the "id" extra in initView and falls back to 0 when the extra is missing. The
     * detail, collect, cancel-collect and buy requests and the saved watch record all use it.
     */
    private int videoId = 0;
    private int currProgress;

    private VideoLikeAdapter likeMovieAdapter;//视频喜欢列表集合；

    /**
     * Film playlist urls filled by VideoData: for each entry, the text after its first '$' is
     * appended here. A picked source index is used directly as the index into this list.
     */
    private ArrayList<String> movieUriList = new ArrayList<>();//电影播放地址
    /**
     * Label part of each film entry, the text before its first '$'. It is shown in tvPlayerType
     * for the chosen source.
     */
    private ArrayList<String> movieTypeList = new ArrayList<>();//电影播放类型
    /**
     * Episode urls per series source, keyed by the source's index in the '$$$'-split playlist. An
     * empty source leaves its key absent, so get returns null for it.
     */
    private SparseArray<ArrayList<String>> TVUriList = new SparseArray<>();//电视剧列表
    /**
     * Episode names per source, built alongside TVUriList. Only the list under key 0 feeds the
     * inline adapter and the two episode dialogs.
     */
    private SparseArray<ArrayList<String>> TVEpisodeList = new SparseArray<>();//电视剧每集名称列表
    /**
     * Source-picker rows made from player_info. A picked row index is used as the key into the url
     * lists, and a row's title is only read when the index is inside this list.
     */
    private ArrayList<StringUrlBean> sourceList = new ArrayList<>();//视频播放源
    /**
     * Replaced from the detail's isMovie() in parserJson. It routes source picks to
     * selectPlayVideoSource or selectPlayTVSource and decides whether the full-screen episode
     * button can appear.
     */
    private boolean isMovie = true;//默认为电影；
    private boolean isFull = false;//默认是非全屏；
    /**
     * Tracks whether llTopBtn is visible, so a tap on the video area knows whether to hide or show
     * it. The handler also clears it when it auto-hides the bar.
     */
    private boolean isShowBtn = true;//是否显示上面的按钮；
    private BottomSelectedTVEpisodeDialog episodeDialog;//选集dialog
    private RightSelectedTVEpisodeDialog rightEpisodeDialog;//选集dialog
    private PlayTVEpisodesAdapter tvEpisodesAdapter;
    /**
     * Url last handed to the player; setSourceUri sets it for both direct and parsed urls.
     */
    private String uriPath = "";//播放的视频地址
    /**
     * Zero-based episode and source indexes for a series. Each keeps its value when the other
     * changes, so switching source replays the same episode index on the new source, or shows a
     * toast if that source has fewer episodes.
     */
    private int TVPosition = 0, sourcePosition = 0;//播放的电视剧位置；

    private VideoDetailBean videoBean;
    /**
     * Mirrors the server's collect state. A tap on tvCollection sends a delete request when true
     * and an add request when false, and the flag only flips after a reply with code 1.
     */
    private boolean isCollection;//视频是否被收藏；

    /**
     * Holds every request started here so onDestroy can cancel those still running; entries are
     * not removed when a request finishes.
     */
    private Set<Call> callSet;

    /**
     * Set by setTryWatchEndViewInfo: true for a video priced in points, false for a free trial.
     * onVipBuy reads it to choose between the points dialog and the membership page.
     */
    private boolean toBuyOrJoinVIP = false;//购买或加入会员
    /**
     * Parse endpoint for urls that are not .mp4 or .m3u8. This and shareUrl stay empty unless the
     * stored base info parses with code 1 and non-null data.
     */
    private String AppParseUrl = "";
    private String shareUrl = "";
    private String videoCover = "";

    /**
     * Link and title for the web page opened on an ad tap. adTitle keeps its empty default when
     * the server sends a blank title.
     */
    private String adUrl = "", adTitle = "";

    /**
     * When true, the next tap on the video area only clears it and does nothing else.
     */
    private boolean isSlipRight = false;

    /**
     * Starts this screen for one video; the id travels as the "id" int extra that initView reads
     * back.
     */
    public static void newInstance(Context context, int videoId) {
        Intent intent = new Intent(context, VideoPlayerActivity3.class);
        intent.putExtra("id", videoId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Created before initData and getPlayAd, because both add their requests to this set.
        callSet = new HashSet<>();
        if (getIntent() != null) {
            videoId = getIntent().getIntExtra("id", 0);
        }
        // The TimeRunnable posted next runs only if the activity lives for thirty minutes
        // (1,800,000 ms) without being destroyed.
        hideBtnHandler = new HideBtnHandler(this);
        //启动完成任务;
        hideBtnHandler.postDelayed(TimeRunnable, 30 * 60 * 1000L);//半个小时开始任务
        //猜你喜欢
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        likeRecyclerView.setLayoutManager(layoutManager);
        // Keeps the horizontal list out of nested scrolling with its parent.
        likeRecyclerView.setNestedScrollingEnabled(false);
        likeMovieAdapter = new VideoLikeAdapter(this);
        likeRecyclerView.setAdapter(likeMovieAdapter);
        //播放列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        episodesRecyclerView.setLayoutManager(linearLayoutManager);
        episodesRecyclerView.setNestedScrollingEnabled(false);
        tvEpisodesAdapter = new PlayTVEpisodesAdapter(this);
        episodesRecyclerView.setAdapter(tvEpisodesAdapter);

        //选集dialog
        episodeDialog = new BottomSelectedTVEpisodeDialog(this);
        // Created here so that TVData can fill both dialogs with episode names and
        // selectPlayTVSource can move their selection.
        rightEpisodeDialog = new RightSelectedTVEpisodeDialog(this);

        // An offline start only shows a toast; the detail and ad requests below are still started.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            ToastUtil.showMsgToast(R.string.network_connect_fail);
        }
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Runs before initData so AppParseUrl is set before any playlist url needs parsing.
        getShareUrl();
        initData();
    }

    /**
     * 获取解析接口和分享链接；
     */
    private void getShareUrl() {
        String baseInfoData = CommonUtil.getBaseInfoData(this);
        // Gson returns null for null input, which the check below covers; a malformed stored
        // string would throw here instead.
        BaseInfoBean baseInfoBean = new Gson().fromJson(baseInfoData, BaseInfoBean.class);
        if (baseInfoBean != null && baseInfoBean.getCode() == 1 && baseInfoBean.getData() != null) {
            BaseInfoBean.DataBean data = baseInfoBean.getData();
            AppParseUrl = data.getApp_parse();
            shareUrl = data.getApp_share_url();
        }
    }

    @Override
    public void initListener() {
        //相似视频
        likeMovieAdapter.setOnItemClickListener((movie, position) -> VideoPlayerActivity3.newInstance(VideoPlayerActivity3.this, movie.getId()));
        //电视剧选择
        tvEpisodesAdapter.setOnItemClickListener((item, position) -> {
            // All three episode pickers (the inline list and the bottom and right dialogs) share
            // this path: store the index, then replay from the current source.
            TVPosition = position;
            selectPlayTVSource();
        });
        if (episodeDialog != null) {
            episodeDialog.setOnItemSelectedClickListener((item, position) -> {
                TVPosition = position;
                selectPlayTVSource();
            });
        }
        if (rightEpisodeDialog != null) {
            //选集dialog回调
            rightEpisodeDialog.setOnItemSelectedClickListener((item, position) -> {
                TVPosition = position;
                selectPlayTVSource();
            });
        }
        //试看结束回调
        mPlayerView.setOnTryWatchEndListener(() -> mPlayerView.canWatchVideo(false));
        //全屏监听;
        mPlayerView.setOnFullScreenListener((isFull, isTypeFull) -> {
            // Records the full-screen state. The player's episode button is shown only for a
            // series when isFull and isTypeFull are both true; films always hide it.
            this.isFull = isFull;
            if (isMovie) {
                mPlayerView.setTvEpisodeVisibility(false);
            } else {
                if (isFull && isTypeFull) {
                    //显示选集
                    mPlayerView.setTvEpisodeVisibility(true);
                } else {
                    //隐藏选集
                    mPlayerView.setTvEpisodeVisibility(false);
                }
            }
        });
        //监听
        mPlayerView.setOnJzvdControllerListener(new MyJzvdStd.OnJzvdControllerListener() {

            // The player's episode button opens the right-side dialog in full screen and the
            // bottom dialog otherwise. Both dialogs report picks through the listeners set above.
            @Override
            public void onChooseEpisode(boolean isFullScreen) {
                //选集
                if (isFullScreen) {
                    if (rightEpisodeDialog != null) {
                        rightEpisodeDialog.show();
                    }
                } else {
                    if (episodeDialog != null) {
                        episodeDialog.show();
                    }
                }
            }

            @Override
            public void finishView() {
                finish();
            }

            // Points purchase needs a login; without one the login page opens and no dialog
            // appears.
            @Override
            public void onIntegralBuy() {
                //积分购买
                if (!CommonUtil.isLogin(VideoPlayerActivity3.this)) {
                    CommonUtil.toLoginPage(VideoPlayerActivity3.this);
                    return;
                }
                buyVideoDialog();
            }

            // Membership button flow: logged-out users go to login. For a points-priced video, a
            // member gets the purchase dialog and a non-member goes to the membership page. For a
            // free-trial video, every logged-in user goes to the membership page.
            @Override
            public void onVipBuy() {
                //VIP购买
                if (!CommonUtil.isLogin(VideoPlayerActivity3.this)) {
                    CommonUtil.toLoginPage(VideoPlayerActivity3.this);
                    return;
                }
                //VIP购买
                if (toBuyOrJoinVIP) {
                    if (UserInfoManager.getInstance(VideoPlayerActivity3.this).isVIP()) {
                        buyVideoDialog();
                    } else {
                        //去购买VIP
                        startToActivity(VideoPlayerActivity3.this, VIPMemberActivity.class);
                    }
                } else {
                    //去加入VIP
                    startToActivity(VideoPlayerActivity3.this, VIPMemberActivity.class);
                }
            }

            @Override
            public void onWatchAgain() {
                //从头观看
                mPlayerView.canWatchVideo(true);
                // Restores watching and seeks to 1000 ms, one second into the video.
                mPlayerView.setMoveToProgress(1 * 1000);//跳转到第一秒
            }
        });
    }

    /**
     * Fetches the details, whose result arrives in getDataSuccessCallBack or getDataFailCallBack,
     * then fetches the player ad; both calls join callSet.
     */
    private void initData() {
        if (iPresenter instanceof VideoPlayerPresenter) {
            //获取视频详情;
            Call call = ((VideoPlayerPresenter) iPresenter).getVideoDetail(this, "vod_detail", videoId);
            callSet.add(call);
        }

        getPlayAd();
    }

    /**
     * Fills imvPlayerAd: a reply with an image shows it through Glide, and a reply with no data or
     * no image hides it. A failure leaves the view as it was.
     */
    private void getPlayAd() {
        Call getAdCall = DataUtil.getAdvert(this, "test", new DataUtil.OnRequestListener() {
            @Override
            public void onSuccess(String resultJson) {
                AdvertBean bean = new Gson().fromJson(resultJson, AdvertBean.class);
                if (bean != null && bean.getData() != null) {
                    AdvertBean.AdBean data = bean.getData();
                    if (!StringUtils.isNullOrBlank(data.getTitle())) {
                        adTitle = data.getTitle();
                    }
                    // Taken even when null or blank, unlike the title.
                    adUrl = data.getUrl();
                    if (StringUtils.isNullOrBlank(data.getImg())) {
                        imvPlayerAd.setVisibility(View.GONE);
                    } else {
                        imvPlayerAd.setVisibility(View.VISIBLE);
                        Glide.with(VideoPlayerActivity3.this)
                                .load(data.getImg())
                                .fitCenter()
                                .dontAnimate()
                                .into(imvPlayerAd);
                    }

                } else {
                    imvPlayerAd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
        callSet.add(getAdCall);

    }

    @Override
    protected BasePresenter createPresenter() {
        // Uses the presenter's shared instance rather than creating a new one per activity.
        return VideoPlayerPresenter.getInstance();
    }

    /**
     * Single click handler for the listed view ids; the switch sends each id to its own action.
     */
    @OnClick({R.id.imv_back, R.id.tv_video_intro, R.id.tv_need_film, R.id.tv_collection, R.id.tv_download, R.id.tv_share, R.id.imv_player_ad, R.id.tv_video_source, R.id.fl_video_play, R.id.tv_update_number})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.fl_video_play:
                // Consumes one tap and clears the flag, so a pending isSlipRight does not toggle
                // the bar.
                if (isSlipRight) {
                    isSlipRight = false;
                    return;
                }
                // Cancels any pending auto-hide first. Example: showing the bar at 0 s schedules a
                // hide at 4 s, and a tap at 2 s hides it now. If the bar is shown again at 3 s, it
                // hides at 7 s; without this removal, the old message would hide it at 4 s.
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
            case R.id.imv_back://返回；
                finish();//直接销毁页面；
                break;
            case R.id.imv_player_ad://播放广告
                // Opens the ad link in the app's web page with adTitle; both may still be empty if
                // the ad reply has not arrived.
                CommonUtil.toWebViewPage(this, false, adTitle, adUrl, null);
                break;
            case R.id.tv_collection://收藏
                //判断是否登录；
                if (!CommonUtil.isLogin(VideoPlayerActivity3.this)) {
                    // Collecting needs a login token, so logged-out taps go to the login page
                    // instead.
                    CommonUtil.toLoginPage(VideoPlayerActivity3.this);
                    return;
                }
                // The local flag picks the direction. The delete request sends the id as a string,
                // and the add request sends it as an int.
                if (isCollection) {
                    //取消收藏
                    Call cancelCollectCall = DataUtil.collectDelete(this, UserInfoManager.getInstance(this).getToken(), String.valueOf(videoId), new DataUtil.OnRequestListener() {
                        @Override
                        public void onSuccess(String resultJson) {
                            MsgBean msgBean = new Gson().fromJson(resultJson, MsgBean.class);
                            if (msgBean != null) {
                                ToastUtil.showMsgToast(msgBean.getMsg());
                                // Only code 1 flips the flag, swaps the icon and posts an
                                // EventObject with type 3; other codes just show the server's
                                // message. The add branch below follows the same rule.
                                if (msgBean.getCode() == 1) {
                                    isCollection = false;
                                    ImageUtil.setDrawableTop(VideoPlayerActivity3.this, tvCollection, R.mipmap.icon_no_collection);
                                    EventBus.getDefault().post(new EventObject(3, null));//刷新收藏列表；
                                }
                            } else {
                                ToastUtil.showMsgToast("取消收藏失败");
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            ToastUtil.showMsgToast(error);
                        }
                    });
                    callSet.add(cancelCollectCall);

                } else {
                    //加入收藏
                    Call collectCall = DataUtil.collectAdd(this, UserInfoManager.getInstance(this).getToken(), videoId, new DataUtil.OnRequestListener() {
                        @Override
                        public void onSuccess(String resultJson) {
                            MsgBean msgBean = new Gson().fromJson(resultJson, MsgBean.class);
                            if (msgBean != null) {
                                ToastUtil.showMsgToast(msgBean.getMsg());
                                if (msgBean.getCode() == 1) {
                                    isCollection = true;
                                    ImageUtil.setDrawableTop(VideoPlayerActivity3.this, tvCollection, R.mipmap.icon_collection);
                                    EventBus.getDefault().post(new EventObject(3, null));//刷新收藏列表
                                }
                            } else {
                                ToastUtil.showMsgToast("收藏失败");
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            ToastUtil.showMsgToast(error);
                        }
                    });
                    callSet.add(collectCall);
                }
                break;
            case R.id.tv_need_film://求片
                startToActivity(this, NeedFilmFeedBackActivity.class);
                break;
            case R.id.tv_share://分享
                // The share title and text use the name currently in tvVideoName, so before the
                // details load they use the layout's default text. The link is shareUrl from base
                // info, and the image is videoCover.
                ShareManager.getInstance().showShareList(this,
                        String.format("正在播放《%s》", tvVideoName.getText().toString()),
                        shareUrl,
                        videoCover,
                        String.format(getString(R.string.string_video_share_content), getString(R.string.app_name), tvVideoName.getText().toString()), new ShareManager.ShareCallback() {
                            // Only the four platform names below report a task, each with its own
                            // task id; any other platform name does nothing.
                            @Override
                            public void onComplete(String platform) {
                                //按分享平台完成对应任务
                                switch (platform) {
                                    case "QQ":
                                        CommonUtil.CompleteTask(VideoPlayerActivity3.this, 91);
                                        break;
                                    case "QZone":
                                        CommonUtil.CompleteTask(VideoPlayerActivity3.this, 93);
                                        break;
                                    case "Wechat":
                                        CommonUtil.CompleteTask(VideoPlayerActivity3.this, 94);
                                        break;
                                    case "WechatMoments":
                                        CommonUtil.CompleteTask(VideoPlayerActivity3.this, 95);
                                        break;
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
                break;

            // Opens the bottom episode dialog. VideoData hides this button for films, and only
            // TVData fills the dialog.
            case R.id.tv_update_number://选集
                if (episodeDialog != null) {
                    episodeDialog.show();
                }
                break;
            // Each tap flips the synopsis body between shown and gone.
            case R.id.tv_video_intro://简介内容展开收起
                if (tvVideoInfo.getVisibility() == View.VISIBLE) {
                    tvVideoInfo.setVisibility(View.GONE);
                } else {
                    tvVideoInfo.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_video_source://切换播放源
                // For a film, the picked index goes straight to selectPlayVideoSource. For a
                // series, it is stored in sourcePosition first, so the current episode index
                // replays from the new source.
                CommonDialog.showListDialog(this, "选择播放源", "", sourceList, (item, positionsource) -> {
                    if (isMovie) {
                        selectPlayVideoSource(positionsource);
                    } else {
                        sourcePosition = positionsource;
                        //播放源;
                        selectPlayTVSource();
                    }
                });
                break;
        }
    }

    /**
     * Asks for confirmation, then sends the points purchase with the user's token. The reply comes
     * to buyVideoSuccessCallBack or buyVideoFailCallBack, and cancel does nothing.
     */
    private void buyVideoDialog() {
        CommonDialog.showConfirmDialog(this, "积分购买影片", "是否确认购买此片？", "确定", "取消", new CommonDialog.OnDialogEnterClickListener() {
            @Override
            public void onEnterClick() {
                //购买视频；
                if (iPresenter instanceof VideoPlayerPresenter) {
                    String token = UserInfoManager.getInstance(VideoPlayerActivity3.this).getToken();
                    //购买视频接口;
                    Call call = ((VideoPlayerPresenter) iPresenter).buyVideo(VideoPlayerActivity3.this, token, videoId);
                    callSet.add(call);
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * 设置全屏或半屏
     *
     * @param full
     */
    private void setFull(boolean full) {
        // Resizes the video frame for two modes. Full sets landscape, hides the navigation bar,
        // fills the screen and sets the fullscreen window flag. Half sets portrait, a 220 dp
        // height converted to px by DimenUtil, and clears that flag.
        ViewGroup.LayoutParams layoutParams = flVideoPlay.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (full) {
            SystemUtil.setOrientation(this, Configuration.ORIENTATION_LANDSCAPE);
            SystemUtil.hideNavigationBar(getWindow());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            flVideoPlay.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        } else {
            SystemUtil.setOrientation(this, Configuration.ORIENTATION_PORTRAIT);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DimenUtil.dip2px(220.0F);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            flVideoPlay.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // Recorded before the new layout params are applied, in the same field the full-screen
        // listener writes.
        isFull = full;
        flVideoPlay.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Static calls on the player class resume or pause its current video together with the
        // activity's lifecycle.
        MyJzvdStd.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
        MyJzvdStd.goOnPlayOnPause();
    }

    /**
     * 保存或更新本地观看记录
     */
    private void saveWatchVideoToLocal() {
        // Builds one record from what is on screen and what the player reports, then hands it to
        // DBManager to save or update.
        WatchRecordVideoBean watchRecordVideoBean = new WatchRecordVideoBean();
        watchRecordVideoBean.setVideoId(videoId);
        watchRecordVideoBean.setVideoName(tvVideoName.getText().toString());
        watchRecordVideoBean.setVideoCover(videoCover);
        watchRecordVideoBean.setVideoType(tvVideoType.getText().toString());
        if (isMovie) {
            watchRecordVideoBean.setWatchToNumber(0);
        } else {
            // Stored 1-based, so TVPosition 0 is saved as episode 1; films store 0.
            watchRecordVideoBean.setWatchToNumber(TVPosition + 1);
        }
        // Progress is a whole percent: for example, 300,000 of 1,200,000 gives 300,000 * 100 /
        // 1,200,000 = 25. A zero total duration skips the division and leaves the bean's default
        // progress.
        if (mPlayerView.getAllDuration() != 0) {
            watchRecordVideoBean.setWatchProgress((int) (mPlayerView.getCurrentDuration() * 100 / mPlayerView.getAllDuration()));
        }
        watchRecordVideoBean.setMovie(isMovie);
        watchRecordVideoBean.setCollect(isCollection);
        DBManager.getInstance(VideoPlayerActivity3.this).saveWatchRecordVideo(watchRecordVideoBean);
    }

    @Override
    public void onBackPressed() {
        // If the player handles back itself, the activity stays open.
        if (MyJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyBackClick() {
        return super.onKeyBackClick();
    }

    /**
     * 播放视频；
     *
     * @param url
     */
    private boolean startPlayVod(String url) {
        // A null or blank url plays nothing and returns false, so no hide message is queued.
        if (StringUtils.isNullOrBlank(url)) return false;
        mPlayerView.setUp(url, tvVideoName.getText().toString(), 0);
        mPlayerView.startVideo();
        // Hides the top buttons 4000 ms after each start, through hideBtnHandler.
        hideBtnHandler.sendEmptyMessageDelayed(WHAT_HIDE_BTN, 4000);
        Log.w("video render", "time track start play");
        return true;
    }

    /**
     * 启动转菊花
     */
    private void startLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // Shows the loading GIF, with the decoded resource cached on disk.
            Glide.with(this)
                    .asGif()
                    .load(R.drawable.icon_loading_video)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(mLoadingView);
        }
    }

    /**
     * 停止转菊花
     **/
    private void stopLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void buyVideoFailCallBack(String error) {
        ToastUtil.showMsgToast(error);
    }

    @Override
    public void buyVideoSuccessCallBack(String resultJson) {
        // On code 1, it posts an EventObject with type 4 and marks the stored detail as bought at
        // zero points. It then reruns setTryWatchEndViewInfo, which now takes the purchased
        // branch, and resumes the player's current video.
        MsgBean msgBean = new Gson().fromJson(resultJson, MsgBean.class);
        if (msgBean != null) {
            ToastUtil.showMsgToast(msgBean.getMsg());
            if (msgBean.getCode() == 1) {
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

    @Override
    public void getDataFailCallBack(String error) {
        ToastUtil.showMsgToast(error);
    }

    @Override
    public void analyticHtmlFailCallBack(String error) {
        ToastUtil.showMsgToast(error);
    }

    @Override
    public void getDataSuccessCallBack(String resultJson) {
        // A null parse result only shows a toast; a non-null one fills the page and may replace
        // the similar-videos list.
        VideoDetailBean videoDetailBean = new Gson().fromJson(resultJson, VideoDetailBean.class);
        if (videoDetailBean != null) {
            parserJson(videoDetailBean);
            // An empty or missing likes list leaves the adapter's previous items in place.
            if (videoDetailBean.getLikes() != null && videoDetailBean.getLikes().size() > 0) {
                likeMovieAdapter.setAllDataList(videoDetailBean.getLikes());
            }
        } else {
            ToastUtil.showMsgToast("获取视频详情失败，请重试");
        }

    }

    @Override
    public void analyticHtmlSuccessCallBack(int position, String result) {
        // The position argument is not used; whatever url the parse returns plays for the current
        // selection. A null bean or null url leaves playback unchanged.
        AnalysisVideoBean analysisVideoBean = new Gson().fromJson(result, AnalysisVideoBean.class);
        if (analysisVideoBean != null && analysisVideoBean.getUrl() != null) {
            setSourceUri(analysisVideoBean.getUrl());
        }
    }


    /**
     * 解析播放地址；
     *
     * @param videoBean
     */
    private void parserJson(VideoDetailBean videoBean) {
        // Kept for buyVideoSuccessCallBack, which edits it and reapplies the access rules.
        this.videoBean = videoBean;
        //设置视频信息;
        setVideoInfo(videoBean);
        // Set after setVideoInfo and before the branch, so this reply alone decides between the
        // film and series parsers.
        isMovie = videoBean.isMovie();
        if (isMovie) {
            VideoData(videoBean);
        } else {
            TVData(videoBean);
        }
    }

    /**
     * 电影数据处理；
     *
     * @param videoDetailBean
     */
    private void VideoData(VideoDetailBean videoDetailBean) {
        //选择项的UI设置；
        tvUpdateNumber.setVisibility(View.GONE);
        episodesRecyclerView.setVisibility(View.GONE);
        tvPlayerType.setVisibility(View.VISIBLE);
        //清空数据源；
        movieUriList.clear();
        movieTypeList.clear();
        sourceList.clear();
        //获取播放源
        String playUrl = videoDetailBean.getPlaylist();
        if (StringUtils.isNullOrBlank(playUrl)) {
            ToastUtil.showMsgToast("该视频暂无资源");
            return;
        }
        // Entries are split on '$$$', then each on '$': the label is before the first '$' and the
        // url after it. Example: "HD$a.mp4$$$SD$b" gives labels [HD, SD] and urls [a.mp4, b].
        // Source 0 plays a.mp4 directly, and source 1 goes to the parser.
        if (playUrl.contains("$$$")) {
            //有多个播放列表；
            String[] playListUrl = playUrl.split("\\$\\$\\$");
            for (String url : playListUrl) {
                // An entry without '$' still adds its label but adds no url.
                String[] split = url.split("\\$");
                movieTypeList.add(split[0]);
                if (split.length > 1) {
                    movieUriList.add(split[1]);
                }
            }
        } else {
            String[] split = playUrl.split("\\$");
            movieTypeList.add(split[0]);
            if (split.length > 1) {
                movieUriList.add(split[1]);
            }
        }

        //获取视频播放源
        if (videoDetailBean.getPlayer_info() != null && videoDetailBean.getPlayer_info().size() > 0) {
            // Each player_info item becomes a picker row with its icon and display name.
            for (VideoDetailBean.PlayerInfo info : videoDetailBean.getPlayer_info()) {
                StringUrlBean stringUrlBean = new StringUrlBean(0, info.getIcon(), info.getShow());
                sourceList.add(stringUrlBean);
            }
        }
        //选择第一个播放源
        selectPlayVideoSource(0);
        // Sets the label for source 0 after selectPlayVideoSource, which already sets the same
        // text when a url exists at index 0.
        tvPlayerType.setText(movieTypeList.get(0));
    }

    /**
     * 电视剧数据处理；
     *
     * @param videoDetailBean
     */
    private void TVData(VideoDetailBean videoDetailBean) {
        //选择项的UI设置；
        tvPlayerType.setVisibility(View.GONE);
        tvUpdateNumber.setVisibility(View.VISIBLE);
        episodesRecyclerView.setVisibility(View.VISIBLE);
        //清空数据源；
        TVUriList.clear();
        TVEpisodeList.clear();
        sourceList.clear();
        //获取播放源
        String playUrl = videoDetailBean.getPlaylist();
        if (StringUtils.isNullOrBlank(playUrl)) {
            ToastUtil.showMsgToast("该视频暂无资源");
            return;
        }
        //解析电视剧集源；
        if (playUrl.contains("$$$")) {
            //源多个
            String[] playPlayer = playUrl.split("\\$\\$\\$");
            // The key i is the split position, not a running count, so it matches the index that
            // selectPlayTVSource looks up even when an empty source is skipped. Example:
            // "E1$u1#E2$u2$$$E1$v1" gives key 0 = [u1, u2] and key 1 = [v1]; picking the second
            // episode on source 1 then shows a toast.
            for (int i = 0; i < playPlayer.length; i++) {
                String item = playPlayer[i];
                // A source with no "#" is one episode; only an empty source gets no entry.
                if (!item.isEmpty()) {
                    // '#' separates the episodes within one source, and each episode is split as
                    // "name$url".
                    String[] list = item.split("#");
                    ArrayList<String> uriList = new ArrayList<>();
                    ArrayList<String> episodeList = new ArrayList<>();
                    for (String episode : list) {
                        String[] split = episode.split("\\$");
                        episodeList.add(split[0]);
                        if (split.length > 1) {
                            uriList.add(split[1]);
                        }
                    }
                    TVUriList.put(i, uriList);
                    TVEpisodeList.put(i, episodeList);
                }
            }
        } else {
            //源一个
            String[] list = playUrl.split("#");
            ArrayList<String> uriList = new ArrayList<>();
            ArrayList<String> episodeList = new ArrayList<>();
            for (String episode : list) {
                String[] split = episode.split("\\$");
                episodeList.add(split[0]);
                if (split.length > 1) {
                    uriList.add(split[1]);
                }
            }
            TVUriList.put(0, uriList);
            TVEpisodeList.put(0, episodeList);
        }

        //获取视频播放源
        if (videoDetailBean.getPlayer_info() != null && videoDetailBean.getPlayer_info().size() > 0) {
            for (VideoDetailBean.PlayerInfo info : videoDetailBean.getPlayer_info()) {
                StringUrlBean stringUrlBean = new StringUrlBean(0, info.getIcon(), info.getShow());
                sourceList.add(stringUrlBean);
            }
        }
        // The episode count, the inline list and both dialogs all come from source 0's names, even
        // when other sources have more or fewer episodes.
        if (TVEpisodeList != null && TVEpisodeList.get(0) != null) {
            tvUpdateNumber.setText(String.format("更新至%s集 >", TVEpisodeList.get(0).size()));
            tvEpisodesAdapter.setAllDataList(TVEpisodeList.get(0));//播放列表
            episodeDialog.setDataList(TVEpisodeList.get(0));//选集
            rightEpisodeDialog.setDataList(TVEpisodeList.get(0));//选集
        }
        // Shows the first picker row's title; sourcePosition itself is not reset here.
        if (sourceList != null && !sourceList.isEmpty() && sourceList.get(0) != null) {
            tvVideoSource.setText(sourceList.get(0).getTitle());
        }
        //选择首集
        selectPlayTVSource();
    }

    /**
     * 选择剧集播放；
     */
    private void selectPlayTVSource() {
        // A source with no entry or no url for this episode shows a toast and leaves the current
        // playback unchanged.
        if (TVUriList.get(sourcePosition) != null && TVUriList.get(sourcePosition).size() > TVPosition) {
            // This branch runs only when the current source has at least TVPosition + 1 urls. The
            // title is set only when sourcePosition also has a picker row.
            if (sourcePosition < sourceList.size()) tvVideoSource.setText(sourceList.get(sourcePosition).getTitle());
            //播放
            episodesRecyclerView.scrollToPosition(TVPosition);
            // The inline list and both dialogs move to the same episode so all three highlight it.
            tvEpisodesAdapter.setCurrentPosition(TVPosition);
            episodeDialog.setCurrentPosition(TVPosition);
            rightEpisodeDialog.setCurrentPosition(TVPosition);
            // Urls ending in .mp4 or .m3u8 play directly; any other url goes to the parse endpoint
            // and plays when its reply arrives.
            if (TVUriList.get(sourcePosition).get(TVPosition).endsWith(".mp4") || TVUriList.get(sourcePosition).get(TVPosition).endsWith(".m3u8")) {
                //设置播放地址
                setSourceUri(TVUriList.get(sourcePosition).get(TVPosition));
            } else {
                //解析地址
                httpTransToMP4(TVPosition, TVUriList.get(sourcePosition).get(TVPosition));
            }
        } else {
            ToastUtil.showMsgToast("无法获取视频资源，请稍后再试");
        }
    }

    /**
     * 选择播放源；
     *
     * @param position
     */
    private void selectPlayVideoSource(int position) {
        // Plays film source position if a url exists at that index, updating the source title and
        // type label. Otherwise it shows a toast and leaves playback unchanged.
        if (movieUriList != null && movieUriList.size() > position) {
            if (position < sourceList.size()) tvVideoSource.setText(sourceList.get(position).getTitle());
            if (isMovie) {
                tvPlayerType.setText(movieTypeList.get(position));
            }
            if (movieUriList.get(position).endsWith(".mp4") || movieUriList.get(position).endsWith(".m3u8")) {
                //设置播放地址
                setSourceUri(movieUriList.get(position));
            } else {
                //解析地址
                httpTransToMP4(position, movieUriList.get(position));
            }
        } else {
            ToastUtil.showMsgToast("无法获取视频资源，请稍后再试");
        }
    }

    /**
     * 地址转码；
     *
     * @param position
     * @param html
     */
    private void httpTransToMP4(int position, String html) {
        // Sends the page url and index to AppParseUrl through the presenter. The reply reaches
        // analyticHtmlSuccessCallBack or analyticHtmlFailCallBack.
        if (iPresenter instanceof VideoPlayerPresenter) {
            Call call = ((VideoPlayerPresenter) iPresenter).analyticHtmlToVideo(VideoPlayerActivity3.this, AppParseUrl, position, html);
            callSet.add(call);
        }
    }

    /**
     * Shared entry for starting playback, used for both direct and parsed urls.
     */
    private void setSourceUri(String url) {
        uriPath = url;
        startPlayVod(url);
    }

    /**
     * 设置基本信息
     */
    private void setVideoInfo(VideoDetailBean videoBean) {
        //设置试看时长；
        setTryWatchEndViewInfo(videoBean);
        // The cover is kept for sharing and for the watch record.
        videoCover = videoBean.getImg();
        tvVideoName.setText(videoBean.getName());
        tvVideoTitle.setText(videoBean.getName());
        tvVideoScore.setText(String.format("评分：%s", videoBean.getScore()));
        tvVideoType.setText(String.format("%s %s", videoBean.getType(), videoBean.getMsg()));
        // Removes only <p> and </p> tags; any other markup stays in the text.
        String info = videoBean.getInfo().replace("<p>", "").replace("</p>", "");
        tvVideoInfo.setText(info);
        // Seeds the collect flag and its icon from the detail reply.
        isCollection = videoBean.isCollect();
        if (isCollection) {
            ImageUtil.setDrawableTop(this, tvCollection, R.mipmap.icon_collection);
        } else {
            ImageUtil.setDrawableTop(this, tvCollection, R.mipmap.icon_no_collection);
        }
    }

    /**
     * 设置试看结束后的操作
     *
     * @param videoBean
     */
    private void setTryWatchEndViewInfo(VideoDetailBean videoBean) {
        // Access rules, checked in order: bought means full access; free plus member means full
        // access; free plus non-member means a trial of getAndTryWatchTime() ms with the
        // membership offer; priced and not bought means the same trial with a points price.
        // Membership is read at call time.
        boolean isVIP = UserInfoManager.getInstance(this).isVIP();
        int need_points = videoBean.getNeed_points();
        if (videoBean.isPurchase()) {
            //已购买，直接观看
            mPlayerView.canWatchVideo(true);//可观看
            // Full access pairs canWatchVideo(true) with 0 passed to setCanWatchInMilliSeconds.
            mPlayerView.setCanWatchInMilliSeconds(0);//有权观看的毫秒数
        } else {
            if (need_points == 0) {//不需要积分
                //免费视频；
                if (isVIP) {
                    mPlayerView.canWatchVideo(true);//可观看
                    mPlayerView.setCanWatchInMilliSeconds(0);//有权观看的毫秒数
                } else {
                    //免费视频，可以试看、VIP可以完整观看;
                    toBuyOrJoinVIP = false;
                    // The free-trial offer; with toBuyOrJoinVIP false, the membership button goes
                    // straight to the membership page.
                    mPlayerView.openVIPWatch();
                    long tryWatchTime = videoBean.getAndTryWatchTime();//有权观看的毫秒数
                    mPlayerView.setCanWatchInMilliSeconds(tryWatchTime);
                }
            } else {
                //不免费视频，VIP也不能免费看，可以购买;
                toBuyOrJoinVIP = true;
                // Passes the price to the player for the points offer; with toBuyOrJoinVIP true,
                // members can buy from the membership button.
                mPlayerView.integralBuyWatch(need_points);
                long tryWatchTime = videoBean.getAndTryWatchTime();//有权观看的毫秒数
                mPlayerView.setCanWatchInMilliSeconds(tryWatchTime);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
        // Wi-Fi registration is paired: registered here and unregistered in onStop.
        mPlayerView.registerWifi();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
        mPlayerView.unregisterWifi();
        // History is written on each stop, but only for a logged-in user and only once the player
        // reports that the video was watched.
        if (CommonUtil.isLogin(this) && mPlayerView.isWatchedVideo())//登录、试看了才保存历史记录；
            saveWatchVideoToLocal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Cancels each tracked request, then empties the set.
        if (callSet != null) {
            for (Call call : callSet) {
                if (call != null) call.cancel();
            }
            callSet.clear();
        }
        // Releases the player's videos before the handler is cleared.
        MyJzvdStd.releaseAllVideos();
        if (hideBtnHandler != null) {
            hideBtnHandler.removeCallbacks(TimeRunnable);
            // The null token removes every pending message and callback, including queued
            // hide-button messages.
            hideBtnHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getView() {
        return R.layout.activity_video_player3;
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive; a
     * message that arrives after the activity is collected is dropped.
     */
    static class HideBtnHandler extends Handler {
        private WeakReference<VideoPlayerActivity3> reference;

        private HideBtnHandler(VideoPlayerActivity3 context) {
            this.reference = new WeakReference<VideoPlayerActivity3>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (reference != null && reference.get() != null) {
                VideoPlayerActivity3 activity = reference.get();
                switch (msg.what) {
                    case WHAT_HIDE_BTN:
                        // Clears isShowBtn together with the hide, so the next tap on the video
                        // shows the bar again.
                        activity.isShowBtn = false;
                        activity.llTopBtn.setVisibility(View.GONE);
                        break;
                }
            }

        }
    }


    /**
     * Posted on hideBtnHandler thirty minutes after initView; it passes task id 96 to
     * CompleteTask.
     */
    private final Runnable TimeRunnable = () -> {
        CommonUtil.CompleteTask(this, 96);
    };

}
