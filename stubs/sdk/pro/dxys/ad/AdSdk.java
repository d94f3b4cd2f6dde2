// Stand-in for the ad SDK pro.dxys.ad, which can't be had here: init always succeeds.
package pro.dxys.ad;

import android.app.Application;

public final class AdSdk {

    public interface OnAdSdkInitListener {
        void onSuccess();

        void onFailed();
    }

    private AdSdk() {
    }

    public static void init(Application app, String appId, final OnAdSdkInitListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }
}
