/*
 * Drives VideoPlayerActivity3 end to end against the local media server. setUp fetches the
 * server's base info into CommonUtil and makes every shadow media source one hour long. open()
 * starts the activity with a video id and waits until the player has a data source. Helpers read
 * the current address relative to the server, click with the main looper drained, pick list items
 * after a forced layout, and read the first user's score from the server state. Tests edit that
 * server state in place before reopening the activity, and rely on later requests seeing the
 * changed sources, episodes and addresses.
 */
package com.video.meng.guo.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.video.meng.guo.R;
import com.video.meng.guo.TestSupport;
import com.video.meng.guo.db.DBManager;
import com.video.meng.guo.dialog.BottomSelectedTVEpisodeDialog;
import com.video.meng.guo.dialog.PlayerDialogsTest;
import com.video.meng.guo.dialog.RightSelectedTVEpisodeDialog;
import com.video.meng.guo.http.OkHttpRequestManager;
import com.video.meng.guo.http.OkHttpTask;
import com.video.meng.guo.manager.UserInfoManager;
import com.video.meng.guo.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Function;

import cn.jzvd.Jzvd;
import mediaserver.MediaServer;
import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivity3Test {
    private final Context app = RuntimeEnvironment.getApplication();
    private MediaServer server;
    private ActivityController<VideoPlayerActivity3> controller;

    @Before
    public void setUp() throws Exception {
        // Clears any players that the previous test left in JZVD's static state before anything
        // new is set up.
        Jzvd.releaseAllVideos();
        server = TestSupport.startServer();
        // Base info goes through the real request path and is stored before any activity opens.
        CommonUtil.setBaseInfoData(app, ask(cb -> OkHttpTask.getBaseInfo(app, cb)));
        // Every data source reports 3600000 ms (one hour) with no preparation delay, and trialEnd
        // uses the same total.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    private static String ask(Function<OkHttpRequestManager.ReqCallBack<String>, Call> request) {
        String[] got = {null};
        request.apply(new OkHttpRequestManager.ReqCallBack<String>() {
            public void onReqSuccess(String result) { got[0] = result; }
            // Failures are dropped, so the wait below ends only on a success result.
            public void onReqFailed(String msg) { }
        });
        TestSupport.waitFor(() -> got[0] != null);
        return got[0];
    }

    private VideoPlayerActivity3 open(int id) {
        controller = Robolectric.buildActivity(VideoPlayerActivity3.class, new Intent(app, VideoPlayerActivity3.class).putExtra("id", id)).setup();
        VideoPlayerActivity3 a = controller.get();
        // open() returns only after the player has a data source, so callers can read url() at
        // once.
        TestSupport.waitFor(() -> a.mPlayerView.jzDataSource != null);
        return a;
    }

    private String url(VideoPlayerActivity3 a) {
        // For example, a source made of the server base URL plus media/a1.mp4 becomes
        // media/a1.mp4.
        return a.mPlayerView.jzDataSource.getCurrentUrl().toString().replace(server.baseUrl(), "");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(View root, RecyclerView list, int position) {
        // Forcing a layout makes the RecyclerView create view holders; without it,
        // findViewHolderForAdapterPosition has no holder to click.
        PlayerDialogsTest.layout(root);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static View trialEnd(VideoPlayerActivity3 a, long ms) {
        // Puts the player in the playing state, then reports a position of ms out of the one-hour
        // total so the trial check runs.
        TestSupport.play(a.mPlayerView);
        a.mPlayerView.onProgress(50, ms, 3600000);
        return a.mPlayerView.findViewById(R.id.try_end_layout);
    }

    private int score() {
        // Reads the live score of the first user in the server's state, which tests compare after
        // purchases, shares and timed tasks.
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject().get("score").getAsInt();
    }

    private static String started(VideoPlayerActivity3 a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // An explicit intent gives its short class name, one aimed at a package gives the package,
        // and any other gives its data, such as an advert URL.
        return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getPackage() != null ? i.getPackage() : i.getDataString();
    }

    @Test
    public void detailsAndIntroToggle() {
        VideoPlayerActivity3 a = open(1);
        assertEquals("晨光", text(a.tvVideoName));
        assertEquals("晨光", text(a.tvVideoTitle));
        assertEquals("评分：8.5", text(a.tvVideoScore));
        assertEquals("剧情,爱情 2020,中国", text(a.tvVideoType));
        assertEquals("一个关于清晨与相遇的故事。", text(a.tvVideoInfo));
        // Index 1 is the top compound drawable, which must be the not-collected icon before login.
        assertEquals(R.mipmap.icon_no_collection, shadowOf(a.tvCollection.getCompoundDrawables()[1]).getCreatedFromResId());
        click(a.tvVideoIntro);
        assertEquals(View.VISIBLE, a.tvVideoInfo.getVisibility());
        click(a.tvVideoIntro);
        assertEquals(View.GONE, a.tvVideoInfo.getVisibility());
        // Picking the first liked title starts this same activity for video 4.
        pick(a.getWindow().getDecorView(), a.likeRecyclerView, 0);
        assertEquals(4, shadowOf(a).peekNextStartedActivity().getIntExtra("id", 0));
        assertEquals(".videoplayer.VideoPlayerActivity3", started(a));
    }

    @Test
    public void movieSourcesAndSeriesEpisodes() {
        VideoPlayerActivity3 movie = open(1);
        assertEquals("正片", text(movie.tvPlayerType));
        assertEquals("线路二", text(movie.tvVideoSource));
        assertEquals(View.GONE, movie.tvUpdateNumber.getVisibility());
        // The reset makes the effect of picking a line visible: the player must return to
        // preparing with the chosen address.
        movie.mPlayerView.reset();
        click(movie.tvVideoSource);
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("线路二", sources.getListView().getAdapter().getItem(0));
        shadowOf(sources).clickOnItem(0);
        assertEquals("media/a1.mp4", url(movie));
        assertEquals(Jzvd.STATE_PREPARING, movie.mPlayerView.state);

        VideoPlayerActivity3 series = open(2);
        assertEquals(View.GONE, series.tvPlayerType.getVisibility());
        assertEquals("更新至3集 >", text(series.tvUpdateNumber));
        assertEquals(3, series.episodesRecyclerView.getAdapter().getItemCount());
        click(series.tvUpdateNumber);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSelectedTVEpisodeDialog);
        // The screen field is set directly so that the episode button acts as it does in full
        // screen, without a full-screen transition.
        series.mPlayerView.screen = Jzvd.SCREEN_FULLSCREEN;
        click(series.mPlayerView.findViewById(R.id.tv_episode));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RightSelectedTVEpisodeDialog);
    }

    @Test
    public void directAddressesPlayAtOnceOthersThroughParseService() {
        VideoPlayerActivity3 a = open(2);
        // Video 2's first episode address is played as given.
        assertEquals("media/b1.m3u8", url(a));
        click(a.tvUpdateNumber);
        Dialog episodes = ShadowDialog.getLatestDialog();
        // Position 2 is the third episode, whose address goes through the parse service, so the
        // old address stays until the parsed one arrives asynchronously.
        pick(episodes.getWindow().getDecorView(), episodes.findViewById(R.id.rv_episode), 2);
        assertEquals("media/b1.m3u8", url(a));
        TestSupport.waitFor(() -> url(a).equals("media/b3.mp4"));
        click(a.tvVideoSource);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("线路二", text(a.tvVideoSource));
        // On the second line, the first episode again plays its address at once.
        pick(a.getWindow().getDecorView(), a.episodesRecyclerView, 0);
        assertEquals("media/b1.m3u8", url(a));
    }

    @Test
    public void sourcesWithoutInfoOrWithoutTheEpisodeUrl() {
        JsonArray videos = server.state().getAsJsonArray("videos");
        JsonArray movieSources = videos.get(0).getAsJsonObject().getAsJsonArray("sources");
        // This adds a second movie line whose only episode has an empty address; choosing it gives
        // the resource toast.
        movieSources.add(JsonParser.parseString("{\"from\":\"src1\",\"episodes\":[[\"正片\",\"\"]]}"));
        VideoPlayerActivity3 movie = open(1);
        click(movie.tvVideoSource);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("无法获取视频资源，请稍后再试", ShadowToast.getTextOfLatestToast());
        // With both lines renamed so that neither keeps its player info, reopening the movie still
        // plays its first address.
        movieSources.get(0).getAsJsonObject().addProperty("from", "gone");
        movieSources.get(1).getAsJsonObject().addProperty("from", "gone");
        assertEquals("media/a1.mp4", url(open(1)));

        // The same holds for video 5 once its first line is renamed.
        videos.get(4).getAsJsonObject().getAsJsonArray("sources").get(0).getAsJsonObject().addProperty("from", "gone");
        assertEquals("media/e1.m3u8", url(open(5)));

        // This drops episode 3 from the series' second line, so switching lines while on episode 3
        // fails with the toast and leaves the address unchanged.
        videos.get(1).getAsJsonObject().getAsJsonArray("sources").get(1).getAsJsonObject().getAsJsonArray("episodes").remove(2);
        VideoPlayerActivity3 series = open(2);
        click(series.tvUpdateNumber);
        Dialog episodes = ShadowDialog.getLatestDialog();
        pick(episodes.getWindow().getDecorView(), episodes.findViewById(R.id.rv_episode), 2);
        TestSupport.waitFor(() -> url(series).equals("media/b3.mp4"));
        click(series.tvVideoSource);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("无法获取视频资源，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("media/b3.mp4", url(series));
    }

    @Test
    public void aTapOnTheVideoLeavesTheHalfHourTask() {
        TestSupport.login("test");
        VideoPlayerActivity3 a = open(1);
        // The tap hides the top buttons; idling the looper for 30 minutes then lets the half-hour
        // watch task reach the server, which the score of 130 shows.
        click(a.mPlayerView.findViewById(R.id.surface_container));
        assertEquals(View.GONE, a.findViewById(R.id.ll_top_btn).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        TestSupport.waitFor(() -> score() == 130);
    }

    @Test
    public void trialPurchaseAndScreenActions() throws Exception {
        // Collecting without a token opens the login page instead.
        click(open(4).tvCollection);
        assertEquals(".login.LoginActivity", started(controller.get()));
        String login = ask(cb -> OkHttpTask.login(app, "test", "123456", cb));
        UserInfoManager.getInstance(app).setToken(JSON.parseObject(login).getJSONObject("data").getString("token"));
        UserInfoManager.getInstance(app).setIsVIP(true);
        // For a VIP user, even 400000 ms into video 3 shows no end view.
        assertEquals(View.GONE, trialEnd(open(3), 400000).getVisibility());
        UserInfoManager.getInstance(app).setIsVIP(false);
        VideoPlayerActivity3 a = open(4);
        // At 360000 ms, the end of video 4's six-minute trial, the end view appears with a price
        // of 20 in its tip.
        View end = trialEnd(a, 360000);
        assertEquals(View.VISIBLE, end.getVisibility());
        assertTrue(text(a.mPlayerView.findViewById(R.id.tv_end_tip)).contains("20"));
        click(a.mPlayerView.findViewById(R.id.tv_end_again));
        assertEquals(View.GONE, end.getVisibility());
        // Watching again hid the end view, so the same position is reported again to bring it back
        // before buying with points.
        a.mPlayerView.onProgress(50, 360000, 3600000);
        click(a.mPlayerView.findViewById(R.id.tv_end_points));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, end.getVisibility());
        // This is the score after the 20-point purchase.
        assertEquals(80, score());

        click(a.tvCollection);
        TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.icon_collection, shadowOf(a.tvCollection.getCompoundDrawables()[1]).getCreatedFromResId());
        click(a.tvCollection);
        TestSupport.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // Registers a share target that accepts plain text, so the share dialog's button resolves
        // to it.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        click(a.tvShare);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq));
        assertEquals("com.tencent.mobileqq", started(a));
        // Sharing raises the server score to 85.
        TestSupport.waitFor(() -> score() == 85);
        // The player advert image appears asynchronously, and a click opens its URL as a view
        // intent.
        TestSupport.waitFor(() -> a.imvPlayerAd.getVisibility() == View.VISIBLE);
        click(a.imvPlayerAd);
        assertEquals("https://ad.example/test", started(a));
        click(a.tvNeedFilm);
        assertEquals(".feedback.NeedFilmFeedBackActivity", started(a));

        // Stopping the activity stores the watch record, which is read back here by video id.
        controller.pause().stop();
        assertEquals("迷城", DatabaseUtils.stringForQuery(DBManager.getInstance(app).getReadableDatabase(),
                "SELECT video_name FROM watch_record WHERE video_id = 4", null));
        // The activity is restarted so that the back button is clicked on a resumed activity.
        controller.start().resume();
        click(a.findViewById(R.id.imv_back));
        assertTrue(a.isFinishing());
    }
}
