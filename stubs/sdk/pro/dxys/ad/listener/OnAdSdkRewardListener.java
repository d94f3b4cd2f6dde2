// Stand-in for the ad SDK pro.dxys.ad, which can't be had here.
package pro.dxys.ad.listener;

public interface OnAdSdkRewardListener {
    void onAdLoad();

    void onVideoCached();

    void onAdShow();

    void onAdClick();

    void onVideoComplete();

    void onReward();

    void onAdClose(boolean voluntary);

    void onError(String msg);
}
