// Stand-in for the ad SDK pro.dxys.ad, which can't be had here: a banner that loads and shows (no refresh).
package pro.dxys.ad;

import android.app.Activity;
import android.view.ViewGroup;

import pro.dxys.ad.listener.OnAdSdkBannerListener;

public class AdSdkBanner {

    private final OnAdSdkBannerListener listener;
    private int refreshTime;

    public AdSdkBanner(Activity activity, OnAdSdkBannerListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(int seconds) {
        refreshTime = seconds;
    }

    public void showIn(ViewGroup container) {
        AdStandIn.showIn(container);
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded();
                listener.onAdShow();
            }
        });
    }
}
