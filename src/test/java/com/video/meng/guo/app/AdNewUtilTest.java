/*
 * Checks that each AdNewUtil request finishes. With an empty ad id, the splash and interaction
 * requests call their listener at once. With ids set, every request either calls its listener or
 * puts a placeholder view marked "ad" into its container. All listeners append to one list, so the
 * order in which they fire is part of the check.
 */
package com.video.meng.guo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdNewUtilTest {

    @Test
    public void everyAdReachesItsListenerOrShowsItsPlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout feed = new FrameLayout(activity);
        FrameLayout banner = new FrameLayout(activity);
        List<String> completed = new ArrayList<>();

        // With empty ids both listeners have already run synchronously, before any looper idling,
        // as the assertion right after shows.
        AdNewUtil.SPLASH_AD_ID = "";
        AdNewUtil.requestSplashAd(activity, new FrameLayout(activity), () -> completed.add("no splash id"));
        AdNewUtil.INTER_AD_ID = "";
        AdNewUtil.requestInteractionAd(activity, () -> completed.add("no interaction id"));
        assertEquals(Arrays.asList("no splash id", "no interaction id"), completed);

        AdNewUtil.SPLASH_AD_ID = "1102";
        AdNewUtil.INTER_AD_ID = "1103";
        AdNewUtil.requestSplashAd(activity, new FrameLayout(activity), () -> completed.add("splash"));
        AdNewUtil.requestInteractionAd(activity, () -> completed.add("interaction"));
        AdNewUtil.setStremAdvert(activity, new FrameLayout(activity), () -> completed.add("feed"));
        AdNewUtil.setStremAdvert(activity, feed);
        AdNewUtil.requestRewardAd(activity, () -> completed.add("reward"));
        AdNewUtil.requestFullAd(activity, () -> completed.add("full screen"));
        AdNewUtil.requestBannerAd(activity, banner);
        // Three seconds of main-looper time let the delayed callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The splash request, though made first, is expected to complete last, after every request
        // made after it.
        assertEquals(Arrays.asList("no splash id", "no interaction id", "interaction", "feed", "reward", "full screen", "splash"), completed);
        // The two-argument setStremAdvert and requestBannerAd take no listener, so their result
        // shows only as the first child of the container.
        assertEquals("ad", feed.getChildAt(0).getContentDescription());
        assertEquals("ad", banner.getChildAt(0).getContentDescription());
    }
}
