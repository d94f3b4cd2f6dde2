// Stand-in for the ad SDK pro.dxys.ad, which can't be had here.
package pro.dxys.ad.listener;

public interface OnAdSdkFullScreenListener {
    void onLoaded();

    void onVideoCached();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onError(String msg);
}
