/*
 * Runs AdController as a host app would, under Robolectric: setUp builds it on a fresh activity
 * with no positions, each test loads and shows one kind of ad, lets the main looper run with idle
 * so answers and timers arrive, then checks three things: the order of callback calls in calls,
 * the views in the containers, and the lines logged under the tag Analytics.
 */
package com.mellador.unionsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellador.unionsdk.callback.AdLoadCallback;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.model.PosInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each job as a host app runs it: an AdController on an activity, the com.qq.e stand-in answering
 * on the main looper, and the analytics events read from the log.
 */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    private Activity activity;
    private AdController controller;
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback appends one string, so a whole sequence, repeats and order included, is
     * checked with one List.of comparison.
     */
    private final AdLoadCallback callback = new AdLoadCallback() {
        @Override
        public void onLoaded(Platform platform, boolean fromCache) {
            calls.add("loaded " + platform.posId + " " + fromCache);
        }

        @Override
        public void onFailed(Platform platform) {
            calls.add("failed " + platform.posId);
        }

        @Override
        public void onClosed() {
            calls.add("closed");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new AdController(activity, "app1", new PosInfo[0], new PosInfo[0], new PosInfo[0], new PosInfo[0]);
        // The fill listener writes into the same list, so tests also check that it fires before
        // the load callback's closed.
        controller.setFillListener(isFeed -> calls.add("fill closed " + isFeed));
    }

    @After
    public void tearDown() {
        // AdConfig is one shared instance, so a size set by one test would carry into the next; 0,
        // 0 puts it back to unset.
        AdConfig.getInstance().setBannerSize(0, 0);
    }

    private static void idle(int seconds) {
        // Runs every main looper task due within the given seconds; idle(0) runs only the tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String events() {
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) events.append(item.msg).append('\n');
        return events.toString();
    }

    private static void assertSent(String... expected) {
        // A substring test per event, so the order between events is not checked and any longer
        // line containing the text also matches.
        for (String event : expected) assertTrue(event + " in\n" + events(), events().contains(event));
    }

    private static int count(String event) {
        // The event is a regex and the limit -1 keeps trailing empty pieces, so the count is
        // pieces minus one: "x a x" split on "x" gives three pieces, count 2.
        return events().split(event, -1).length - 1;
    }

    private static View closeControl(View ad) {
        // The close control is taken to be the ad view's first child.
        return ((ViewGroup) ad).getChildAt(0);
    }

    private View topView() {
        // The last child of the content view is the view added most recently, here the full-screen
        // ad added after the three containers.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void startSetsUpTheSdkAndPlacesTheContainers() {
        View content = activity.findViewById(android.R.id.content);
        assertSame(content, controller.bannerContainer.getParent());
        assertSame(content, controller.feedContainer.getParent());
        assertSame(content, controller.splashContainer.getParent());
        // An empty app id makes the next splash load answer failed rather than loaded.
        controller.initSdk(activity, "");
        controller.loadSplashAd(new Platform("s1", "splash"), callback, 0);
        idle(0);
        assertEquals(List.of("failed s1"), calls);
    }

    @Test
    public void bannerLoadsShowsAndCloses() {
        Platform banner = new Platform("b1", "banner");
        controller.loadBannerAd(banner, callback, 0);
        // The second load of the same position is expected to answer from cache, as "loaded b1
        // true".
        controller.loadBannerAd(banner, callback, 0);
        controller.showBannerAd("b1", "banner");
        idle(0);
        View ad = controller.bannerContainer.getChildAt(0);
        // A click on the ad records no call; the close control gives fill closed false before
        // closed, empties the container and clears the cached banner.
        ad.performClick();
        closeControl(ad).performClick();
        assertEquals(List.of("loaded b1 false", "loaded b1 true", "fill closed false", "closed"), calls);
        assertSent("tsa_ad_request {ID=banner}", "tsa_ad_fill {ID=b1}", "ad_click_request_time {ID=banner}",
                "tsa_ad_impression {ID=b1}", "tsa_ad_click {ID=banner, kind=banner}");
        assertEquals(0, controller.bannerContainer.getChildCount());
        assertNull(controller.getCachedAd("b1", false));
    }

    @Test
    public void splashLoadsShowsAndDismisses() {
        controller.loadSplashAd(new Platform("s1", "splash"), callback, 0);
        idle(0);
        assertEquals(List.of("loaded s1 false"), calls);
        controller.showSplashAd("s1");
        idle(0);
        assertEquals(1, controller.splashContainer.getChildCount());
        assertSent("tsa_ad_request {ID=splash}", "tsa_ad_fill {ID=splash}", "tsa_ad_impression {ID=splash}",
                "splash_show", "tsa_ad_expose {ID=splash}");
        // The splash counts down five ticks of one second each; the tick after the last, at five
        // seconds, dismisses it, so idle(5) ends it.
        idle(5);
        assertEquals(0, controller.splashContainer.getChildCount());
        assertSent("splash_dismiss");
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        controller.loadInterstitialAd(new Platform("i1", "inter"), callback, 0);
        idle(0);
        controller.showInterstitialAd("i1");
        idle(0);
        View ad = topView();
        ad.performClick();
        closeControl(ad).performClick();
        // Closing must detach the full-screen view from its parent, and only the load reaches
        // calls.
        assertNull(ad.getParent());
        assertEquals(List.of("loaded i1 false"), calls);
        assertSent("tsa_ad_fill {ID=inter}", "tsa_ad_impression {ID=inter}", "interstitial_show",
                "tsa_ad_click {ID=inter, kind=interstitial}", "interstitial_close");
    }

    @Test
    public void rewardVideoLoadsShowsRewardsAndCloses() {
        controller.loadRewardVideoAd(new Platform("r1", "reward"), callback, 0);
        idle(0);
        controller.showRewardVideoAd("r1");
        idle(0);
        View ad = topView();
        ad.performClick();
        // Three seconds of idling let the video finish, so the reward events are sent before the
        // close control is pressed.
        idle(3);
        closeControl(ad).performClick();
        assertNull(ad.getParent());
        assertEquals(List.of("loaded r1 false"), calls);
        assertSent("tsa_ad_fill {ID=reward}", "tsa_ad_impression {ID=reward}", "reward_video_show",
                "tsa_ad_expose {ID=reward}", "tsa_ad_click {ID=reward, kind=rewardVideo}",
                "tsa_ad_reward_done {ID=reward}", "reward_video_reward", "reward_video_close");
    }

    @Test
    public void feedLoadsShowsAndCloses() {
        controller.loadNativeExpressAd(new Platform("f1", "feed"), 0, 0, callback, 0);
        idle(0);
        controller.showFeedAd(null, "f1", 0, 0, "feed");
        idle(0);
        // With offsets 0, 0 the feed container keeps its bottom-centre gravity.
        assertEquals(Gravity.CENTER | Gravity.BOTTOM,
                ((FrameLayout.LayoutParams) controller.feedContainer.getLayoutParams()).gravity);
        closeControl(controller.feedContainer.getChildAt(0)).performClick();
        assertEquals(0, controller.feedContainer.getChildCount());
        assertNull(controller.getCachedAd("f1", false));
        assertEquals(List.of("loaded f1 false", "fill closed true", "closed"), calls);
        assertSent("tsa_ad_request {ID=feed}", "tsa_ad_fill {ID=feed}", "feed_render_success", "tsa_ad_impression {ID=feed}");
    }

    @Test
    public void reportAdErrorSendsByCode() {
        controller.reportAdError(5012, "expired", "p");
        controller.reportAdError(5013, "often", "p");
        controller.reportAdError(4001, "bad", "p");
        assertSent("tsa_ad_cache_expired {ID=p}", "tsa_ad_request_frequently {ID=p}", "tsa_ad_error {ID=p_4001_bad}");
        // Codes 5012 and 5013 have their own events; any other code goes to tsa_ad_error with ID
        // posName_code_msg, and only that one of the three does.
        assertEquals(1, count("tsa_ad_error"));
        // The third line logged under AdController's class name is expected to read
        // code_msg_adName, here 4001_bad_p.
        assertEquals("4001_bad_p", ShadowLog.getLogsForTag(AdController.class.getName()).get(2).msg);
    }

    @Test
    public void cacheAnswersWithIntervalZeroAndRefetchesWithMore() {
        Platform splash = new Platform("s1", "splash");
        controller.loadSplashAd(splash, callback, 0);
        idle(0);
        Object first = controller.getCachedAd("s1", false);
        // With s1 cached, interval 0 answers "loaded s1 true" without a request; interval 60
        // requests again, so two requests in all, and the cache ends with one ad, the new one.
        controller.loadSplashAd(splash, callback, 0);
        controller.loadSplashAd(splash, callback, 60);
        idle(0);
        assertEquals(List.of("loaded s1 false", "loaded s1 true", "loaded s1 false"), calls);
        assertEquals(2, count("tsa_ad_request"));
        assertEquals(1, controller.posCache.get("s1").size());
        assertNotSame(first, controller.getCachedAd("s1", false));
    }

    @Test
    public void emptyPosIdGivesNoAd() {
        Platform none = new Platform("", "none");
        controller.loadSplashAd(none, callback, 0);
        controller.loadInterstitialAd(none, callback, 0);
        controller.loadRewardVideoAd(none, callback, 0);
        controller.loadNativeExpressAd(none, 0, 0, callback, 0);
        controller.loadBannerAd(none, callback, 0);
        controller.showBannerAd("", "none");
        idle(0);
        // Only the splash load answers loaded for an empty posId, shown with two spaces as the
        // posId is empty; the other four fail, five tsa_ad_error lines with code 9002 are logged
        // in all, and no banner is placed.
        assertEquals(List.of("loaded  false", "failed ", "failed ", "failed ", "failed "), calls);
        assertEquals(5, count("tsa_ad_error \\{ID=none_9002_"));
        assertSent("ad_click_request_time {ID=none}");
        assertNull(controller.bannerView);
        assertEquals(0, controller.bannerContainer.getChildCount());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void bannerTakesTheConfiguredSizeOrTheScreenWidth() {
        controller.loadBannerAd(new Platform("b1", "banner"), callback, 0);
        controller.showBannerAd("b1", "banner");
        // At w1080dp with the default density of 1, one dp is one pixel, so with no size set the
        // banner is 1080 wide, the screen width, and 169 tall.
        assertEquals(1080, controller.bannerView.getLayoutParams().width);
        assertEquals(169, controller.bannerView.getLayoutParams().height);
        controller.hideBannerAd("b1", "banner", true);
        AdConfig.getInstance().setBannerSize(700, 100);
        controller.loadBannerAd(new Platform("b1", "banner"), callback, 0);
        controller.showBannerAd("b1", "banner");
        // With 700 × 100 set, the container takes that size while the banner view inside is
        // expected at 640 × 100.
        assertEquals(640, controller.bannerView.getLayoutParams().width);
        assertEquals(100, controller.bannerView.getLayoutParams().height);
        assertEquals(700, controller.bannerContainer.getLayoutParams().width);
        assertEquals(100, controller.bannerContainer.getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void feedIsSizedInDpPlacedHiddenAndFailsToRender() {
        // At density 3, 2 px is 1 dp and renders; 1 px is 0 dp and fails.
        controller.loadNativeExpressAd(new Platform("f1", "feed"), 2, 2, callback, 0);
        controller.loadNativeExpressAd(new Platform("f2", "feed2"), 1, 1, callback, 0);
        idle(0);
        controller.showFeedAd(null, "f1", 0, 0, "feed");
        idle(0);
        View ad = controller.feedContainer.getChildAt(0);
        // The log is cleared so the impression checked below comes from the second show.
        ShadowLog.clear();
        // Non-zero offsets move the container to x 10 and y 20 and drop its gravity.
        controller.showFeedAd(null, "f1", 10, 20, "feed");
        assertEquals(Gravity.NO_GRAVITY, ((FrameLayout.LayoutParams) controller.feedContainer.getLayoutParams()).gravity);
        assertEquals(10f, controller.feedContainer.getX(), 0);
        assertEquals(20f, controller.feedContainer.getY(), 0);
        assertSent("tsa_ad_impression {ID=feed}");
        // Hiding without destroy only makes the container GONE and keeps the same view cached;
        // with destroy the cached ad is gone.
        controller.hideFeedAd("f1", "feed", false);
        assertEquals(View.GONE, controller.feedContainer.getVisibility());
        assertSame(ad, controller.getCachedAd("f1", false));
        controller.hideFeedAd("f1", "feed", true);
        assertNull(controller.getCachedAd("f1", false));
        // The failed f2 render adds no view, so the container left empty by the destroy above
        // stays empty.
        controller.showFeedAd(null, "f2", 0, 0, "feed2");
        idle(0);
        assertEquals(0, controller.feedContainer.getChildCount());
        assertSent("feed_render_fail");
    }
}
