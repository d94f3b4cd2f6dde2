/*
 * Drives two list adapters inside real RecyclerViews on a Robolectric activity and records what
 * their click listeners report. The comment adapter gets a list parsed from JSON and is checked
 * for the like toggle's enabled state, the like count and the answer click. The popup adapter is
 * checked for marking the current source and for reporting a pick whose callback closes the
 * window. Every callback appends a string to calls, so each test compares one ordered list at the
 * end.
 */
package com.video.meng.guo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.video.meng.guo.R;
import com.video.meng.guo.bean.CommentBean;
import com.video.meng.guo.bean.StringUrlBean;
import com.video.meng.guo.dialog.PlayerDialogsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerAdaptersTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /**
     * The list is laid out at a fixed 1080 by 1920 before the holder is looked up, because a
     * RecyclerView creates no view holders until it is measured and laid out; without this the
     * lookup returns null and itemView throws.
     */
    private View item(RecyclerView list, int position) {
        PlayerDialogsTest.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The list is not attached to any window, so item() has to lay it out by hand.
     */
    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        return list;
    }

    @Test
    public void commentAdapterLikeStateAndAnswer() {
        // One comment: id 7, three likes, not yet liked by this user, one reply and no images.
        List<CommentBean.ListBean> comments = new Gson().fromJson("{\"list\":[{\"id\":7,\"content\":\"好看\",\"zan\":3,"
                + "\"is_zan\":false,\"sub\":[{\"id\":8}],\"imgs\":[]}]}", CommentBean.class).getList();
        CommentShowAdapter adapter = new CommentShowAdapter(activity);
        adapter.setPathList(comments);
        // The listener records which view fired and, for the like row, whether that row was
        // enabled at the moment of the click, so the recorded order shows the toggle.
        adapter.setOnClickListener((view, bean) -> calls.add(view.getId() == R.id.ll_zan ? "zan:" + view.isEnabled()
                : view.getId() == R.id.ll_answer ? "answer:" + bean.getId() : "other"));
        View item = item(list(adapter), 0);
        TextView zan = item.findViewById(R.id.tv_zan);
        assertTrue(item.findViewById(R.id.ll_zan).isEnabled());
        // Trace: the first tap reports zan:true, disables the row and raises the count from 3 to
        // 4. The second tap still reaches the listener and reports zan:false, and the count
        // returns to 3.
        zan.performClick();
        assertFalse(item.findViewById(R.id.ll_zan).isEnabled());
        assertEquals("4", zan.getText().toString());
        zan.performClick();
        assertEquals("3", zan.getText().toString());
        item.findViewById(R.id.ll_answer).performClick();
        assertEquals(Arrays.asList("zan:true", "zan:false", "answer:7"), calls);
    }

    @Test
    public void sourcePopWindowMarksCurrentAndReportsPick() {
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_custom_popwindow, null);
        RecyclerView list = content.findViewById(R.id.dialog_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Two sources with empty urls. setCurrnt(1) marks the second one as current before the
        // adapter is attached.
        PopWindowAdapter adapter = new PopWindowAdapter(activity, Arrays.asList(new StringUrlBean(0, "", "线路一"), new StringUrlBean(0, "", "线路二")));
        adapter.setCurrnt(1);
        list.setAdapter(adapter);
        CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(activity).setView(content).size(300, 400).create()
                .showAsDropDown(activity.findViewById(android.R.id.content), 0, 20, 5);
        // The listener closes the popup itself, so the final isShowing check depends on this
        // callback having run.
        adapter.setOnItemClickListener((source, position) -> {
            calls.add(source.getTitle() + position);
            popWindow.dissmiss();
        });
        assertTrue(popWindow.getPopupWindow().isShowing());
        // Position 1 is the current source, so its row is selected. Position 0 is then clicked and
        // reported as its title followed by its index.
        assertTrue(item(list, 1).isSelected());
        item(list, 0).performClick();
        assertEquals(Arrays.asList("线路一0"), calls);
        assertFalse(popWindow.getPopupWindow().isShowing());
    }
}
