/*
 * Drives VideoPlayerActivity end to end against the local media server and Robolectric shadows. It
 * covers details, lines and episodes, playback kernels, adverts, the trial end view, purchases,
 * collection, sharing, comments, danmu over a WebSocket, downloads and lifecycle work. setUp
 * resets JZVD's static player state and the advert ids and points the parse address at the server,
 * so each test starts the same way. controller() keeps only one activity alive at a time, while
 * loaded() and playing() wait on the page's own signals: a filled-in name or a data source. Tests
 * edit the server's JSON state in place to remove pages, lines or episodes, and read it back to
 * check scores, tasks and stored danmu.
 */
package com.video.meng.guo.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.video.meng.guo.R;
import com.video.meng.guo.TestSupport;
import com.video.meng.guo.app.AdNewUtil;
import com.video.meng.guo.config.Constant;
import com.video.meng.guo.db.DBManager;
import com.video.meng.guo.dialog.BottomSelectedTVEpisodeDialog;
import com.video.meng.guo.dialog.PlayerDialogsTest;
import com.video.meng.guo.dialog.RightSelectedTVEpisodeDialog;
import com.video.meng.guo.feedback.NeedFilmFeedBackActivity;
import com.video.meng.guo.home.MainActivity;
import com.video.meng.guo.login.LoginActivity;
import com.video.meng.guo.manager.UserInfoManager;
import com.video.meng.guo.member.VIPMemberActivity;
import com.video.meng.guo.utils.CommonUtil;
import com.video.meng.guo.videoDownload.DownloadVideoActivity;
import com.video.meng.guo.videoplayer.mediaplayer.CustormMediaPlayer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import mediaserver.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MediaServer server;
    private ActivityController<VideoPlayerActivity> current;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Every data source reports 600000 ms (ten minutes), which matches the onProgress totals
        // used below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // JZVD keeps its current player and full-screen containers in static fields; clearing them
        // keeps a player from an earlier test out of this one.
        Jzvd.CURRENT_JZVD = null;
        Jzvd.CONTAINER_LIST.clear();
        // The ids start empty here, and tests that expect an advert set them themselves.
        AdNewUtil.FULL_SCREEN_VIDEO = "";
        AdNewUtil.TEMPLATE_AD_ID = "";
        // The minimal base info sets app_parse to the server's parse endpoint, so play pages are
        // parsed by the local server.
        CommonUtil.setBaseInfoData(app, "{\"code\":1,\"data\":{\"app_parse\":\"" + server.baseUrl() + "api/parse?url=\"}}");
    }

    /** Opens the player as the app does, leaving the one before as the app would (paused, stopped, gone). */
    private ActivityController<VideoPlayerActivity> controller(Intent intent) {
        if (current != null) {
            current.pause().stop().destroy();
        }
        current = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        return current;
    }

    private ActivityController<VideoPlayerActivity> controller(int id) {
        return controller(new Intent(app, VideoPlayerActivity.class).putExtra("id", id));
    }

    /** Opens the player and waits for its details. */
    private VideoPlayerActivity loaded(int id) {
        VideoPlayerActivity activity = controller(id).get();
        // The name text fills in once the details reply has been shown.
        TestSupport.waitFor(() -> text(activity, R.id.tvVideoName).length() > 0);
        return activity;
    }

    /** Opens the player, waits until it plays and lets it report playing as JZVD does. */
    private MyJzvdStd playing(int id) {
        VideoPlayerActivity activity = controller(id).get();
        TestSupport.waitFor(() -> !playing(activity).isEmpty());
        TestSupport.play(player(activity));
        return player(activity);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static MyJzvdStd player(Activity activity) {
        return activity.findViewById(R.id.video_view);
    }

    private static String playing(Activity activity) {
        // The value is empty while there is no data source, so waits can test isEmpty before
        // playback starts.
        return player(activity).jzDataSource == null ? "" : String.valueOf(player(activity).jzDataSource.getCurrentUrl());
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void pick(Dialog dialog, int position) {
        // Lays out the dialog's window so the episode list has view holders to click.
        PlayerDialogsTest.layout(dialog.getWindow().getDecorView());
        ((RecyclerView) dialog.findViewById(R.id.rv_episode)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns the full class name for an explicit intent, and otherwise the data string, such
        // as an advert URL.
        return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    private static void advance(long millis) {
        // Advancing the main looper's clock runs delayed posts, timers and countdowns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int imageRes(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean shows(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only direct TextView children are checked, and the whole text must match.
            if (group.getChildAt(i) instanceof TextView && text.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject user(int index) {
        return server.state().getAsJsonArray("users").get(index).getAsJsonObject();
    }

    private int serverDanmu(String content) {
        // Counts every stored copy, so a danmu that was stored twice shows up as 2.
        int stored = 0;
        for (JsonElement danmu : server.state().getAsJsonArray("danmu")) {
            if (content.equals(danmu.getAsJsonObject().get("content").getAsString())) {
                stored++;
            }
        }
        return stored;
    }

    private boolean taskDone(int task) {
        // The task id must match as a whole number in the tasks JSON: with [94,95], task 94
        // matches but task 9 does not, because \b needs a boundary on both sides.
        return user(0).getAsJsonArray("tasks").toString().matches(".*\\b" + task + "\\b.*");
    }

    private void installWechat() throws Exception {
        // Registers an activity under this package for ACTION_SEND of text/plain with the default
        // category, so the share dialog's buttons resolve to it.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, filter);
    }

    @Test
    public void detailsFromTheHomeListAndTheLikesGrid() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.video_recycler_view);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The intent the home list actually started is the one opened here, so the extras match
        // what the list sends.
        Intent intent = shadowOf(home).getNextStartedActivity();
        VideoPlayerActivity activity = controller(intent).get();
        TestSupport.waitFor(() -> text(activity, R.id.tvVideoName).length() > 0);
        assertEquals("晨光", text(activity, R.id.tv_video_title));
        assertEquals("8.5", text(activity, R.id.tv_video_score));
        assertEquals(" / 剧情 / 爱情 / 2020 / 中国 / ", text(activity, R.id.tv_video_type));
        assertEquals("1235", text(activity, R.id.tv_hot));
        assertEquals("一个关于清晨与相遇的故事。", text(activity, R.id.tv_video_info));
        assertEquals("HD", text(activity, R.id.tvVCategory));
        // Before login the not-collected icon shows.
        assertEquals(R.mipmap.icon_shoucang_, imageRes(activity, R.id.ivCollection));

        RecyclerView likes = activity.findViewById(R.id.like_recycler_view);
        TestSupport.waitFor(() -> likes.getChildCount() == 2);
        // The first liked title opens video 4, and this page finishes.
        likes.getChildAt(0).performClick();
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));
        assertTrue(activity.isFinishing());

        // Id 99 has no details, so opening it ends in the failure toast.
        controller(99);
        TestSupport.waitFor(() -> "获取视频详情失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePlayListGivesSourcesAndEpisodes() {
        VideoPlayerActivity series = loaded(2);
        assertEquals(View.VISIBLE, visibility(series, R.id.tv_update_number));
        assertEquals("更新至3集 >", text(series, R.id.tv_update_number));
        // The series starts on its first line, while the movie below starts on its second.
        assertEquals("线路一", text(series, R.id.tv_video_source));
        assertEquals(3, ((RecyclerView) series.findViewById(R.id.episodes_recycler_view)).getAdapter().getItemCount());

        VideoPlayerActivity movie = loaded(1);
        assertEquals(View.GONE, visibility(movie, R.id.tv_update_number));
        assertEquals("线路二", text(movie, R.id.tv_video_source));

        // lines with no player info: the movie plays its address, the play page goes to the server without a line
        server.state().getAsJsonArray("videos").get(0).getAsJsonObject().getAsJsonArray("sources").get(0).getAsJsonObject().addProperty("from", "gone");
        server.state().getAsJsonArray("videos").get(4).getAsJsonObject().getAsJsonArray("sources").get(0).getAsJsonObject().addProperty("from", "gone");
        // With no player info, the movie plays its own address.
        VideoPlayerActivity noInfo = controller(1).get();
        TestSupport.waitFor(() -> playing(noInfo).endsWith("media/a1.mp4"));
        VideoPlayerActivity pageNoInfo = controller(5).get();
        // With no player info, video 5 plays its play page URL as is, without the parse service.
        TestSupport.waitFor(() -> playing(pageNoInfo).equals("https://play.example/e/1.html"));

        // A video with no sources at all shows the no-resource toast once loaded.
        server.state().getAsJsonArray("videos").get(4).getAsJsonObject().add("sources", new JsonArray());
        loaded(5);
        assertEquals("该视频暂无资源", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackPicksThePlayerAndParsesPlayPages() {
        VideoPlayerActivity movie = loaded(1);
        assertEquals(server.baseUrl() + "media/a1.mp4", playing(movie));
        // A direct mp4 address uses the JZMediaSystem kernel.
        assertEquals(JZMediaSystem.class, player(movie).mediaInterfaceClass);

        VideoPlayerActivity series = controller(2).get();
        TestSupport.waitFor(() -> !playing(series).isEmpty());
        assertEquals(server.baseUrl() + "media/b1.m3u8", playing(series));
        // The parsed m3u8 address uses CustormMediaPlayer and carries the referer and cookie
        // headers asserted below.
        assertEquals(CustormMediaPlayer.class, player(series).mediaInterfaceClass);
        assertEquals("https://play.example/b/1.html", player(series).jzDataSource.headerMap.get("referer"));
        assertEquals("sid=b1;lang=zh", player(series).jzDataSource.headerMap.get("cookie"));

        // Without its play page, video 5 fails to parse, shows the failure toast and leaves the
        // player in the error state.
        server.state().getAsJsonObject("play_pages").remove("https://play.example/e/1.html");
        VideoPlayerActivity broken = controller(5).get();
        TestSupport.waitFor(() -> "播放失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Jzvd.STATE_ERROR, player(broken).state);
    }

    @Test
    public void episodesFromTheStripTheDialogsAndCompletion() throws Exception {
        VideoPlayerActivity activity = controller(2).get();
        TestSupport.waitFor(() -> playing(activity).endsWith("b1.m3u8"));
        RecyclerView strip = activity.findViewById(R.id.episodes_recycler_view);
        // Picking the second episode plays b2.mp4 and writes the key checked below into the config
        // preferences.
        strip.getChildAt(1).performClick();
        TestSupport.waitFor(() -> playing(activity).endsWith("b2.mp4"));
        assertTrue(app.getSharedPreferences("config", 0).contains("江湖夜雨0"));

        click(activity, R.id.tv_update_number);
        Dialog bottom = ShadowDialog.getLatestDialog();
        assertTrue(bottom instanceof BottomSelectedTVEpisodeDialog && bottom.isShowing());
        pick(bottom, 2);
        TestSupport.waitFor(() -> playing(activity).endsWith("b3.mp4"));
        // Completion on the last episode, b3, leaves it playing.
        player(activity).onCompletion();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playing(activity).endsWith("b3.mp4"));
        click(activity, R.id.rl_video_source);
        RecyclerView sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dialog_recycler_view);
        // Switching lines while on episode 3 keeps the same episode's address.
        sources.getChildAt(1).performClick();
        assertEquals(server.baseUrl() + "media/b3.mp4", playing(activity));

        MyJzvdStd player = player(activity);
        assertEquals(View.GONE, player.findViewById(R.id.tv_episode).getVisibility());
        // Full screen shows the episode button that stays hidden on the normal screen.
        player.gotoFullscreen();
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_episode).getVisibility());
        Thread.sleep(250); // JzvdStd ignores setUp in the 200 ms after it goes full screen
        click(player.findViewById(R.id.tv_episode));
        Dialog right = ShadowDialog.getLatestDialog();
        assertTrue(right instanceof RightSelectedTVEpisodeDialog && right.isShowing());
        pick(right, 0);
        TestSupport.waitFor(() -> player.jzDataSource.getCurrentUrl().toString().endsWith("b1.m3u8"));
        // Completion on episode 1 moves on to episode 2.
        player.onCompletion();
        TestSupport.waitFor(() -> player.jzDataSource.getCurrentUrl().toString().endsWith("b2.mp4"));
    }

    @Test
    public void theSourcePopUpPlaysTheSourcePicked() {
        VideoPlayerActivity activity = controller(2).get();
        TestSupport.waitFor(() -> !playing(activity).isEmpty());
        click(activity, R.id.rl_video_source);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView sources = popup.getContentView().findViewById(R.id.dialog_recycler_view);
        assertEquals(2, sources.getAdapter().getItemCount());
        // The row for the current line is the selected one.
        assertTrue(sources.getChildAt(0).isSelected());
        sources.getChildAt(1).performClick();
        assertEquals("线路二", text(activity, R.id.tv_video_source));
        assertEquals(server.baseUrl() + "media/b1.m3u8", playing(activity));
        // Picking a line also dismisses the popup.
        assertTrue(!popup.isShowing());

        // This removes the third episode from the second line, so switching to that line while on
        // episode 3 fails with the toast.
        server.state().getAsJsonArray("videos").get(1).getAsJsonObject().getAsJsonArray("sources").get(1).getAsJsonObject().getAsJsonArray("episodes").remove(2);
        VideoPlayerActivity fewer = controller(2).get();
        TestSupport.waitFor(() -> !playing(fewer).isEmpty());
        ((RecyclerView) fewer.findViewById(R.id.episodes_recycler_view)).getChildAt(2).performClick();
        TestSupport.waitFor(() -> playing(fewer).endsWith("b3.mp4"));
        click(fewer, R.id.rl_video_source);
        ((RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_recycler_view)).getChildAt(1).performClick();
        assertEquals("无法获取视频资源，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePreRollCountsDownForUsersWhoAreNotVip() {
        // A non-empty full-screen ad id turns on the pre-roll.
        AdNewUtil.FULL_SCREEN_VIDEO = "1105";
        VideoPlayerActivity activity = controller(1).get();
        // The countdown starts at 6 s, and nothing plays while it shows.
        TestSupport.waitFor(() -> text(activity, R.id.tvSeconed).startsWith("6s"));
        assertEquals("6s | 会员关闭此广告", text(activity, R.id.tvSeconed));
        assertEquals("ad", ((ViewGroup) activity.findViewById(R.id.adContent)).getChildAt(0).getContentDescription());
        assertEquals("", playing(activity));
        // 8000 ms covers the countdown, after which the advert hides and the movie starts.
        advance(8000);
        assertEquals(View.GONE, visibility(activity, R.id.vAdvert));
        assertEquals(server.baseUrl() + "media/a1.mp4", playing(activity));

        // A VIP user gets no advert, and the movie plays at once.
        UserInfoManager.getInstance(app).setIsVIP(true);
        VideoPlayerActivity vip = loaded(1);
        assertEquals(server.baseUrl() + "media/a1.mp4", playing(vip));
        assertEquals(View.GONE, visibility(vip, R.id.vAdvert));
    }

    @Test
    public void pageAdsFloatAdAndRewardAd() {
        TestSupport.login("test");
        AdNewUtil.REWARD_VIDEO_AD_ID = "1104";
        VideoPlayerActivity activity = loaded(1);
        // The page advert shows asynchronously, and clicking it opens its URL.
        TestSupport.waitFor(() -> visibility(activity, R.id.vAppAdvert) == View.VISIBLE);
        click(activity, R.id.imv_player_ad);
        assertEquals("https://ad.example/test", started(activity));
        // After 20 s the float advert is showing; 9 s after its click it is hidden again.
        advance(20000);
        assertEquals(View.VISIBLE, visibility(activity, R.id.llAdView));
        click(activity, R.id.llAdView);
        assertEquals("https://ad.example/float", started(activity));
        advance(9000);
        assertEquals(View.GONE, visibility(activity, R.id.llAdView));
        // The reward button reaches the server and shows the reward toast.
        click(activity, R.id.btnRewardAd);
        TestSupport.waitFor(() -> "奖励成功".equals(ShadowToast.getTextOfLatestToast()));

        // With no image in the test advert and a template id set, a template banner appears
        // instead.
        server.state().getAsJsonObject("adverts").getAsJsonObject("test").remove("img");
        AdNewUtil.TEMPLATE_AD_ID = "1106";
        VideoPlayerActivity banner = loaded(1);
        TestSupport.waitFor(() -> visibility(banner, R.id.vBannerAdvert) == View.VISIBLE);
        assertEquals("ad", ((ViewGroup) banner.findViewById(R.id.vBannerAdvert)).getChildAt(0).getContentDescription());
    }

    @Test
    public void theTrialEndsInTheEndViewAndPointsBuyUnlocks() {
        loaded(1);
        // Opening any page first loads firstPoint, the static price that the VIP end view's
        // first-month text shows.
        TestSupport.waitFor(() -> VideoPlayerActivity.firstPoint == 15);
        MyJzvdStd vipOnly = playing(3);
        // Position 360000 of 600000 ms reaches the end of video 3's trial.
        vipOnly.onProgress(60, 360000, 600000);
        assertEquals(View.VISIBLE, vipOnly.findViewById(R.id.try_end_layout).getVisibility());
        assertEquals("VIP首月仅需15元", ((TextView) vipOnly.findViewById(R.id.tv_end_first_month)).getText().toString());
        // Without login the VIP button opens the login page.
        click(vipOnly.findViewById(R.id.tv_end_vip));
        assertEquals(LoginActivity.class.getName(), started((Activity) vipOnly.getContext()));
        click(vipOnly.findViewById(R.id.tv_end_again));
        assertEquals(View.GONE, vipOnly.findViewById(R.id.try_end_layout).getVisibility());

        TestSupport.login("test");
        MyJzvdStd points = playing(4);
        // The activity is kept before the next click, because started() reads from that activity's
        // shadow.
        Activity pointsTitle = current.get();
        click(points.findViewById(R.id.tv_end_vip));
        assertEquals(VIPMemberActivity.class.getName(), started(pointsTitle));
        points.onProgress(60, 360000, 600000);
        click(points.findViewById(R.id.tv_end_points));
        // button1 is the positive button of the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TestSupport.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, points.findViewById(R.id.try_end_layout).getVisibility());
        // This is the server score after buying with points.
        assertEquals(80, user(0).get("score").getAsInt());

        UserInfoManager.getInstance(app).setIsVIP(true);
        // For a VIP user the VIP button shows an alert dialog instead of opening a page.
        click(player(loaded(4)).findViewById(R.id.tv_end_vip));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void collectAndUncollectAfterLogin() {
        VideoPlayerActivity activity = loaded(1);
        // Collecting needs login first.
        click(activity, R.id.tv_collection);
        assertEquals(LoginActivity.class.getName(), started(activity));
        TestSupport.login("test");
        click(activity, R.id.tv_collection);
        TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.icon_shoucang_ok, imageRes(activity, R.id.ivCollection));
        click(activity, R.id.tv_collection);
        TestSupport.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.icon_shoucang_, imageRes(activity, R.id.ivCollection));
    }

    @Test
    public void shareCompletesTasksAndShareToFreeUnlocks() throws Exception {
        installWechat();
        VideoPlayerActivity activity = loaded(1);
        click(activity, R.id.tv_share);
        // Sharing also needs login first.
        assertEquals(LoginActivity.class.getName(), started(activity));
        TestSupport.login("test");
        click(activity, R.id.tv_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        // Sharing from the page completes task 94 on the server.
        TestSupport.waitFor(() -> taskDone(94));

        MyJzvdStd vipOnly = playing(3);
        vipOnly.onProgress(60, 360000, 600000);
        click(vipOnly.findViewById(R.id.tv_end_share));
        // Sharing from the trial end view to moments completes task 95, marks the user free and
        // hides the end view.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_moments).performClick();
        assertTrue(ShadowToast.showedToast("分享成功，已获此部影片免费资格"));
        TestSupport.waitFor(() -> user(0).get("free").getAsBoolean() && taskDone(95)
                && vipOnly.findViewById(R.id.try_end_layout).getVisibility() == View.GONE);
        // 420000 ms is past the trial point, but the free grant keeps the end view hidden.
        vipOnly.onProgress(70, 420000, 600000);
        assertEquals(View.GONE, vipOnly.findViewById(R.id.try_end_layout).getVisibility());
    }

    @Test
    public void commentsTabsPublishLikeAndReplies() {
        TestSupport.login("test");
        VideoPlayerActivity activity = loaded(1);
        RecyclerView comments = activity.findViewById(R.id.comment_recycler_view);
        // The two comments load asynchronously, and the count label shows the same number.
        TestSupport.waitFor(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("2", text(activity, R.id.tvCommonNo));
        // The tabs switch between the comment list and the video section.
        click(activity, R.id.tab2);
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals(View.GONE, visibility(activity, R.id.vVideoFrgt));
        click(activity, R.id.tab1);
        assertEquals(View.GONE, comments.getVisibility());
        click(activity, R.id.tab2);

        // The first row shown is the third stored comment, so its zan count is the one checked.
        JsonObject third = server.state().getAsJsonArray("comments").get(2).getAsJsonObject();
        click(comments.getChildAt(0).findViewById(R.id.tv_zan));
        TestSupport.waitFor(() -> third.get("zan").getAsInt() == 1);
        // A second tap takes the like back, from 1 to 0.
        click(comments.getChildAt(0).findViewById(R.id.tv_zan));
        TestSupport.waitFor(() -> third.get("zan").getAsInt() == 0);

        // The second row's reply link opens the detail dialog fragment with the comment text and
        // its sub data.
        click(comments.getChildAt(1).findViewById(R.id.ll_answer));
        DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommentDetailDialog");
        assertEquals("画面很美，推荐！", detail.getArguments().getString("content"));
        assertNotNull(detail.getArguments().getString("sub"));
        // The bottom bar opens the publish dialog for video 1, passed as vedioId.
        click(activity, R.id.ll_bottom);
        DialogFragment publish = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommentPublishDialog");
        assertEquals(1, publish.getArguments().getInt("vedioId"));
    }

    @Test
    public void danmuToggleSendSocketAndList() throws Exception {
        TestSupport.login("test");
        VideoPlayerActivity activity = loaded(1);
        MyJzvdStd player = player(activity);
        ViewGroup layer = player.findViewById(R.id.danmu_layer);
        TestSupport.play(player);
        // The switch turns danmu off and then on again; the second tap shows the turned-on toast.
        click(activity, R.id.switchDanmu);
        assertEquals(View.VISIBLE, visibility(activity, R.id.switchDanmu));
        click(activity, R.id.switchDanmu);
        assertEquals("开启弹幕", ShadowToast.getTextOfLatestToast());
        // Progress is reported at 12000 ms on every poll until the stored danmu for that time is
        // shown, because the list arrives asynchronously.
        TestSupport.waitFor(() -> {
            player.onProgress(2, 12000, 600000);
            return shows(layer, "好美的画面");
        });

        List<String> received = new ArrayList<>();
        // A second socket client joins video 1 so it can see what the page sends and send as
        // another user.
        WebSocketClient other = new WebSocketClient(new URI(server.socketUrl())) {
            public void onOpen(ServerHandshake handshake) {
                send("{\"type\":\"init\",\"vod_id\":1}");
            }

            public void onMessage(String message) {
                received.add(message);
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        other.connectBlocking();
        List<String> shown = new ArrayList<>();
        // Records the text of every danmu view added to the layer, whether or not the view is
        // still there when checked.
        layer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                shown.add(((TextView) child).getText().toString());
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Sending empty input gives the prompt toast.
        click(activity, R.id.btnDanmu);
        assertEquals("请输入弹幕内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etDanmu)).setText("第一条弹幕");
        click(activity, R.id.btnDanmu);
        // A sent danmu must be stored on the server, broadcast to the other client and shown
        // locally.
        TestSupport.waitFor(() -> serverDanmu("第一条弹幕") > 0 && received.toString().contains("第一条弹幕")
                && shown.contains("第一条弹幕"));
        // The sent danmu is stored only once.
        assertEquals(1, serverDanmu("第一条弹幕"));
        int[] tries = {0};
        TestSupport.waitFor(() -> {
            // The message is resent every 20th poll, so a message sent before the page's socket is
            // ready gets another try.
            if (tries[0]++ % 20 == 0) {
                other.send("{\"type\":\"text\",\"vod_id\":1,\"content\":\"别人的弹幕\"}");
            }
            return shown.contains("别人的弹幕");
        });
        // After a full pause and resume, the page must still receive socket danmu.
        current.pause().stop().start().resume();
        TestSupport.waitFor(() -> {
            if (tries[0]++ % 20 == 0) {
                other.send("{\"type\":\"text\",\"vod_id\":1,\"content\":\"回来后的弹幕\"}");
            }
            return shown.contains("回来后的弹幕");
        });
        other.close();

        player.gotoFullscreen();
        // For the movie, the episode button stays hidden even in full screen.
        assertEquals(View.GONE, player.findViewById(R.id.tv_episode).getVisibility());
        // In full screen, danmu are sent through the SendDanmuDialog fragment.
        click(player.findViewById(R.id.tv_send_danmu));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SendDanmuDialog");
        ((EditText) dialog.getView().findViewById(R.id.et_danmu)).setText("全屏弹幕");
        click(dialog.getView().findViewById(R.id.tv_send));
        TestSupport.waitFor(() -> serverDanmu("全屏弹幕") > 0);
    }

    @Test
    public void infoDetailShowsTheActors() {
        VideoPlayerActivity activity = loaded(1);
        // The info button is clicked again on each poll until the dialog lists both actors,
        // because the detail data loads asynchronously.
        TestSupport.waitFor(() -> {
            click(activity, R.id.tv_show_info);
            return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_actors)).getChildCount() == 2;
        });
        assertEquals("晨光", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void downloadRulesThePageAndLocalPlayback() {
        // An unreachable port keeps the details from loading, so download asks the user to wait.
        Constant.BASE_URL = "http://127.0.0.1:1/";
        click(controller(1).get(), R.id.tv_download);
        assertEquals("正在获取视频信息,请稍后", ShadowToast.getTextOfLatestToast());
        Constant.BASE_URL = server.baseUrl();
        // Video 4 costs points: with no user, download asks for login; the poor user is told to
        // buy points; the test user is asked to confirm.
        click(loaded(4), R.id.tv_download);
        assertEquals("用户信息为空，去登录", ShadowToast.getTextOfLatestToast());
        TestSupport.login("poor");
        VideoPlayerActivity poor = loaded(4);
        // Waits until the stored user name matches the login before clicking.
        TestSupport.waitFor(() -> "poor".equals(UserInfoManager.getInstance(app).getUserName()));
        click(poor, R.id.tv_download);
        assertEquals("积分不足，去买", ShadowToast.getTextOfLatestToast());
        TestSupport.login("test");
        VideoPlayerActivity rich = loaded(4);
        TestSupport.waitFor(() -> "test".equals(UserInfoManager.getInstance(app).getUserName()));
        click(rich, R.id.tv_download);
        assertEquals("需要积分，积分充足，确定花积分么", ShadowToast.getTextOfLatestToast());

        // Video 1 is free, so download opens the download page with the id and the movie flag.
        VideoPlayerActivity free = loaded(1);
        click(free, R.id.tv_download);
        Intent page = shadowOf(free).getNextStartedActivity();
        assertEquals(DownloadVideoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("videoId"));
        assertTrue(page.getBooleanExtra("IS_MOVIE", false));
        DownloadVideoActivity download = Robolectric.buildActivity(DownloadVideoActivity.class, page).setup().get();
        ListView episodes = download.findViewById(R.id.lv_episode);
        // Clicking the first episode leads to a local playback intent, whose file path the player
        // plays.
        episodes.performItemClick(episodes.getAdapter().getView(0, null, episodes), 0, 0);
        Intent[] local = new Intent[1];
        TestSupport.waitFor(() -> (local[0] = shadowOf(download).getNextStartedActivity()) != null);
        VideoPlayerActivity player = controller(local[0]).get();
        assertTrue(ShadowToast.showedToast("该视频已下载,正在进行本地播放"));
        assertEquals(local[0].getStringExtra("FILE_PATH"), playing(player));
    }

    @Test
    public void needFilmScreenCastWatchTogetherTipTopButtonsAndBack() {
        VideoPlayerActivity activity = loaded(1);
        click(activity, R.id.tv_need_film);
        assertEquals(NeedFilmFeedBackActivity.class.getName(), started(activity));
        // Screen cast passes on the current address.
        click(player(activity).findViewById(R.id.tv_screen_cast));
        Intent cast = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenCastActivity.class.getName(), cast.getComponent().getClassName());
        assertEquals(server.baseUrl() + "media/a1.mp4", cast.getStringExtra("url"));
        click(activity, R.id.tv_yiqi_kan);
        assertEquals("暂未开放...", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.ivTip);
        assertEquals(View.GONE, visibility(activity, R.id.ivTip));
        // Taps on the surface toggle the top buttons, and once shown they hide again after 4000
        // ms.
        click(player(activity).findViewById(R.id.surface_container));
        assertEquals(View.GONE, visibility(activity, R.id.ll_top_btn));
        click(player(activity).findViewById(R.id.surface_container));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_top_btn));
        advance(4000);
        assertEquals(View.GONE, visibility(activity, R.id.ll_top_btn));
        click(activity, R.id.imv_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myInfoOnResumeAndAStaleToken() {
        TestSupport.login("test");
        // The server marks user 0 as VIP, and the page's user info refresh must copy VIP, name, id
        // and avatar into UserInfoManager.
        user(0).addProperty("vip", true);
        ActivityController<VideoPlayerActivity> controller = controller(1);
        TestSupport.waitFor(() -> UserInfoManager.getInstance(app).isVIP());
        assertEquals("test", UserInfoManager.getInstance(app).getUserName());
        assertEquals("1", UserInfoManager.getInstance(app).getUId());
        assertEquals("https://img.example/avatar/1.png", UserInfoManager.getInstance(app).getHeadImg());

        // A stale token on resume is cleared, and the login page opens.
        UserInfoManager.getInstance(app).setToken("stale");
        controller.pause().resume();
        TestSupport.waitFor(() -> UserInfoManager.getInstance(app).getToken().isEmpty());
        assertEquals(LoginActivity.class.getName(), started(controller.get()));
    }

    @Test
    public void historyOnStopAndTheHalfHourTask() {
        TestSupport.login("test");
        ActivityController<VideoPlayerActivity> controller = controller(1);
        TestSupport.waitFor(() -> text(controller.get(), R.id.tvVideoName).length() > 0);
        TestSupport.play(player(controller.get()));
        click(player(controller.get()).findViewById(R.id.surface_container));
        // Stopping saves the watch record, which is read back by video id.
        controller.pause().stop();
        Cursor cursor = DBManager.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT video_name FROM watch_record WHERE video_id = ?", new String[]{"1"});
        assertTrue(cursor.moveToFirst());
        assertEquals("晨光", cursor.getString(0));
        cursor.close();
        // Thirty minutes of looper time complete task 96 on the server.
        advance(30 * 60 * 1000);
        TestSupport.waitFor(() -> taskDone(96));
    }
}
