/*
 * Shows a video's details and cast in a full-width dialog at the bottom of the screen. The views
 * are looked up once in the constructor. setVideoDetail fills the text fields from a
 * VideoDetailBean, and setNewData rebuilds the actor rows. Both return the dialog, so calls can be
 * chained before show.
 */
package com.video.meng.guo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.meng.guo.R;
import com.video.meng.guo.bean.VideoActor;
import com.video.meng.guo.bean.VideoDetailBean;

import java.util.List;

/**
 * 影片简介弹框：名称、评分、类型、年份地区、简介、演员
 */
public class VideoDetailDialog extends Dialog {
    private final TextView tvName;
    private final TextView tvScore;
    private final TextView tvType;
    private final TextView tvMsg;
    private final TextView tvInfo;
    private final LinearLayout llActors;

    public VideoDetailDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_detail);
        tvName = findViewById(R.id.tv_name);
        tvScore = findViewById(R.id.tv_score);
        tvType = findViewById(R.id.tv_type);
        tvMsg = findViewById(R.id.tv_msg);
        tvInfo = findViewById(R.id.tv_info);
        llActors = findViewById(R.id.ll_actors);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public VideoDetailDialog setVideoDetail(VideoDetailBean bean) {
        // A null bean leaves every field with its previous text.
        if (bean != null) {
            tvName.setText(bean.getName());
            // The score goes through the detail_score format string rather than being shown raw.
            tvScore.setText(getContext().getString(R.string.detail_score, bean.getScore()));
            tvType.setText(bean.getType());
            tvMsg.setText(bean.getMsg());
            // A null info becomes an empty string before HTML parsing; Android N and later use the
            // two-argument fromHtml in legacy mode, and older versions have only the one-argument
            // form.
            String info = bean.getInfo() == null ? "" : bean.getInfo();
            // 简介是 HTML
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvInfo.setText(Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvInfo.setText(Html.fromHtml(info));
            }
        }
        return this;
    }

    public VideoDetailDialog setNewData(List<VideoActor> actors) {
        // Old rows are removed first, so each call replaces the cast; a null list leaves it empty.
        llActors.removeAllViews();
        if (actors != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (VideoActor actor : actors) {
                // The row is inflated with the container as parent but not attached, so it gets
                // LinearLayout params, and it is added explicitly below.
                View item = inflater.inflate(R.layout.item_video_actor, llActors, false);
                // The default head image shows until the actor picture loads.
                Glide.with(getContext()).load(actor.getImg()).placeholder(R.drawable.icon_default_head)
                        .into((ImageView) item.findViewById(R.id.iv_actor));
                ((TextView) item.findViewById(R.id.tv_actor_name)).setText(actor.getName());
                ((TextView) item.findViewById(R.id.tv_actor_role)).setText(actor.getRole());
                llActors.addView(item);
            }
        }
        return this;
    }
}
