/*
 * Shows episode names in rows, marks the entry at currentPosition as selected and sets each row's
 * width from the isTv flag. The adapter keeps its own copy of the names. Every setter redraws all
 * rows, and a click reports the bound name together with its position at click time.
 */
package com.video.meng.guo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.meng.guo.Icontract.OnItemClickListener;
import com.video.meng.guo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧集列表：每集名称，当前集选中
 */
public class PlayTVEpisodesAdapter extends RecyclerView.Adapter<PlayTVEpisodesAdapter.ViewHolder> {
    private final Context context;
    private final List<String> dataList = new ArrayList<>();
    /**
     * Starts true, so rows take the fixed dimension until setTv(false) is called.
     */
    private boolean isTv = true;
    /**
     * Defaults to the first entry; a value outside the list marks no row.
     */
    private int currentPosition = 0;
    private OnItemClickListener<String> onItemClickListener;

    public PlayTVEpisodesAdapter(Context context) {
        this.context = context;
    }

    // 电视剧每集等宽，电影按名称宽度
    public void setTv(boolean tv) {
        isTv = tv;
        notifyDataSetChanged();
    }

    public void setAllDataList(List<String> list) {
        dataList.clear();
        // A null list clears the rows instead of failing.
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tv_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String episode = dataList.get(position);
        holder.tvEpisode.setText(episode);
        holder.tvEpisode.setSelected(position == currentPosition);
        // Set on every bind because recycled views keep the width of their previous row.
        holder.tvEpisode.getLayoutParams().width = isTv
                ? context.getResources().getDimensionPixelSize(R.dimen.episode_tv_width)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The name is the one bound to this row, while getAdapterPosition gives the
                // current position, or NO_POSITION if the row is no longer in the adapter.
                onItemClickListener.onItemClick(episode, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvEpisode;

        ViewHolder(View itemView) {
            super(itemView);
            tvEpisode = itemView.findViewById(R.id.tv_episode);
        }
    }
}
