/*
 * Binds video entries to grid cells that show cover, name and remarks, and passes clicks to an
 * OnItemClickListener. setAllDataList copies the given entries into the adapter's own list. Later
 * edits to the caller's list therefore have no effect until that list is passed in again. Covers
 * load through Glide, with the launcher icon as placeholder.
 */
package com.video.meng.guo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.meng.guo.Icontract.OnItemClickListener;
import com.video.meng.guo.R;
import com.video.meng.guo.bean.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片宫格：首页列表与播放页的猜你喜欢
 */
public class VideoLikeAdapter extends RecyclerView.Adapter<VideoLikeAdapter.ViewHolder> {
    private final Context context;
    /**
     * Owned by the adapter, replaced only through setAllDataList, and never null.
     */
    private final List<VideoDetailBean.LikesBean> dataList = new ArrayList<>();
    private OnItemClickListener<VideoDetailBean.LikesBean> onItemClickListener;

    public VideoLikeAdapter(Context context) {
        this.context = context;
    }

    public void setAllDataList(List<VideoDetailBean.LikesBean> list) {
        dataList.clear();
        // A null list leaves the grid empty.
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<VideoDetailBean.LikesBean> listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_like, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoDetailBean.LikesBean item = dataList.get(position);
        holder.tvName.setText(item.getName());
        holder.tvRemarks.setText(item.getRemarks());
        // When a recycled cell is bound again, Glide cancels that view's earlier load as the new
        // one targets the same view.
        Glide.with(context).load(item.getImg()).placeholder(R.mipmap.ic_launcher).into(holder.ivCover);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // getAdapterPosition is read at click time and can be NO_POSITION if the entry was
                // removed after binding; item is the entry bound to this cell.
                onItemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvName;
        TextView tvRemarks;

        ViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvRemarks = itemView.findViewById(R.id.tv_remarks);
        }
    }
}
