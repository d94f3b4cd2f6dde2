// Stand-in for the ad SDK pro.dxys.ad, which can't be had here: shared placeholder and callback code.
package pro.dxys.ad;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

final class AdStandIn {

    private static final String TAG = "pro.dxys.ad.placeholder";

    private AdStandIn() {
    }

    /** Runs the callbacks later on the main thread, like a real ad would. */
    static void post(Runnable callbacks) {
        new Handler(Looper.getMainLooper()).post(callbacks);
    }

    static void postDelayed(Runnable callbacks, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(callbacks, delayMillis);
    }

    /** Puts one placeholder view marked as an ad into the container, replacing an earlier one. */
    static View showIn(ViewGroup container) {
        if (container == null) {
            return null;
        }
        removeFrom(container);
        TextView ad = new TextView(container.getContext());
        ad.setTag(TAG);
        ad.setText("广告");
        ad.setContentDescription("ad");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.LTGRAY);
        container.addView(ad, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return ad;
    }

    static void removeFrom(ViewGroup container) {
        if (container == null) {
            return;
        }
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (TAG.equals(container.getChildAt(i).getTag())) {
                container.removeViewAt(i);
            }
        }
    }
}
