/*
 * Drives the player presenter, the HTTP manager and the watch-record database against the local
 * test server that starts before each test, and turns their asynchronous callbacks into plain
 * strings. Each request goes through answer(), which clears Screen.answer, fires the call and
 * waits until one of Screen's callbacks fills it in. The string is then read as RSAJson, MsgBean
 * or VideoDetailBean. login() stores the server's token in UserInfoManager, so later presenter
 * calls made with token() act as that user.
 */
package com.video.meng.guo.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.video.meng.guo.Icontract.IPlayerContact;
import com.video.meng.guo.TestSupport;
import com.video.meng.guo.bean.MsgBean;
import com.video.meng.guo.bean.VideoDetailBean;
import com.video.meng.guo.config.Constant;
import com.video.meng.guo.db.DBManager;
import com.video.meng.guo.db.WatchRecordVideoBean;
import com.video.meng.guo.http.OkHttpRequestManager;
import com.video.meng.guo.manager.UserInfoManager;
import com.video.meng.guo.utils.RSAJson;
import com.video.meng.guo.utils.RSAUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPresenterTest {
    /**
     * One presenter instance serves every test; setUp renews only the server and the Screen.
     */
    private final VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Screen wraps the Robolectric application, so one object serves as the Context, the
        // presenter view and the request callback.
        screen = new Screen(RuntimeEnvironment.getApplication());
    }

    @Test
    public void parseAddressDecryptsWithPublicKeyToParseService() throws Exception {
        // The play page URL and source name are only inputs; the check is on what the encrypted
        // reply decodes to.
        String answer = answer(() -> presenter.getPassWordUrl(screen, "https://play.example/b/1.html", "src1"));
        String data = new Gson().fromJson(answer, RSAJson.class).getData();
        // The data field is decrypted with the public key read from the assets file pub.key, and
        // the result must equal the parse-service prefix built from Constant.BASE_URL.
        assertEquals(Constant.BASE_URL + "api/parse?url=",
                RSAUtil.decryptWithRSA(data, RSAUtil.loadPublicKey(screen.getAssets().open("pub.key"))));
    }

    @Test
    public void buyingNeedsEnoughPointsAndUnlocksTheDetails() {
        login("poor");
        // The user named poor cannot afford video 4, so the buy answer carries a message instead
        // of a success code.
        assertEquals("积分不足", msg(answer(() -> presenter.buyVideo(screen, token(), 4))).getMsg());

        login("test");
        // This is read before buying: video 4 allows a trial of 6 * 60 * 1000 = 360000 ms, which
        // is six minutes.
        assertEquals(6 * 60 * 1000L, detail(4).getAndTryWatchTime());
        // Code 1 is the success answer, and the detail fetched right after it must report the
        // video as purchased.
        assertEquals(1, msg(answer(() -> presenter.buyVideo(screen, token(), 4))).getCode());
        assertTrue(detail(4).isPurchase());
    }

    @Test
    public void staleTokenAnswers2002() {
        // The server never issued this token, so both requests below must answer code 2002.
        UserInfoManager.getInstance(screen).setToken("stale0123456789");
        assertEquals(2002, msg(answer(() -> presenter.getMyInfo(screen, token()))).getCode());
        // rewardAdvert gets no token argument, yet the same 2002 is expected, so the stale token
        // reaches it through UserInfoManager.
        assertEquals(2002, msg(answer(() -> presenter.rewardAdvert(screen))).getCode());
    }

    @Test
    public void watchRecordIsInsertedOnceThenUpdated() {
        WatchRecordVideoBean record = new WatchRecordVideoBean();
        record.setVideoId(2);
        record.setWatchToNumber(1);
        DBManager db = DBManager.getInstance(screen);
        // Both saves use the same record object with videoId 2, so the second save must update the
        // existing row and leave one row that holds 3.
        db.saveWatchRecordVideo(record);
        record.setWatchToNumber(3);
        db.saveWatchRecordVideo(record);
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT watch_to_number FROM watch_record", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(3, cursor.getInt(0));
        }
    }

    private void login(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", name);
        params.put("password", "123456");
        // The returned Call is ignored; the reply arrives through Screen.onReqSuccess or
        // onReqFailed.
        String answer = answer(() -> OkHttpRequestManager.getInstance(screen).requestPostAsyn("api/login", params, screen));
        // Only data.token is kept, stored where token() and the presenter calls read it.
        UserInfoManager.getInstance(screen).setToken(JSON.parseObject(answer).getJSONObject("data").getString("token"));
    }

    private String token() {
        return UserInfoManager.getInstance(screen).getToken();
    }

    private VideoDetailBean detail(int id) {
        return new Gson().fromJson(answer(() -> presenter.getVideoDetail(screen, "vod_detail", id)), VideoDetailBean.class);
    }

    private static MsgBean msg(String answer) {
        return new Gson().fromJson(answer, MsgBean.class);
    }

    private String answer(Supplier<Call> request) {
        // The field is cleared first so that a reply left over from the previous request cannot
        // end the wait early.
        screen.answer = null;
        request.get();
        TestSupport.waitFor(() -> screen.answer != null);
        return screen.answer;
    }

    /**
     * Every callback here, success or failure, writes the same field, so answer() cannot tell
     * which kind arrived; callers decide from the parsed content.
     */
    static class Screen extends ContextWrapper implements IPlayerContact.View, OkHttpRequestManager.ReqCallBack<String> {
        String answer;

        Screen(Context base) { super(base); }

        @Override public void onReqSuccess(String result) { answer = result; }
        @Override public void onReqFailed(String msg) { answer = msg; }
        @Override public void getDataSuccessCallBack(String result) { answer = result; }
        @Override public void getDataFailCallBack(String msg) { answer = msg; }
        @Override public void analyticHtmlSuccessCallBack(int position, String response) { answer = response; }
        @Override public void analyticHtmlFailCallBack(String msg) { answer = msg; }
        @Override public void buyVideoSuccessCallBack(String result) { answer = result; }
        @Override public void buyVideoFailCallBack(String msg) { answer = msg; }
        @Override public void passWordUrlSuccessCallBack(int position, String response, String url) { answer = response; }
        @Override public void rewardAdvertSuccess(String result) { answer = result; }
        @Override public void getMyInfoSuccessCallBack(String result) { answer = result; }
    }
}
