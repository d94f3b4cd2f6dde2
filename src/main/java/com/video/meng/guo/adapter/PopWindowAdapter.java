/*
 * Lists playback sources with a Glide-loaded icon and a title. It marks the row at current as
 * selected and reports clicks with the source and its position. The source list is the caller's
 * own object, used without copying. setCurrnt moves the selection and redraws every row.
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
import com.video.meng.guo.bean.StringUrlBean;

import java.util.List;

/**
 * 播放源弹窗的列表：图标、名称，当前播放源选中
 */
public class PopWindowAdapter extends RecyclerView.Adapter<PopWindowAdapter.ViewHolder> {
    private final Context context;
    /**
     * The same list the caller passed in; edits the caller makes show after a notify, and null is
     * allowed.
     */
    private final List<StringUrlBean> dataList;
    /**
     * Index of the selected row, 0 until setCurrnt is called; a value out of range selects
     * nothing.
     */
    private int current = 0;
    private OnItemClickListener<StringUrlBean> onItemClickListener;

    public PopWindowAdapter(Context context, List<StringUrlBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setCurrnt(int current) {
        this.current = current;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<StringUrlBean> listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pop_window, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StringUrlBean bean = dataList.get(position);
        // The same drawable serves as placeholder and error image, so a missing or failed icon
        // still shows the default.
        Glide.with(context).load(bean.getImgUrl()).placeholder(R.drawable.icon_popwindow_mguo)
                .error(R.drawable.icon_popwindow_mguo).into(holder.ivIcon);
        holder.tvTitle.setText(bean.getTitle());
        // Selection is set on the whole row, so the item layout's selected state drives the
        // highlight.
        holder.itemView.setSelected(position == current);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(bean, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_source_icon);
            tvTitle = itemView.findViewById(R.id.tv_source_title);
        }
    }
}
