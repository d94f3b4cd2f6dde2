/*
 * Extends the jzvd standard player with its own layout. It adds a watch limit that pauses playback
 * and shows an end panel once the position passes canWatchMs. It also adds episode titles and a
 * next-episode hook for series, forwarding of full-screen changes, and a danmu layer. Clicks on
 * the added buttons go to an OnJzvdControllerListener when one is set. Danmu come from a list
 * matched against the playback second and from live messages. Each one is a TextView slid across
 * the layer by an animator kept in danmuAnimators, so it can be paused, resumed or cancelled.
 * openVIPWatch or integralBuyWatch prepares the end panel before the limit is reached.
 */
package com.video.meng.guo.videoplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.video.meng.guo.R;
import com.video.meng.guo.bean.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

/**
 * 播放器控件：试看限制与试看结束页、选集、投屏、全屏监听、弹幕层。
 */
public class MyJzvdStd extends JzvdStd {

    /** 试看结束页的类型：开通VIP / 积分购买 */
    public static final int FLAG_VIP = 1;
    /**
     * endFlag starts as FLAG_VIP. It chooses which end-panel buttons show and is reported to the
     * listeners.
     */
    public static final int FLAG_POINTS = 2;

    /**
     * Rows cycle from 0 to 4, so the sixth danmu reuses the first row.
     */
    private static final int DANMU_ROWS = 5;
    /**
     * Time in ms for one danmu to cross the layer.
     */
    private static final long DANMU_DURATION = 8000;

    private FrameLayout danmuLayer;
    private View tryEndLayout;
    private TextView tvEndTip;
    private TextView tvEndFirstMonth;
    private TextView tvEndPoints;
    private TextView tvEndShare;
    private TextView tvEpisode;
    private TextView tvSendDanmu;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Animator> danmuAnimators = new ArrayList<>();

    /**
     * 0 means no limit. onProgress compares the playback position in ms with this value.
     */
    private long canWatchMs;
    private int endFlag = FLAG_VIP;
    /**
     * Set when playing starts and never cleared in this class.
     */
    private boolean watched;
    /**
     * True only while super.onCompletion runs, so gotoNormalCompletion can tell a natural end from
     * other calls.
     */
    private boolean completing;
    private boolean isTv;
    /**
     * Zero-based episode index. The title shows it plus one.
     */
    private int tvPosition;
    private boolean isDanmuShow = true;
    private JSONArray danmuList;
    /**
     * Last second whose list danmu were shown. -1 lets second 0 fire after a reset.
     */
    private int danmuSecond = -1;
    private int danmuRow;
    /**
     * The URL for which danmu were last requested. It is compared with equals, so resuming the
     * same URL does not reload.
     */
    private Object danmuLoadedUrl;

    private OnTryWatchEndListener tryWatchEndListener;
    private OnFullScreenListener fullScreenListener;
    private OnJzvdControllerListener controllerListener;
    private ViewLinster viewLinster;
    private DanmuLoadingListener danmuLoadingListener;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_jzvd_std;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        danmuLayer = findViewById(R.id.danmu_layer);
        tryEndLayout = findViewById(R.id.try_end_layout);
        tvEndTip = findViewById(R.id.tv_end_tip);
        tvEndFirstMonth = findViewById(R.id.tv_end_first_month);
        tvEndPoints = findViewById(R.id.tv_end_points);
        tvEndShare = findViewById(R.id.tv_end_share);
        tvEpisode = findViewById(R.id.tv_episode);
        tvSendDanmu = findViewById(R.id.tv_send_danmu);
        // Each id here must exist in my_jzvd_std, since setOnClickListener is called on each
        // result.
        int[] ids = {R.id.iv_end_back, R.id.tv_end_vip, R.id.tv_end_points, R.id.tv_end_share, R.id.tv_end_again,
                R.id.tv_episode, R.id.tv_send_danmu, R.id.tv_screen_cast};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** 点在画面上也交给外面的容器（界面用它显示/隐藏顶部按钮） */
    @Override
    protected void clickSurfaceContainer() {
        super.clickSurfaceContainer();
        ((View) getParent()).performClick();
    }

    @Override
    public void onClick(View v) {
        // Without a controller listener, every click falls to the base class, the added buttons
        // included.
        OnJzvdControllerListener l = controllerListener;
        if (l == null) {
            super.onClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_end_back:
                l.finishView();
                break;
            case R.id.tv_end_vip:
                l.onVipBuy();
                break;
            case R.id.tv_end_points:
                l.onIntegralBuy();
                break;
            case R.id.tv_end_share:
                l.shareToFree();
                break;
            case R.id.tv_end_again:
                l.onWatchAgain(endFlag);
                break;
            case R.id.tv_episode:
                // Passes whether the player is full screen at the moment of the click.
                l.onChooseEpisode(screen == SCREEN_FULLSCREEN);
                break;
            case R.id.tv_send_danmu:
                l.openSendDanmuDialog();
                break;
            case R.id.tv_screen_cast:
                l.goScreenCastActivity();
                break;
            default:
                // Standard controls keep the base behaviour.
                super.onClick(v);
        }
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        super.setUp(jzDataSource, screen, mediaInterfaceClass);
        // Refreshing after setUp keeps the episode suffix on a series title when a new source is
        // set.
        showTitle();
    }

    private void showTitle() {
        if (jzDataSource != null) {
            // For a series, title "Show" with tvPosition 2 appears as "Show 第3集". Other videos
            // show the plain title.
            titleTextView.setText(isTv ? jzDataSource.title + " 第" + (tvPosition + 1) + "集" : jzDataSource.title);
        }
    }

    // ---------------- 试看 ----------------

    /** 有权观看的毫秒数，0 表示不限 */
    public void setCanWatchInMilliSeconds(long ms) {
        canWatchMs = ms;
    }

    /** 免费片：试看结束后开通VIP观看，firstPoint 为首月价格 */
    public void openVIPWatch(int firstPoint) {
        setEndView(FLAG_VIP, getResources().getString(R.string.player_try_end_vip), firstPoint);
    }

    public void openVIPWatch() {
        openVIPWatch(0);
    }

    /** 付费片：试看结束后积分购买（VIP也可购买） */
    public void integralBuyWatch(int points, int firstPoint) {
        setEndView(FLAG_POINTS, getResources().getString(R.string.player_try_end_points, points), firstPoint);
    }

    public void integralBuyWatch(int points) {
        integralBuyWatch(points, 0);
    }

    /**
     * Sets the flag and texts without showing the panel. canWatchVideo or tryWatchEnd makes it
     * visible. The first-month line shows only when firstPoint > 0, so the one-argument overloads
     * hide it. The points button shows only for FLAG_POINTS, and the share button only for
     * FLAG_VIP.
     */
    private void setEndView(int flag, String tip, int firstPoint) {
        endFlag = flag;
        tvEndTip.setText(tip);
        tvEndFirstMonth.setText(getResources().getString(R.string.player_first_month, firstPoint));
        tvEndFirstMonth.setVisibility(firstPoint > 0 ? VISIBLE : GONE);
        tvEndPoints.setVisibility(flag == FLAG_POINTS ? VISIBLE : GONE);
        tvEndShare.setVisibility(flag == FLAG_VIP ? VISIBLE : GONE);
    }

    /** isEnd 为 true 时显示 flag 类型的试看结束页，否则隐藏 */
    public void canWatchVideo(int flag, boolean isEnd) {
        endFlag = flag;
        tryEndLayout.setVisibility(isEnd ? VISIBLE : GONE);
    }

    /** canWatch 为 false 时显示试看结束页 */
    public void canWatchVideo(boolean canWatch) {
        // Keeps the current endFlag and inverts canWatch into isEnd.
        canWatchVideo(endFlag, !canWatch);
    }

    private void tryWatchEnd() {
        // Pausing moves the state out of STATE_PLAYING, so the check in onProgress does not fire
        // again on the next tick.
        mediaInterface.pause();
        onStatePause();
        canWatchVideo(endFlag, true);
        if (tryWatchEndListener != null) {
            tryWatchEndListener.onTryWatchEnd(endFlag);
        }
    }

    // ---------------- 播放 ----------------

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        watched = true;
        Object url = jzDataSource == null ? null : jzDataSource.getCurrentUrl();
        // Requests danmu with id 0 each time a different URL starts playing. A pause and resume on
        // the same URL does not reload.
        if (url != null && !url.equals(danmuLoadedUrl)) {
            danmuLoadedUrl = url;
            if (danmuLoadingListener != null) {
                danmuLoadingListener.loadDamu(0);
            }
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // For example, canWatchMs 360000 ends the trial at the first tick at or past 360 s while
        // playing. With 0, the check is skipped.
        if (canWatchMs > 0 && position >= canWatchMs && state == STATE_PLAYING) {
            tryWatchEnd();
        }
        // The position is floored to whole seconds, so 12,900 ms gives second 12.
        showListDanmu((int) (position / 1000));
    }

    @Override
    public void onCompletion() {
        completing = true;
        super.onCompletion();
        completing = false;
        if (isTv && controllerListener != null) {
            // For a series, the listener is asked for the next episode after the base completion
            // handling.
            controllerListener.nextSet();
        }
    }

    /** 电视剧全屏播完一集时留在全屏等下一集；不在全屏时没有可回去的位置 */
    @Override
    public void gotoNormalCompletion() {
        // && binds tighter than ||, so the second clause is completing && isTv && listener. Either
        // clause leaves the view where it is.
        if (CONTAINER_LIST.size() == 0 || completing && isTv && controllerListener != null) {
            return;
        }
        super.gotoNormalCompletion();
    }

    /** 播放过（试看过）才记录历史 */
    public boolean isWatchedVideo() {
        return watched;
    }

    public long getCurrentDuration() {
        return getCurrentPositionWhenPlaying();
    }

    public long getAllDuration() {
        return getDuration();
    }

    /** 跳到 ms 处并继续播放；还没开始播放时在开始后跳 */
    public void setMoveToProgress(long ms) {
        // In the playing or paused state the seek happens now, and a pause is resumed.
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            mediaInterface.seekTo(ms);
            goOnPlayResume();
        } else {
            seekToInAdvance = ms;
        }
    }

    public void setSpeed(float speed) {
        // In any other state the speed change is dropped, not kept for later.
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            mediaInterface.setSpeed(speed);
        }
    }

    public void goOnPlayResume() {
        if (state == STATE_PAUSE) {
            // The state is switched before start, so onStatePlaying's side effects run: the
            // watched flag and the danmu reload check.
            onStatePlaying();
            mediaInterface.start();
        }
    }

    public void onPause() {
        if (state == STATE_PLAYING) {
            mediaInterface.pause();
            onStatePause();
        }
    }

    /** 换集：清掉上一集的弹幕，新地址开始播放时重新加载 */
    public void changeUrl() {
        // Clearing danmuLoadedUrl makes the next onStatePlaying request danmu even when the new
        // URL equals the old one. Setting danmuSecond to -1 lets the first second match again.
        releaseDanmu();
        danmuList = null;
        danmuSecond = -1;
        danmuLoadedUrl = null;
    }

    public void showError() {
        if (mediaInterface != null) {
            // Releases the media, when there is any, before switching to the error state.
            mediaInterface.release();
        }
        onStateError();
    }

    public void setVideoInfo(VideoDetailBean bean) {
        Glide.with(getContext()).load(bean.getImg()).into(posterImageView);
    }

    public void setIsTv(boolean isTv) {
        this.isTv = isTv;
        showTitle();
    }

    public void setTVPosition(int position) {
        tvPosition = position;
        showTitle();
    }

    public void setTvEpisodeVisibility(boolean visible) {
        tvEpisode.setVisibility(visible ? VISIBLE : GONE);
    }

    public void registerWifi() {
        registerWifiListener(getContext());
    }

    public void unregisterWifi() {
        unregisterWifiListener(getContext());
    }

    // ---------------- 全屏 ----------------

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        if (fullScreenListener != null) {
            // The second argument is read after the base call, so it reports the resulting screen
            // mode.
            fullScreenListener.onFullScreen(true, screen == SCREEN_FULLSCREEN);
        }
    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreen(false, screen == SCREEN_FULLSCREEN);
        }
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        // The send-danmu and episode buttons show only in full screen. setTvEpisodeVisibility can
        // change the episode button afterwards.
        tvSendDanmu.setVisibility(VISIBLE);
        tvEpisode.setVisibility(VISIBLE);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        tvSendDanmu.setVisibility(GONE);
        tvEpisode.setVisibility(GONE);
    }

    // ---------------- 弹幕 ----------------

    /** 开关弹幕 */
    public void clickDanMu() {
        isDanmuShow = !isDanmuShow;
        danmuLayer.setVisibility(isDanmuShow ? VISIBLE : GONE);
        // Turning off clears the danmu on screen. While off, addDanmu ignores calls, so danmu for
        // seconds already passed are not shown later.
        if (!isDanmuShow) {
            releaseDanmu();
        }
        if (viewLinster != null) {
            if (isDanmuShow) { // 关掉时只换图标，开关留在界面上好再打开
                viewLinster.danMuShow(true);
            }
            viewLinster.setDanMuRes(isDanmuShow ? R.mipmap.icon_tan_open : R.mipmap.icon_tan_close);
        }
    }

    /** 弹幕列表：{id, content, time(秒), color}，播放到 time 时显示 */
    public void setDamuList(JSONArray list) {
        danmuList = list;
    }

    /** 别人实时发的弹幕（socket 线程来的转到主线程） */
    public void addSocketDanmu(String content) {
        // Runs directly on the main thread and is otherwise posted through mainHandler.
        // setDanmuDestory drops posts still waiting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addDanmu(content, Color.WHITE);
        } else {
            mainHandler.post(() -> addDanmu(content, Color.WHITE));
        }
    }

    private void showListDanmu(int second) {
        // onProgress fires several times per second, but each second is handled once. Seeking back
        // to a different second shows its danmu again.
        if (second == danmuSecond || danmuList == null) {
            return;
        }
        danmuSecond = second;
        // Scans the whole list each second and shows every item whose time matches. Two items at
        // time 30 both appear at 30 s.
        for (int i = 0; i < danmuList.size(); i++) {
            JSONObject item = danmuList.getJSONObject(i);
            if (item.getIntValue("time") == second) {
                addDanmu(item.getString("content"), parseColor(item.getString("color")));
            }
        }
    }

    private static int parseColor(String color) {
        try {
            // Unknown or missing colour text makes parseColor throw, and white is used instead.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.WHITE;
        }
    }

    private void addDanmu(String content, int color) {
        if (!isDanmuShow || content == null) {
            return;
        }
        TextView tv = new TextView(getContext());
        tv.setText(content);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setSingleLine();
        tv.setShadowLayer(2, 1, 1, Color.BLACK);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Rows are spaced by 1.6 times the text size in px. At 30 px text, rows sit at 0, 48, 96,
        // 144 and 192 px.
        lp.topMargin = danmuRow * (int) (tv.getTextSize() * 1.6f);
        danmuRow = (danmuRow + 1) % DANMU_ROWS;
        danmuLayer.addView(tv, lp);

        // The width is read now, so a layer not yet laid out (width 0) starts the text at the left
        // edge.
        float width = danmuLayer.getWidth();
        float textWidth = tv.getPaint().measureText(content);
        // Moves from just off the right edge to fully past the left, covering width plus textWidth
        // px in DANMU_DURATION.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tv, "translationX", width, -textWidth);
        animator.setDuration(DANMU_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel also reaches onAnimationEnd, so both finishing and releaseDanmu remove
                // the view and the animator.
                danmuLayer.removeView(tv);
                danmuAnimators.remove(animation);
            }
        });
        danmuAnimators.add(animator);
        animator.start();
    }

    public void setDanmuPause() {
        for (Animator animator : danmuAnimators) {
            animator.pause();
        }
    }

    public void setDanmuResume() {
        for (Animator animator : danmuAnimators) {
            animator.resume();
        }
    }

    /** 清掉屏上的弹幕 */
    public void releaseDanmu() {
        // Iterates over a copy because each cancel removes its animator from danmuAnimators during
        // the loop.
        for (Animator animator : new ArrayList<>(danmuAnimators)) {
            animator.cancel();
        }
        danmuAnimators.clear();
        danmuLayer.removeAllViews();
    }

    public void setDanmuDestory() {
        // Drops live danmu still queued, so none is added after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        releaseDanmu();
        danmuList = null;
    }

    // ---------------- 监听 ----------------

    public void setOnTryWatchEndListener(OnTryWatchEndListener listener) {
        tryWatchEndListener = listener;
    }

    /** 不关心结束页类型的写法：() -> ... */
    public void setOnTryWatchEndListener(Runnable listener) {
        // Wraps the Runnable as an OnTryWatchEndListener that ignores the flag.
        tryWatchEndListener = flag -> listener.run();
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        fullScreenListener = listener;
    }

    public void setOnJzvdControllerListener(OnJzvdControllerListener listener) {
        controllerListener = listener;
    }

    public void setViewLinster(ViewLinster linster) {
        viewLinster = linster;
    }

    public void setDanmuLoadingListener(DanmuLoadingListener listener) {
        danmuLoadingListener = listener;
    }

    public interface OnTryWatchEndListener {
        void onTryWatchEnd(int flag);
    }

    public interface OnFullScreenListener {
        void onFullScreen(boolean isFullScreen, boolean isScreenTypeFull);
    }

    public interface ViewLinster {
        void danMuShow(boolean isShow);

        void setDanMuRes(int res);
    }

    public interface DanmuLoadingListener {
        void loadDamu(int danmuId);
    }

    public interface OnJzvdControllerListener {
        void onChooseEpisode(boolean isFullScreen);

        void finishView();

        void onIntegralBuy();

        void onVipBuy();

        /** 重新试看，flag 为结束页类型；只实现无参版本的界面由这里转交 */
        default void onWatchAgain(int flag) {
            onWatchAgain();
        }

        default void onWatchAgain() {
        }

        default void shareToFree() {
        }

        default void goScreenCastActivity() {
        }

        default void openSendDanmuDialog() {
        }

        /** 电视剧播完一集 */
        default void nextSet() {
        }
    }
}
