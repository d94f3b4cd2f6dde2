package com.video.meng.guo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.video.meng.guo.config.Constant;
import com.video.meng.guo.http.OkHttpRequestManager;
import com.video.meng.guo.http.OkHttpTask;
import com.video.meng.guo.manager.UserInfoManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;
import mediaserver.MediaServer;

/**
 * The server replacement on a free loopback port, and a wait that runs the main looper.
 */
public class TestSupport {
    private static MediaServer server;

    /**
     * Starts the server replacement with fresh state and points Constant at it. ButterKnife's static click guard,
     * left off by a click that an earlier test never idled, is switched back on.
     */
    public static MediaServer startServer() throws Exception {
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        if (server != null) {
            server.stop();
        }
        server = new MediaServer().start();
        Constant.BASE_URL = server.baseUrl();
        Constant.SOCKET_URL = server.socketUrl();
        return server;
    }

    /** Logs a user of the server's data in (password 123456) and keeps the token, as the login page does. */
    public static void login(String userName) {
        String[] answer = new String[1];
        OkHttpTask.login(RuntimeEnvironment.getApplication(), userName, "123456", new OkHttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                answer[0] = errorMsg;
            }
        });
        waitFor(() -> answer[0] != null);
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication())
                .setToken(JSON.parseObject(answer[0]).getJSONObject("data").getString("token"));
    }

    /** Plays what the player was set up with, as a device does: the surface comes, the media prepares, frames render. */
    public static void play(Jzvd player) {
        JZMediaInterface.SAVED_SURFACE = null;
        player.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        waitFor(() -> player.state == Jzvd.STATE_PREPARED || player.state == Jzvd.STATE_PLAYING);
        player.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    /** Runs the main looper until the condition holds (requests answer on the main thread). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in 10 s");
    }
}
