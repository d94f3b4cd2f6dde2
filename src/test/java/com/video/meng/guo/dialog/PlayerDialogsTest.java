/*
 * Covers the player's smaller dialogs on a Robolectric FragmentActivity: CommonDialog's confirm
 * and list dialogs, both episode pickers, the danmu input, the video detail dialog and the share
 * sheet. Recorder implements the listener interfaces these dialogs take and appends each callback
 * to calls, so each test asserts one ordered list. layout is public and static because
 * PlayerAdaptersTest reuses it to make RecyclerView children exist.
 */
package com.video.meng.guo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.video.meng.guo.R;
import com.video.meng.guo.bean.StringUrlBean;
import com.video.meng.guo.bean.VideoActor;
import com.video.meng.guo.bean.VideoDetailBean;
import com.video.meng.guo.widget.ShareDialog;
import com.video.meng.guo.widget.VideoDetailDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.ShareManager;

@RunWith(RobolectricTestRunner.class)
public class PlayerDialogsTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /**
     * Each callback records a fixed word, or the share type passed to onComplete.
     */
    private class Recorder implements ShareDialog.OnShareListener, ShareManager.ShareCallback, CommonDialog.OnDialogEnterClickListener {
        public void onComplete(String type) { calls.add(type); }
        public void onError() { calls.add("error"); }
        public void onEnterClick() { calls.add("enter"); }
        public void onCancelClick() { calls.add("cancel"); }
    }

    /**
     * Measures and lays out at exactly 1080 by 1920 so that RecyclerViews inside create their
     * holders; until then findViewHolderForAdapterPosition returns null.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void confirmAndSourceListDialogs() {
        // A fresh confirm dialog is shown for each button: positive must report enter and negative
        // must report cancel. Idling the looper lets any posted work run before the next dialog
        // becomes the latest one.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            CommonDialog.showConfirmDialog(activity, "积分购买影片", "是否确认购买此片？", "确定", "取消", new Recorder());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<StringUrlBean> sources = Arrays.asList(new StringUrlBean(0, "", "线路一"), new StringUrlBean(0, "", "线路二"));
        CommonDialog.showListDialog(activity, "选择播放源", "", sources, (item, position) -> calls.add(item.getTitle() + position));
        // clickOnItem(1) picks the second source, which is reported as its title followed by index
        // 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList("enter", "cancel", "线路二1"), calls);
    }

    @Test
    public void episodeDialogsMarkCurrentAndReportPick() {
        // Both pickers share the SelectedTVEpisodeDialog API, so one loop runs the same checks on
        // each. calls is cleared so each pass checks only its own pick.
        for (SelectedTVEpisodeDialog dialog : new SelectedTVEpisodeDialog[]{new BottomSelectedTVEpisodeDialog(activity), new RightSelectedTVEpisodeDialog(activity)}) {
            calls.clear();
            dialog.setDataList(Arrays.asList("第1集", "第2集", "第3集"));
            dialog.setCurrentPosition(1);
            dialog.setOnItemSelectedClickListener((episode, position) -> calls.add(episode + position));
            dialog.show();
            // The dialog window is laid out by hand so the episode list's holders exist.
            layout(dialog.getWindow().getDecorView());
            RecyclerView list = dialog.findViewById(R.id.rv_episode);
            // Current position 1 is selected and position 0 is not. Clicking index 2 then reports
            // its label followed by 2.
            assertTrue(list.findViewHolderForAdapterPosition(1).itemView.isSelected());
            assertFalse(list.findViewHolderForAdapterPosition(0).itemView.isSelected());
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            assertEquals(Arrays.asList("第3集2"), calls);
            dialog.dismiss();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void sendDanmuRefusesEmptyAndHandsTextOn() {
        SendDanmuDialog dialog = new SendDanmuDialog();
        // The listener is calls::add, so the sent text itself is recorded.
        dialog.setSendDanmuListener(calls::add);
        dialog.show(activity.getSupportFragmentManager(), "SendDanmuDialog");
        shadowOf(Looper.getMainLooper()).idle();
        View send = dialog.getDialog().findViewById(R.id.tv_send);
        // Empty text is refused with a toast and no callback.
        send.performClick();
        assertEquals("请输入弹幕内容", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
        ((EditText) dialog.getDialog().findViewById(R.id.et_danmu)).setText("前方高能");
        send.performClick();
        // Idling lets the dismissal run, after which getDialog() is null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("前方高能"), calls);
        assertNull(dialog.getDialog());
    }

    @Test
    public void videoDetailShowsDetailsAndActors() {
        // info holds HTML, and the dialog is expected to show only the text inside the tags. trim
        // drops the line breaks that the paragraph markup can leave.
        VideoDetailBean bean = new Gson().fromJson("{\"name\":\"长安\",\"score\":\"8.5\",\"info\":\"<p>一个故事</p>\"}", VideoDetailBean.class);
        List<VideoActor> actors = Arrays.asList(new Gson().fromJson("{\"name\":\"张三\",\"role\":\"主演\"}", VideoActor.class));
        VideoDetailDialog dialog = new VideoDetailDialog(activity);
        // setVideoDetail and setNewData return the dialog, so the calls chain into show.
        dialog.setVideoDetail(bean).setNewData(actors).show();
        assertEquals("长安", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("一个故事", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString().trim());
        LinearLayout actorViews = dialog.findViewById(R.id.ll_actors);
        assertEquals(1, actorViews.getChildCount());
        assertEquals("张三", ((TextView) actorViews.getChildAt(0).findViewById(R.id.tv_actor_name)).getText().toString());
    }

    @Test
    public void shareHandsToPlatformAppOrReportsError() throws Exception {
        // No activity handles the share intent yet, so tapping the moments entry reports error and
        // starts nothing.
        ShareManager.showShareDialog(activity, "正在播放《长安》", "http://s.example/share", "", "快来看", new Recorder());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_moments).performClick();
        assertEquals(Arrays.asList("error"), calls);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers an activity under the platform package that accepts ACTION_SEND with
        // text/plain in the default category, so the share intent now resolves.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(wechat, filter);
        // This time the route is getInstance().showShareList. The tap closes the sheet, reports
        // the share type and starts an intent aimed at that package, whose text is the
        // description, a space and the url.
        ShareManager.getInstance().showShareList(activity, "正在播放《长安》", "http://s.example/share", "", "快来看", new Recorder());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_wechat_moments).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("error", "WechatMoments"), calls);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("快来看 http://s.example/share", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
