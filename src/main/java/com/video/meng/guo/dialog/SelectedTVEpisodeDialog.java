/*
 * Base class for the episode pickers. It builds a titleless dialog with a grid RecyclerView whose
 * column count, window gravity and size come from the subclass. The episode list, the current
 * episode and click handling are passed straight through to the adapter.
 */
package com.video.meng.guo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.meng.guo.Icontract.OnItemClickListener;
import com.video.meng.guo.R;
import com.video.meng.guo.adapter.PlayTVEpisodesAdapter;

import java.util.List;

/**
 * 选集弹框：各集名称的网格，当前集选中；底部与右侧两种位置
 */
public abstract class SelectedTVEpisodeDialog extends Dialog {
    private final PlayTVEpisodesAdapter adapter;

    protected SelectedTVEpisodeDialog(Context context, int spanCount, int gravity, int width, int height) {
        super(context);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_episode);
        RecyclerView recyclerView = findViewById(R.id.rv_episode);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        adapter = new PlayTVEpisodesAdapter(context);
        recyclerView.setAdapter(adapter);
        Window window = getWindow();
        window.setGravity(gravity);
        window.setLayout(width, height);
    }

    public void setDataList(List<String> list) {
        adapter.setAllDataList(list);
    }

    /**
     * Marks which episode the adapter shows as selected, as an index into the list given to
     * setDataList.
     */
    public void setCurrentPosition(int position) {
        adapter.setCurrentPosition(position);
    }

    public void setOnItemSelectedClickListener(OnItemClickListener<String> listener) {
        adapter.setOnItemClickListener(listener);
    }
}
