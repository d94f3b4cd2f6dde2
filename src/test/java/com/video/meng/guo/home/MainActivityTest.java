/*
 * Starts MainActivity against the server replacement and checks two outcomes. With the server up,
 * the video list fills and the base-info answer is cached through CommonUtil. With the base URL
 * pointing at a closed loopback port, the request fails, a toast shows, and both the list and the
 * cache stay empty.
 */
package com.video.meng.guo.home;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.video.meng.guo.R;
import com.video.meng.guo.TestSupport;
import com.video.meng.guo.bean.BaseInfoBean;
import com.video.meng.guo.config.Constant;
import com.video.meng.guo.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mediaserver.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @Test
    public void homeCachesTheBaseInfoAndListsTheVideos() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.video_recycler_view);
        // Waits for both five items in the list and a non-empty cache; both arrive through the
        // main looper.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5 && !CommonUtil.getBaseInfoData(activity).isEmpty());
        BaseInfoBean info = new Gson().fromJson(CommonUtil.getBaseInfoData(activity), BaseInfoBean.class);
        // app_parse is built from this server's own base URL, which shows the cached JSON is the
        // answer this server gave.
        assertEquals(server.baseUrl() + "api/parse?url=", info.getData().getApp_parse());
    }

    @Test
    public void aFailedRequestLeavesAnEmptyList() {
        // Nothing listens on loopback port 1, so the connection is refused.
        Constant.BASE_URL = "http://127.0.0.1:1/";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.video_recycler_view)).getAdapter().getItemCount());
        // When nothing was cached, getBaseInfoData gives an empty string, not null.
        assertEquals("", CommonUtil.getBaseInfoData(activity));
    }
}
