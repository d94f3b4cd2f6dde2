// Stand-in for the ad SDK pro.dxys.ad, which can't be had here: a reward ad that plays to the end and rewards.
package pro.dxys.ad;

import android.app.Activity;

import pro.dxys.ad.listener.OnAdSdkRewardListener;

public class AdSdkReward {

    private final OnAdSdkRewardListener listener;

    public AdSdkReward(Activity activity, OnAdSdkRewardListener listener) {
        this.listener = listener;
    }

    public void show() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoad();
                listener.onVideoCached();
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onReward();
                listener.onAdClose(false);
            }
        });
    }
}
