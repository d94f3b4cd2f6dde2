/*
 * Tests the launch screen against the server replacement. The screen reads ad ids from the server
 * into SpUtil and AdNewUtil, asks for permissions, shows a splash or launch ad with a countdown,
 * and opens MainActivity. setUp starts a fresh server, and tearDown clears the proxy properties
 * that one test sets. Started activities are read from the shadow activity's queue, so tests drain
 * it before the step they check. runCountdown advances the main-looper clock in half-second steps,
 * with short real sleeps so that network answers can arrive.
 */
package com.video.meng.guo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.meng.guo.R;
import com.video.meng.guo.TestSupport;
import com.video.meng.guo.app.AdNewUtil;
import com.video.meng.guo.config.Constant;
import com.video.meng.guo.home.MainActivity;
import com.video.meng.library.Util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;

import mediaserver.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Gives the next started intent as its class name, or as its action when it has no component,
     * as with a permission request. Returns null once the queue is empty.
     */
    private static String nextStarted(LaunchActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /**
     * Empties the queue of started intents so that later checks see only what comes next.
     */
    private static void drainStarted(LaunchActivity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /**
     * Granting these six permissions in advance lets the countdown run without waiting for a
     * permission answer.
     */
    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /** Advances the clock in steps while requests answer, recording the countdown texts until the last one. */
    private static List<String> runCountdown(LaunchActivity activity, int steps, String last) throws InterruptedException {
        TextView skip = activity.findViewById(R.id.tv_ad_seconed);
        List<String> texts = new ArrayList<>();
        // Stops after the given number of steps or once last has been seen. A text is recorded
        // only when it changes, so a text held over several steps appears once.
        for (int i = 0; i < steps && !texts.contains(last); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(skip.getText().toString())) {
                texts.add(skip.getText().toString());
            }
            // A short real sleep gives network answers time to reach the looper between clock
            // steps.
            Thread.sleep(30);
        }
        return texts;
    }

    @Test
    public void firstRunCachesTheAdIdsAsksPermissionsShowsTheSplashAndOpensHome() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The permission request marks that the start-up request has been answered, so the cached
        // ids now come from the server's data.
        TestSupport.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals("1101", SpUtil.getString(activity, "mediaId"));
        assertEquals("1102", AdNewUtil.SPLASH_AD_ID);
        assertEquals("1105", SpUtil.getString(activity, "fullScreenId"));
        assertEquals("ad", ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildAt(0).getContentDescription());
        // Three seconds of clock time let the splash finish; home then opens and the launch screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedOrEmptyAnswerOpensHome() {
        // Nothing listens on loopback port 1, so the request fails. The screen still opens home
        // and caches no media id.
        Constant.BASE_URL = "http://127.0.0.1:1/";
        LaunchActivity failed = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TestSupport.waitFor(failed::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(failed));
        assertEquals("", SpUtil.getString(failed, "mediaId"));

        // An empty ssp object makes the server answer without ad data, and that also leads home.
        server.state().add("ssp", new JsonObject());
        Constant.BASE_URL = server.baseUrl();
        LaunchActivity noData = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TestSupport.waitFor(noData::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(noData));
    }

    @Test
    public void laterRunsStartFromTheCacheAndOnlyRefreshIt() {
        // Values cached by an earlier run are loaded into AdNewUtil at once, with no network
        // answer needed.
        SpUtil.setString(RuntimeEnvironment.getApplication(), "mediaId", "old");
        SpUtil.setString(RuntimeEnvironment.getApplication(), "splashID", "9");
        Constant.BASE_URL = "http://127.0.0.1:1/";
        LaunchActivity offline = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals("old", AdNewUtil.MEDIA_ID);
        assertEquals("9", AdNewUtil.SPLASH_AD_ID);
        TestSupport.waitFor(() -> shadowOf(offline).getLastRequestedPermission() != null);
        drainStarted(offline);

        Constant.BASE_URL = server.baseUrl();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Once online, the cache is refreshed to the server's value. The permission request is
        // then the only start in the queue, so home is not opened in this step.
        TestSupport.waitFor(() -> "1101".equals(SpUtil.getString(activity, "mediaId")) && shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(activity));
        assertNull(nextStarted(activity));
    }

    @Test
    public void aProxyOrACaptureToolClosesTheScreen() {
        // With a JVM HTTP proxy set, the screen refuses with a toast and finishes. tearDown is
        // called midway to clear the proxy, so the second case checks the installed package alone.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        LaunchActivity proxied = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals("请勿使用代理或抓包工具", ShadowToast.getTextOfLatestToast());
        assertTrue(proxied.isFinishing());

        tearDown();
        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.guoshi.httpcanary";
        // Having a package with this name installed is enough to make the screen finish.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tool);
        LaunchActivity captured = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(captured.isFinishing());
    }

    @Test
    public void theLaunchAdCountsDownAndOpensHome() throws Exception {
        grantPermissions();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Expected trace: empty before the ad loads, the bare skip label, then 5 down to 1, one
        // count per second.
        List<String> texts = runCountdown(activity, 40, "跳过 1");
        assertEquals(Arrays.asList("", "跳过", "跳过 5", "跳过 4", "跳过 3", "跳过 2", "跳过 1"), texts);
        drainStarted(activity);
        // One more second after the count of 1 opens home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void theAdTapsOpenHomeAndTheAdPage() throws Exception {
        grantPermissions();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Stops at the first count, so the taps happen while the ad is showing.
        runCountdown(activity, 12, "跳过 5");
        drainStarted(activity);
        // Tapping the ad queues a view intent for the ad url first and home second, in that order.
        activity.findViewById(R.id.imv_ad).performClick();
        assertEquals("https://ad.example/launch", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the skip label also opens home.
        activity.findViewById(R.id.tv_ad_seconed).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity));

        // With the url removed from the server's ad, tapping the ad starts nothing.
        server.state().getAsJsonObject("adverts").getAsJsonObject("launchAd").remove("url");
        LaunchActivity noUrl = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        runCountdown(noUrl, 12, "跳过 5");
        drainStarted(noUrl);
        noUrl.findViewById(R.id.imv_ad).performClick();
        assertNull(nextStarted(noUrl));
    }

    @Test
    public void anUnansweredPermissionDialogStopsTheCountdownAndAsksAgain() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        List<String> texts = runCountdown(activity, 8, "跳过 5");
        // Without granted permissions the countdown never reaches 5; the re-grant toast shows and
        // a permission request is made again.
        assertEquals("请重新赋予应用权限", ShadowToast.getTextOfLatestToast());
        assertTrue(texts.toString(), !texts.contains("跳过 5"));
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // After ten more seconds, exactly one home start is expected among all queued intents, so
        // repeated permission requests do not open home twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int homes = 0;
        for (String started; (started = nextStarted(activity)) != null; ) {
            homes += MainActivity.class.getName().equals(started) ? 1 : 0;
        }
        assertEquals(1, homes);
    }
}
