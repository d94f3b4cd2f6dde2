/*
 * Binds comment items into rows and keeps the like state locally. toggledIds records the comments
 * whose like was flipped on this page, and showZan derives the shown state and count from the
 * server values plus that set. A tap on the like count first notifies the listener, then flips the
 * set entry and redraws the row, so the count changes without reloading the list. setPathList
 * replaces the data and forgets every local flip.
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
import com.video.meng.guo.R;
import com.video.meng.guo.bean.CommentBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 评论列表：头像、昵称、内容、时间、点赞（ll_zan enabled = 可点赞，disabled = 已赞）、回复
 */
public class CommentShowAdapter extends RecyclerView.Adapter<CommentShowAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied; edits the caller makes show up after a notify.
     */
    private List<CommentBean.ListBean> pathList = new ArrayList<>();
    // 在本页点过赞或取消过赞的评论 id（与服务器给的 is_zan 相反）
    private final Set<Integer> toggledIds = new HashSet<>();
    private OnClickListener onClickListener;

    public CommentShowAdapter(Context context) {
        this.context = context;
    }

    public void setPathList(List<CommentBean.ListBean> list) {
        pathList = list == null ? new ArrayList<>() : list;
        // The flips belong to the previous list's ids, so they are dropped along with it.
        toggledIds.clear();
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommentBean.ListBean bean = pathList.get(position);
        Glide.with(context).load(bean.getUser_portrait()).placeholder(R.drawable.icon_default_head).into(holder.ivPortrait);
        holder.tvName.setText(bean.getName());
        holder.tvContent.setText(bean.getContent());
        holder.tvTime.setText(bean.getTime());
        // Reply count is the size of sub; a null sub is shown as 0.
        holder.tvAnswer.setText(String.valueOf(bean.getSub() == null ? 0 : bean.getSub().size()));
        showZan(holder, bean);
        // 点击由 tv_zan 接收（已赞时 ll_zan 为 disabled，收不到点击），回调时交出 ll_zan
        holder.tvZan.setOnClickListener(v -> {
            // Called before the flip, so the listener sees ll_zan's enabled state from before the
            // tap.
            if (onClickListener != null) {
                onClickListener.onClick(holder.llZan, bean);
            }
            // Toggles membership: remove succeeds on a second tap, which restores the server
            // state.
            if (!toggledIds.remove(bean.getId())) {
                toggledIds.add(bean.getId());
            }
            showZan(holder, bean);
        });
        holder.llAnswer.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v, bean);
            }
        });
    }

    private void showZan(ViewHolder holder, CommentBean.ListBean bean) {
        boolean toggled = toggledIds.contains(bean.getId());
        // liked is is_zan exclusive-or toggled, and the count moves by one only when the comment
        // is flipped. Example: with server is_zan false and zan 5, one tap gives liked true and 6.
        // With server is_zan true and zan 5, one tap gives liked false and 4.
        boolean liked = bean.isIs_zan() != toggled;
        int zan = bean.getZan();
        if (toggled) {
            zan += liked ? 1 : -1;
        }
        holder.llZan.setEnabled(!liked);
        holder.tvZan.setText(String.valueOf(zan));
    }

    @Override
    public int getItemCount() {
        return pathList.size();
    }

    public interface OnClickListener {
        void onClick(View view, CommentBean.ListBean bean);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPortrait;
        final TextView tvName;
        final TextView tvContent;
        final TextView tvTime;
        final View llZan;
        final TextView tvZan;
        final View llAnswer;
        final TextView tvAnswer;

        ViewHolder(View itemView) {
            super(itemView);
            ivPortrait = itemView.findViewById(R.id.iv_portrait);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            llZan = itemView.findViewById(R.id.ll_zan);
            tvZan = itemView.findViewById(R.id.tv_zan);
            llAnswer = itemView.findViewById(R.id.ll_answer);
            tvAnswer = itemView.findViewById(R.id.tv_answer);
        }
    }
}
