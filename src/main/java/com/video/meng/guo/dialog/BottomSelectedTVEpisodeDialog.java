/*
 * Episode picker docked to the bottom of the screen, full width and as tall as its content,
 * showing five episodes per row.
 */
package com.video.meng.guo.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * 竖屏选集：从底部弹出
 */
public class BottomSelectedTVEpisodeDialog extends SelectedTVEpisodeDialog {

    public BottomSelectedTVEpisodeDialog(Context context) {
        super(context, 5, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
