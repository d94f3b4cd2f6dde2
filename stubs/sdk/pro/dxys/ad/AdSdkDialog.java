// Stand-in for the ad SDK pro.dxys.ad, which can't be had here: a dialog ad that loads, shows and closes.
package pro.dxys.ad;

import android.app.Activity;

import pro.dxys.ad.listener.OnAdSdkDialogListener;

public class AdSdkDialog {

    private final OnAdSdkDialogListener listener;

    public AdSdkDialog(Activity activity, OnAdSdkDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded();
                listener.onAdShow();
                listener.onAdClose();
            }
        });
    }
}
