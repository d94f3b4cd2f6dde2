// Stand-in for the ad SDK pro.dxys.ad, which can't be had here.
package pro.dxys.ad.listener;

public interface OnAdSdkSplashListener {
    void onAdLoaded();

    void onAdShow();

    void onAdClick();

    void onComplete(Boolean reverse, String from);
}
