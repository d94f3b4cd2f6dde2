// Stand-in for the ad SDK pro.dxys.ad, which can't be had here: a splash ad that loads, shows and completes.
package pro.dxys.ad;

import android.app.Activity;
import android.view.ViewGroup;

import pro.dxys.ad.listener.OnAdSdkSplashListener;

public class AdSdkSplash {
    private static final long SHOW_MILLIS = 3000;

    private final Activity activity;
    private final ViewGroup container;
    private final OnAdSdkSplashListener listener;

    public AdSdkSplash(Activity activity, ViewGroup container, OnAdSdkSplashListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    public void show() {
        AdStandIn.showIn(container);
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (closed()) return;
                listener.onAdLoaded();
                listener.onAdShow();
            }
        });
        // a splash ad stays on screen for a few seconds before it completes
        AdStandIn.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdStandIn.removeFrom(container);
                if (closed()) return;
                listener.onComplete(false, "splash");
            }
        }, SHOW_MILLIS);
    }

    /** an ad in a closed screen can't complete */
    private boolean closed() {
        return activity.isFinishing() || activity.isDestroyed();
    }
}
