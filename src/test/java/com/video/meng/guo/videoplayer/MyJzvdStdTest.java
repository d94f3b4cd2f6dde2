/*
 * Exercises the custom JZVD player view inside a bare Robolectric activity, using a kernel that
 * never plays, so every state change comes from a direct call. play() sets up a source and forces
 * the playing state, and the tests then feed onProgress positions by hand. They check the trial
 * limit and its end view, the watch-again callbacks, the danmu toggle and overlay layer, and the
 * next-episode request on completion. Listeners are lambdas or anonymous classes that record what
 * the player reports.
 */
package com.video.meng.guo.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.video.meng.guo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyJzvdStdTest {
    private MyJzvdStd player;

    /** A kernel that never plays: no surface comes under Robolectric, so nothing is prepared. */
    public static class NoMedia extends JZMediaSystem {
        public NoMedia(Jzvd jzvd) { super(jzvd); }
        @Override public void start() { }
        @Override public void pause() { }
        @Override public void seekTo(long time) { }
    }

    /**
     * The empty bodies cover the callbacks no test records, so each anonymous subclass below
     * overrides only the callback it checks.
     */
    abstract static class Listener implements MyJzvdStd.OnJzvdControllerListener {
        public void onChooseEpisode(boolean full) { }
        public void finishView() { }
        public void onIntegralBuy() { }
        public void onVipBuy() { }
    }

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = new MyJzvdStd(activity);
        // Making the player the content view attaches it to the activity's window before any test
        // looks up its child views.
        activity.setContentView(player);
    }

    private void play() {
        player.setUp(new JZDataSource("http://127.0.0.1/a.m3u8", "片名"), Jzvd.SCREEN_NORMAL, NoMedia.class);
        player.startVideo();
        // NoMedia never prepares, so onStatePlaying is called directly to reach the playing state
        // that the tests then rely on.
        player.onStatePlaying();
    }

    @Test
    public void trialLimitPausesIntoEndViewAndZeroMeansNoLimit() {
        int[] ended = {0};
        List<Integer> loads = new ArrayList<>();
        player.setDanmuLoadingListener(loads::add);
        player.setOnTryWatchEndListener(flag -> ended[0] = flag);
        // The price passed here, 30, is what the end tip later shows.
        player.integralBuyWatch(30, 15);
        player.setCanWatchInMilliSeconds(5000);
        play();
        View end = player.findViewById(R.id.try_end_layout);
        // At 4000 ms the position is still under the 5000 ms limit, so the end view stays hidden;
        // at 5000 ms the limit is reached and playback pauses into the end view.
        player.onProgress(6, 4000, 60000);
        assertEquals(View.GONE, end.getVisibility());
        player.onProgress(8, 5000, 60000);
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals(Jzvd.STATE_PAUSE, player.state);
        assertEquals(MyJzvdStd.FLAG_POINTS, ended[0]);
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_end_points).getVisibility());
        assertTrue(((TextView) player.findViewById(R.id.tv_end_tip)).getText().toString().contains("30"));
        assertTrue(player.isWatchedVideo());

        // Granting access and setting the allowance to 0 lifts the limit, so progress at 55000 of
        // 60000 ms stays playing with no end view.
        player.canWatchVideo(2, false);
        player.setCanWatchInMilliSeconds(0);
        player.goOnPlayResume();
        player.onProgress(90, 55000, 60000);
        assertEquals(View.GONE, end.getVisibility());
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        // Over the whole test the danmu loading listener fired exactly once, with 0.
        assertEquals(Collections.singletonList(0), loads);
        // canWatchVideo(boolean) shows the end view for false and hides it for true, whatever the
        // position.
        player.canWatchVideo(false);
        assertEquals(View.VISIBLE, end.getVisibility());
        player.canWatchVideo(true);
        assertEquals(View.GONE, end.getVisibility());
    }

    @Test
    public void watchAgainReachesBothListenerForms() {
        List<String> calls = new ArrayList<>();
        // openVIPWatch makes FLAG_VIP the value passed to onWatchAgain(int).
        player.openVIPWatch(15);
        player.setOnJzvdControllerListener(new Listener() {
            public void onWatchAgain(int flag) { calls.add("flag " + flag); }
        });
        player.findViewById(R.id.tv_end_again).performClick();
        // The second listener replaces the first, so the next click reaches only the no-argument
        // form.
        player.setOnJzvdControllerListener(new Listener() {
            public void onWatchAgain() { calls.add("no flag"); }
        });
        player.findViewById(R.id.tv_end_again).performClick();
        assertEquals(Arrays.asList("flag " + MyJzvdStd.FLAG_VIP, "no flag"), calls);
    }

    @Test
    public void danmuToggleAndOverlay() {
        List<Object> told = new ArrayList<>();
        player.setViewLinster(new MyJzvdStd.ViewLinster() {
            public void danMuShow(boolean isShow) { told.add(isShow); }
            public void setDanMuRes(int res) { told.add(res); }
        });
        // The first toggle reports only the closed icon; the second reports showing true and then
        // the open icon.
        player.clickDanMu();
        player.clickDanMu();
        assertEquals(Arrays.asList(R.mipmap.icon_tan_close, true, R.mipmap.icon_tan_open), told);

        ViewGroup layer = player.findViewById(R.id.danmu_layer);
        // A socket danmu is added to the layer at once, even before playback starts.
        player.addSocketDanmu("好看");
        assertEquals(1, layer.getChildCount());
        play();
        player.setDamuList(JSON.parseArray("[{\"id\":1,\"content\":\"三秒\",\"time\":3,\"color\":\"#ff0000\"}]"));
        // The listed danmu is timed at 3 s and 3200 ms has passed it, so it becomes the layer's
        // second child.
        player.onProgress(5, 3200, 60000);
        assertEquals(2, layer.getChildCount());
        // Toggling danmu off removes every danmu view from the layer.
        player.clickDanMu();
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void completionAsksNextSetForSeriesOnly() {
        int[] next = {0};
        player.setOnJzvdControllerListener(new Listener() {
            public void nextSet() { next[0]++; }
        });
        play();
        // The player is not a series yet, so completion does not ask for the next set.
        player.onCompletion();
        assertEquals(0, next[0]);
        player.setIsTv(true);
        player.onCompletion();
        assertEquals(1, next[0]);
    }
}
