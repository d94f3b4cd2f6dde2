/*
 * Bottom-docked input dialog for one danmu message. The send button trims the text, rejects empty
 * input with a toast, hands the text to the registered listener and closes. It sends nothing
 * itself; the listener set through setSendDanmuListener decides what sending does.
 */
package com.video.meng.guo.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.video.meng.guo.R;
import com.video.meng.guo.utils.ToastUtil;

/**
 * 输入弹幕，交给 SendDanmuListener 发送
 */
public class SendDanmuDialog extends DialogFragment {
    /**
     * Optional: with no listener, the text is dropped but the dialog still closes.
     */
    private SendDanmuListener sendDanmuListener;

    /**
     * Held in a plain field rather than the arguments, so a recreated fragment has none until it
     * is set again.
     */
    public void setSendDanmuListener(SendDanmuListener listener) {
        sendDanmuListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_send_danmu, container, false);
        EditText etDanmu = view.findViewById(R.id.et_danmu);
        view.findViewById(R.id.tv_send).setOnClickListener(v -> {
            String danmu = etDanmu.getText().toString().trim();
            if (TextUtils.isEmpty(danmu)) {
                ToastUtil.showMsgToast(R.string.danmu_empty);
                return;
            }
            if (sendDanmuListener != null) {
                sendDanmuListener.sendDanmu(danmu);
            }
            // Reached only with non-empty text; the empty case returns earlier and keeps the
            // dialog open.
            dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface SendDanmuListener {
        void sendDanmu(String danmu);
    }
}
