// Stand-in for the ad SDK pro.dxys.ad, which can't be had here: a full-screen ad that loads, shows and closes.
package pro.dxys.ad;

import android.app.Activity;

import pro.dxys.ad.listener.OnAdSdkFullScreenListener;

public class AdSdkFullScreen {

    private final OnAdSdkFullScreenListener listener;

    public AdSdkFullScreen(Activity activity, OnAdSdkFullScreenListener listener) {
        this.listener = listener;
    }

    public void show() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded();
                listener.onVideoCached();
                listener.onAdShow();
                listener.onAdClose();
            }
        });
    }
}
