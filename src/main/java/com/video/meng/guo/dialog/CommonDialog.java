/*
 * Static helpers that build and show stock AlertDialogs. One is a two-button confirm box that
 * forwards each button to a listener. The other is a single-choice list of play sources that
 * reports the tapped item and its index.
 */
package com.video.meng.guo.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.video.meng.guo.Icontract.OnItemClickListener;
import com.video.meng.guo.bean.StringUrlBean;

import java.util.List;

/**
 * 通用弹框：确认框、列表选择框
 */
public class CommonDialog {

    public static void showConfirmDialog(Activity activity, String title, String message, String ok, String cancel,
                                         OnDialogEnterClickListener listener) {
        // listener is called without a null check, so callers must always pass one.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, (dialog, which) -> listener.onEnterClick())
                .setNegativeButton(cancel, (dialog, which) -> listener.onCancelClick())
                .show();
    }

    /**
     * 列表选择框（播放源）；AlertDialog 有 message 时不显示列表，所以 message 不用
     */
    public static void showListDialog(Activity activity, String title, String message, List<StringUrlBean> list,
                                      OnItemClickListener<StringUrlBean> listener) {
        // Titles are copied in list order, so the index from a click maps straight back to
        // list.get(which); an empty list shows a dialog with no rows.
        String[] titles = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            titles[i] = list.get(i).getTitle();
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(titles, (dialog, which) -> listener.onItemClick(list.get(which), which))
                .show();
    }

    public interface OnDialogEnterClickListener {
        void onEnterClick();

        void onCancelClick();
    }
}
