/*
 * Episode picker placed at the end edge, at a fixed dimen width and full height, with four
 * episodes per row, for fullscreen playback.
 */
package com.video.meng.guo.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.video.meng.guo.R;

/**
 * 全屏选集：从右侧弹出
 */
public class RightSelectedTVEpisodeDialog extends SelectedTVEpisodeDialog {

    public RightSelectedTVEpisodeDialog(Context context) {
        super(context, 4, Gravity.END, context.getResources().getDimensionPixelSize(R.dimen.right_episode_width),
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
