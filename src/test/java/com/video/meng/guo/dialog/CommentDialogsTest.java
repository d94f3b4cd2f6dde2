/*
 * Exercises the two comment dialogs against the MediaServer replacement. setUp starts a fresh
 * server, maps token tok1 to user 1 in its state, and stores that token and a user name in
 * UserInfoManager, so the dialogs' requests carry a token the server knows. Each test first taps
 * send with empty text and expects a toast. It then enters text, waits on the main looper for the
 * answer and reads the newest entry of the server's comments array to check what was posted.
 */
package com.video.meng.guo.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.video.meng.guo.R;
import com.video.meng.guo.TestSupport;
import com.video.meng.guo.manager.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mediaserver.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogsTest {
    private MediaServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The state object is locked while it is changed, matching the lock taken in lastComment.
        synchronized (server.state()) {
            server.state().getAsJsonObject("tokens").addProperty("tok1", 1);
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserInfoManager.getInstance(activity).setToken("tok1");
        UserInfoManager.getInstance(activity).setUserName("test");
    }

    /**
     * Returns the last element of comments. On an empty array get(-1) would throw, so it is called
     * only after a post has succeeded.
     */
    private JsonObject lastComment() {
        synchronized (server.state()) {
            JsonArray comments = server.state().getAsJsonArray("comments");
            return comments.get(comments.size() - 1).getAsJsonObject();
        }
    }

    @Test
    public void publishRefusesEmptyThenPublishes() {
        CommentPublishDialog dialog = new CommentPublishDialog();
        Bundle bundle = new Bundle();
        // The video id 1 given here must reappear as vod_id in the posted comment.
        bundle.putInt("vedioId", 1);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "CommentPublishDialog");
        shadowOf(Looper.getMainLooper()).idle();
        View publish = dialog.getDialog().findViewById(R.id.tv_publish);
        publish.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getDialog().findViewById(R.id.et_comment)).setText("好片");
        publish.performClick();
        // The wait ends only when the success toast has shown and the dialog has dismissed itself,
        // so a null getDialog() confirms the close. A pid of 0 marks a top-level comment, unlike
        // the reply in the next test.
        TestSupport.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && dialog.getDialog() == null);
        assertEquals("好片", lastComment().get("content").getAsString());
        assertEquals(0, lastComment().get("pid").getAsInt());
        assertEquals(1, lastComment().get("vod_id").getAsInt());
    }

    @Test
    public void detailShowsCommentRepliesImagesAndSendsReply() {
        Bundle bundle = new Bundle();
        bundle.putString("content", "画面很美");
        bundle.putInt("id", 1);
        bundle.putInt("videoId", 1);
        // sub carries the existing replies as a JSON string: one reply by test.
        bundle.putString("sub", "[{\"id\":2,\"name\":\"test\",\"content\":\"同感\",\"is_zan\":false,\"zan\":0}]");
        // The image list is comma-separated with a trailing comma. Two image views are expected,
        // so the empty piece after the last comma yields no view.
        bundle.putString("imgStr", "https://img.example/1a.jpg,https://img.example/1b.jpg,");
        bundle.putInt("height", 800);
        CommentDetailDialog dialog = new CommentDetailDialog();
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "CommentDetailDialog");
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getDialog().getWindow().getDecorView();
        LinearLayout replies = view.findViewById(R.id.ll_sub);
        assertEquals("画面很美", ((TextView) view.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(2, ((LinearLayout) view.findViewById(R.id.ll_imgs)).getChildCount());
        // Each reply is shown as the name, a full-width colon, then the content.
        assertEquals("test：同感", ((TextView) replies.getChildAt(0)).getText().toString());

        view.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.et_reply)).setText("我也觉得");
        view.findViewById(R.id.tv_send).performClick();
        // The reply is appended as a second child after the server answers. Its name is the user
        // name set in setUp, and its pid equals the comment id 1 from the bundle.
        TestSupport.waitFor(() -> replies.getChildCount() == 2);
        assertEquals("test：我也觉得", ((TextView) replies.getChildAt(1)).getText().toString());
        assertEquals("我也觉得", lastComment().get("content").getAsString());
        assertEquals(1, lastComment().get("pid").getAsInt());
    }
}
