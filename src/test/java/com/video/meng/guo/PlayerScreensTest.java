/*
 * Robolectric tests that drive app screens against a local MediaServer, which TestSupport starts
 * before each test. Each test opens a screen, acts through its views, then checks toasts, view
 * state, saved user data, files or the server's JSON state. Steps that depend on the server are
 * awaited with TestSupport.waitFor because the responses arrive asynchronously.
 */
package com.video.meng.guo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.video.meng.guo.feedback.NeedFilmFeedBackActivity;
import com.video.meng.guo.login.LoginActivity;
import com.video.meng.guo.manager.UserInfoManager;
import com.video.meng.guo.member.VIPMemberActivity;
import com.video.meng.guo.utils.CommonUtil;
import com.video.meng.guo.videoDownload.DownloadVideoActivity;
import com.video.meng.guo.videoplayer.ScreenCastActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mediaserver.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    private MediaServer server;
    /**
     * A plain activity used as the Context and starter for intents; shadowOf(caller) reads what it
     * started.
     */
    private final FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    private static void clickItem(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // performItemClick needs the row view, so it is built from the adapter; the position is
        // also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginPageRefusesEmptyAndWrongThenKeepsUser() {
        // The empty check is answered by a toast at once, while the wrong and right passwords need
        // a server reply. Success shows as the activity finishing, the stored user name, and the
        // stored token appearing in the server's tokens object.
        CommonUtil.toLoginPage(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_user_name, "test");
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals("test", UserInfoManager.getInstance(login).getUserName());
        assertTrue(server.state().getAsJsonObject("tokens").has(UserInfoManager.getInstance(login).getToken()));
    }

    @Test
    public void vipPageListsServerPrices() {
        VIPMemberActivity vip = Robolectric.buildActivity(VIPMemberActivity.class).setup().get();
        ListView prices = vip.findViewById(R.id.lv_vip_price);
        // Waits for the three prices from the server; index 1 must read as the monthly card.
        TestSupport.waitFor(() -> prices.getAdapter().getCount() == 3);
        assertEquals("月卡 ¥30", prices.getAdapter().getItem(1));
    }

    @Test
    public void needFilmRefusesEmptyThenSends() {
        NeedFilmFeedBackActivity needFilm = Robolectric.buildActivity(NeedFilmFeedBackActivity.class).setup().get();
        needFilm.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入片名", ShadowToast.getTextOfLatestToast());
        type(needFilm, R.id.et_film_name, "流浪地球");
        needFilm.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(needFilm::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The request is checked on the server side: the last entry of its needs array must carry
        // the typed name.
        JsonArray needs = server.state().getAsJsonArray("needs");
        assertEquals("流浪地球", needs.get(needs.size() - 1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void downloadSavesDirectMp4AndRefusesPlayPage() {
        // PLAY_LIST groups are split by $$$, episodes by # and name from URL by $, and the list
        // shows 2 rows, matching the first group. Episode 1 is an HTML page and is refused;
        // episode 0 is a direct mp4 from the test server and is saved under files/download as
        // videoId_fileName, 65536 bytes long.
        Intent intent = new Intent(caller, DownloadVideoActivity.class)
                .putExtra("name", "晨光").putExtra("img", "").putExtra("videoId", "1").putExtra("IS_MOVIE", false)
                .putExtra("PLAY_LIST", "第1集$" + server.baseUrl() + "media/a1.mp4#第2集$https://play.example/b/1.html$$$第1集$https://x/1.mp4");
        DownloadVideoActivity download = Robolectric.buildActivity(DownloadVideoActivity.class, intent).setup().get();
        assertEquals(2, ((ListView) download.findViewById(R.id.lv_episode)).getAdapter().getCount());
        clickItem(download, R.id.lv_episode, 1);
        assertEquals("该视频暂不支持下载", ShadowToast.getTextOfLatestToast());
        clickItem(download, R.id.lv_episode, 0);
        TextView status = download.findViewById(R.id.tv_status);
        TestSupport.waitFor(() -> "下载完成".equals(status.getText().toString()));
        assertEquals(65536, new File(download.getFilesDir(), "download/1_a1.mp4").length());
    }

    @Test
    public void screenCastSendsUrlToPickedReceiver() {
        String url = server.baseUrl() + "media/a1.mp4";
        ScreenCastActivity cast = Robolectric.buildActivity(ScreenCastActivity.class,
                new Intent(caller, ScreenCastActivity.class).putExtra("url", url)).setup().get();
        // Runs the browse callback posted through runOnUiThread, so the device list is filled
        // before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        clickItem(cast, R.id.lv_device, 0);
        List<LelinkServiceInfo> found = new ArrayList<>();
        // Browses again only to read the receivers; the last URL the first receiver played must
        // equal the extra.
        LelinkSourceSDK.getInstance().startBrowse((code, list) -> found.addAll(list));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, found.get(0).getPlayedUrls().get(found.get(0).getPlayedUrls().size() - 1));
    }

    @Test
    public void webPagesOpenInBrowserUnlessBlank() {
        // Here the URL goes out as an ACTION_VIEW intent carrying it as data, while a blank " "
        // URL starts no activity.
        CommonUtil.toWebViewPage(caller, false, "广告", "https://ad.example/test", null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://ad.example/test"), intent.getData());
        CommonUtil.toWebViewPage(caller, false, "广告", " ", null);
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
