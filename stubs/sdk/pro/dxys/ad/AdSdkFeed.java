// Stand-in for the ad SDK pro.dxys.ad, which can't be had here: a feed ad that renders, shows and closes.
package pro.dxys.ad;

import android.app.Activity;
import android.view.ViewGroup;

import pro.dxys.ad.listener.OnAdSdkFeedListener;

public final class AdSdkFeed {

    private AdSdkFeed() {
    }

    /** The placeholder stays in the container after the callbacks. */
    public static void showOne(Activity activity, ViewGroup container, final OnAdSdkFeedListener listener) {
        AdStandIn.showIn(container);
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onRender();
                listener.onAdShow();
                listener.onAdClose();
            }
        });
    }
}
