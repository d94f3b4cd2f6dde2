// Stand-in for the CustomPopWindow library (com.example.zhouwei.library), which can't be had here:
// a small builder over android.widget.PopupWindow.
package com.example.zhouwei.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopWindow {

    private final PopupWindow popupWindow;

    private CustomPopWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        popupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
        return this;
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static class PopupWindowBuilder {

        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CustomPopWindow create() {
            PopupWindow window = new PopupWindow(context);
            window.setContentView(view);
            window.setWidth(width);
            window.setHeight(height);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            // A background is needed for taps outside to dismiss the window.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return new CustomPopWindow(window);
        }
    }
}
