/*
 * Drives the com.qq.e ad SDK (GDTADManager) for banner, splash, interstitial, reward video and
 * native express feed ads, on top of the caching, containers and event hooks of BaseAdController.
 * Unless a cache hit lets it return early, each load method builds an SDK ad object with a
 * listener. Splash, interstitial and reward objects wait in adCache under their posId until their
 * load callback moves them into the base cache with cacheAd or cacheAdWithPrice. Banner views are
 * cached at once, and feed views are cached when their list arrives. The show methods take ads
 * back with getCachedAd and place them in the matching container, and listener callbacks send
 * TrackEvent analytics and call the base onAd* hooks. The banner and feed callbacks rely on state
 * set by their show methods: bannerView, adPosId, adPosName, requestStartTime, feedAdView and the
 * feed offsets.
 */
package com.mellador.unionsdk.ad;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.mellador.unionsdk.callback.AdLoadCallback;
import com.mellador.unionsdk.callback.AdLoader;
import com.mellador.unionsdk.callback.FeedCallback;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.model.PosInfo;
import com.mellador.unionsdk.utils.Analytics.TrackEvent;
import com.mellador.unionsdk.utils.Logger;
import com.mellador.unionsdk.utils.TrackingCode;
import com.mellador.unionsdk.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance holds at most one current banner (bannerView), one current feed view (feedAdView)
 * and one shown interstitial (interstitialAd) at a time, because each is a single field shared by
 * every posId.
 */
public class AdController extends BaseAdController implements AdLoader {

    // banner
    protected UnifiedBannerView bannerView;
    // interstitial
    protected UnifiedInterstitialAD interstitialAd;
    /**
     * Holds each splash, interstitial and reward ad object from the moment it is created until its
     * load or failure callback runs, keyed by posId. There is one entry per posId, so a second
     * load of the same posId started before the first finishes replaces the stored object.
     */
    protected HashMap<String, Object> adCache = new HashMap<>();
    /**
     * Set by showBannerAd and read by both banner request-time events, so it measures time from
     * the latest banner show, whichever posId that was.
     */
    protected long requestStartTime;
    /**
     * Set only by showBannerAd; while it is empty, reportBannerFillOrImpression sends nothing.
     */
    protected String adPosId;
    protected String adPosName;
    // feed
    protected NativeExpressADView feedAdView;
    /**
     * The offsets from the latest showFeedAd, read later by layoutFeedAd when a render succeeds.
     */
    private int offsetX;
    private int offsetY;
    private PosInfo[] bannerPosInfos;
    private PosInfo[] feedPosInfos;
    private PosInfo[] splashPosInfos;
    private PosInfo[] rewardPosInfos;

    /**
     * Stores the four PosInfo arrays and initialises the SDK singleton with sdkId before any load
     * method can run on this instance.
     */
    public AdController(Context context, String sdkId, PosInfo[] bannerPosInfos,
                        PosInfo[] feedPosInfos, PosInfo[] splashPosInfos, PosInfo[] rewardPosInfos) {
        super(context);
        this.bannerPosInfos = bannerPosInfos;
        this.feedPosInfos = feedPosInfos;
        this.splashPosInfos = splashPosInfos;
        this.rewardPosInfos = rewardPosInfos;
        GDTADManager.getInstance().initWith(context, sdkId);
    }

    /**
     * 重新初始化广点通SDK
     */
    public void initSdk(Context context, String sdkId) {
        GDTADManager.getInstance().initWith(context, sdkId);
    }

    /**
     * 覆盖此接口，避免banner广告不上报request time
     */
    @Override
    protected void onAdReceived(AdType.Kind kind, String posId, String posName) {
        // Routes through reportAdReceived with sendRequestTime set, so banner receives also send
        // the request-time event.
        reportAdReceived(kind, posId, posName, true);
    }

    /**
     * 覆盖此接口，避免banner广告不上报request time
     */
    @Override
    protected void onAdError(AdType.Kind kind, String posId, String posName) {
        // Routes through reportAdFailed with sendRequestTime set, so banner errors also send the
        // request-time event.
        reportAdFailed(kind, posId, posName, true);
    }

    /**
     * Always updates the base class first. The request-time event is sent only for banners, only
     * while a banner request is pending, and only if sendRequestTime is true. pendingBannerRequest
     * is cleared for every banner receive either way.
     */
    protected void reportAdReceived(AdType.Kind kind, String posId, String posName, boolean sendRequestTime) {
        super.onAdReceived(kind, posId, posName);
        if (kind == AdType.Kind.banner) {
            if (pendingBannerRequest != null && sendRequestTime) {
                // The duration is current uptime minus requestStartTime; for example, a show at
                // uptime 10000 ms and a receive at 10450 ms gives 450.
                new TrackEvent("ad_click_request_time").put("ID", posName).duration(SystemClock.uptimeMillis() - requestStartTime).build().send();
            }
            // Clearing the marker means later receives for the same show, such as a refresh, send
            // no further request-time event until showBannerAd sets it again.
            pendingBannerRequest = null;
        }
    }

    /**
     * Always passes the error to the base class first. A banner error sends the request-time event
     * whenever sendRequestTime is true, with no pendingBannerRequest check.
     */
    protected void reportAdFailed(AdType.Kind kind, String posId, String posName, boolean sendRequestTime) {
        super.onAdError(kind, posId, posName);
        if (kind == AdType.Kind.banner && sendRequestTime) {
            new TrackEvent("ad_click_request_time").put("ID", posName).duration(SystemClock.uptimeMillis() - requestStartTime).build().send();
        }
    }

    /**
     * Fill goes to onAdFilled and impression goes to onAdShown, both keyed by adPosName, while the
     * TrackEvent uses adPosId as its ID.
     */
    protected void reportBannerFillOrImpression(boolean isFill) {
        if (TextUtils.isEmpty(adPosId)) return;
        if (isFill) {
            new TrackEvent("tsa_ad_fill").put("ID", adPosId).build().send();
            onAdFilled(adPosName, AdType.Kind.banner);
        } else {
            new TrackEvent("tsa_ad_impression").put("ID", adPosId).build().send();
            onAdShown(adPosName, AdType.Kind.banner);
        }
    }

    public void loadBannerAd(Platform platform, AdLoadCallback callback, int intervalSec) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        // A cache hit only counts when intervalSec is 0 and the posCache list for this posId is
        // non-empty; the callback then gets true and no new view is created.
        if (posCache != null && posCache.containsKey(posId) && intervalSec == 0 && posCache.get(posId).size() > 0) {
            if (callback != null) callback.onLoaded(platform, true);
            return;
        }

        // The banner view is created and cached here, but no request is made; the actual loadAD
        // call happens in showBannerAd.
        cacheAd(posId, new UnifiedBannerView(Utils.getActivity(), posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Acts only while a banner is currently shown, meaning bannerView was set by
                // showBannerAd. It then reports the error, destroys and clears the view, empties
                // the container and routes through onAdError, which sends the request-time event.
                if (bannerView != null) {
                    reportAdError(adError.getErrorCode(), adError.getErrorMsg(), posName);
                    bannerView.destroy();
                    bannerView = null;
                    bannerContainer.removeAllViews();
                    onAdError(AdType.Kind.banner, posId, posName);
                }
            }

            @Override
            public void onADReceive() {
                // Fill is reported before onAdReceived, so the fill event still finds adPosId set
                // by the latest show.
                reportBannerFillOrImpression(true);
                onAdReceived(AdType.Kind.banner, posId, posName);
            }

            @Override
            public void onADExposure() {
                reportBannerFillOrImpression(false);
            }

            @Override
            public void onADClosed() {
                // Banner close passes false to fillListener, while the feed close path passes
                // true.
                if (fillListener != null) fillListener.onAdClosed(false);
                // Destroys the banner and drops it from the cache, so the next show needs a fresh
                // load.
                hideBannerAd(posId, posName, true);
                if (callback != null) callback.onClosed();
            }

            @Override
            public void onADClicked() {
                trackAdEvent(AdType.Kind.banner, "tsa_ad_click", posName);
                onAdClicked(posId, AdType.Kind.banner);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        }), intervalSec);
        // Called right after the view is cached, before any ad is received; false tells the caller
        // this was not a cache hit.
        if (callback != null) callback.onLoaded(platform, false);
    }

    public void showBannerAd(String posId, String posName) {
        // With no current banner, the cached one is placed in the container. Each show marks the
        // request, so the first receive sends the request-time event, and asks for a new ad.
        if (bannerView == null) {
            // Reads the cached view without removing it; hideBannerAd with destroy set removes it
            // later.
            bannerView = (UnifiedBannerView) getCachedAd(posId, false);
            if (bannerView == null) return;
            // Clears any old child so the container holds only this banner.
            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerView, createBannerLayoutParams());
        }
        bannerContainer.setVisibility(View.VISIBLE);
        adPosId = posId;
        adPosName = posName;
        new TrackEvent("tsa_ad_request").put("ID", posName).build().send();
        onAdRequested(posId, AdType.Kind.banner);
        requestStartTime = SystemClock.uptimeMillis();
        pendingBannerRequest = posId;
        // Each show asks the same view for a new ad, and onADReceive or onNoAD on the listener
        // above follows.
        bannerView.loadAD();
    }

    public void hideBannerAd(String posId, String posName, boolean destroy) {
        // With destroy set, the banner is removed from the cache, destroyed and cleared, and the
        // container is emptied. Without it the container is only hidden, and the banner is kept
        // for the next showBannerAd.
        if (destroy) {
            if (bannerView != null) {
                removeCachedAd(posId, bannerView);
                bannerView.destroy();
                bannerView = null;
            }
            bannerContainer.removeAllViews();
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    protected FrameLayout.LayoutParams createBannerLayoutParams() {
        // When both configured sizes are positive, the container takes the configured size and the
        // banner gets a 6.4:1 width from the configured height. For example, a height of 100 gives
        // a banner 640 wide inside a container as wide as the configured width.
        if (AdConfig.getInstance().getBannerWidth() > 0 && AdConfig.getInstance().getBannerHeight() > 0) {
            bannerContainer.getLayoutParams().width = (int) AdConfig.getInstance().getBannerWidth();
            bannerContainer.getLayoutParams().height = (int) AdConfig.getInstance().getBannerHeight();
            return new FrameLayout.LayoutParams
                    (Math.round(AdConfig.getInstance().getBannerHeight() * 6.4f),
                            (int) (AdConfig.getInstance().getBannerHeight()));
        } else {
            // With no configured size, the banner spans the display width at a 6.4:1 ratio; for
            // example, width 1080 gives round(168.75) = 169 for the height.
            Point size = new Point();
            Utils.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            return new FrameLayout.LayoutParams
                    (size.x, Math.round(size.x / 6.4f));
        }

    }

    public void loadSplashAd(final Platform platform, final AdLoadCallback callback, int intervalSec) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        // Uses the same cache-hit rule as the banner: only intervalSec 0 with a non-empty posCache
        // entry returns early.
        if (posCache != null && posCache.containsKey(posId) && intervalSec == 0 && posCache.get(posId).size() > 0) {
            if (callback != null) callback.onLoaded(platform, true);
            return;
        }

        new TrackEvent("tsa_ad_request").put("ID", posName).build().send();
        onAdRequested(posId, AdType.Kind.splash);
        // Captured once per request, so both the load and the no-ad callbacks measure the time
        // from this point.
        final long startTime = SystemClock.uptimeMillis();      // 添加广告开始请求的时间计算

        SplashAD splashAd = new SplashAD(Utils.getActivity(), posId, new SplashADListener() {

            @Override
            public void onADDismissed() {
                Utils.report(TrackingCode.SPLASH_DISMISS);
                // Both views are needed, because splashView is only created by showSplashAd.
                if (splashContainer != null && splashView != null) {
                    splashView.removeAllViews();
                    splashContainer.removeView(splashView);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                reportAdError(adError.getErrorCode(), adError.getErrorMsg(), posName);
                new TrackEvent("ad_click_request_time").put("ID", posName).duration(SystemClock.uptimeMillis() - startTime).build().send();      // 添加广告开始请求的时间计算
                // Drops the pending object so a failed splash cannot be moved to the cache later.
                adCache.remove(posId);
                onAdError(AdType.Kind.splash, posId, posName);
                if (callback != null) callback.onFailed(platform);
            }

            @Override
            public void onADPresent() {  /* 广告成功展示 */
                // A splash counts as received when it is presented, not when it loads; with kind
                // splash, the onAdReceived override only does the base bookkeeping.
                onAdReceived(AdType.Kind.splash, posId, posName);
                new TrackEvent("tsa_ad_impression").put("ID", posName).build().send();
                Utils.report(TrackingCode.SPLASH_SHOW);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                new TrackEvent("ad_click_request_time").put("ID", posName).duration(SystemClock.uptimeMillis() - startTime).build().send();      // 添加广告开始请求的时间计算
                // Moves the pending object from adCache into the base cache with intervalSec;
                // after that, showSplashAd can find it.
                cacheAd(posId, adCache.get(posId), intervalSec);
                adCache.remove(posId);
                new TrackEvent("tsa_ad_fill").put("ID", posName).build().send();
                // Fill is keyed by posId here, unlike the banner fill, which uses adPosName.
                onAdFilled(posId, AdType.Kind.splash);
                if (callback != null) callback.onLoaded(platform, false);
            }

            @Override
            public void onADClicked() {  // sdk 广告点击
                trackAdEvent(AdType.Kind.splash, "tsa_ad_click", posName);
                onAdClicked(posId, AdType.Kind.splash);
            }

            @Override
            public void onADTick(long l) {   // 倒计时

            }

            @Override
            public void onADExposure() {
                // Exposure is tracked separately from presentation: tsa_ad_expose with onAdShown
                // here, and tsa_ad_impression at onADPresent.
                new TrackEvent("tsa_ad_expose").put("ID", posName).build().send();
                onAdShown(posId, AdType.Kind.splash);
            }
        }, 3000);
        adCache.put(posId, splashAd);
        // Only fetches the splash ad here; showSplashAd takes it from the cache and shows it.
        splashAd.fetchAdOnly();   // 请求广告不展示
    }

    public void showSplashAd(String posId) {
        // The splash shows in a new splashView on top of the activity; onADDismissed removes it.
        SplashAD splashAd = (SplashAD) getCachedAd(posId, true);
        if (splashAd == null) return;
        // Each show creates a new FrameLayout on top of splashContainer, so onADDismissed must
        // remove the same view that splashView still points to.
        splashView = new FrameLayout(Utils.getActivity());
        splashContainer.addView(splashView);
        splashAd.showAd(splashView);
    }


    @Override
    public void loadInterstitialAd(final Platform platform, final AdLoadCallback callback, int intervalSec) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        // Interstitial loads have no cache-hit shortcut; every call starts a new SDK request.
        final long startTime = SystemClock.uptimeMillis();
        UnifiedInterstitialAD interstitial = new UnifiedInterstitialAD(Utils.getActivity(), posId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                new TrackEvent("ad_click_request_time").put("ID", posName).duration(SystemClock.uptimeMillis() - startTime).build().send();
                // The listener reads the object back from adCache rather than holding the local
                // reference. If the entry is already gone, the request time is sent but no fill,
                // caching or callback follows.
                final UnifiedInterstitialAD instlAd = (UnifiedInterstitialAD) adCache.get(posId);
                if (instlAd == null) return;

                instlAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                    // 视频素材的 AdEvent 回调
                    @Override
                    public void onVideoInit() {
                    }

                    @Override
                    public void onVideoLoading() {
                    }

                    @Override
                    public void onVideoReady(long l) {
                    }

                    @Override
                    public void onVideoStart() {
                    }

                    @Override
                    public void onVideoPause() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        reportAdError(adError.getErrorCode(), adError.getErrorMsg(), posName);
                        onAdError(AdType.Kind.interstitial, posId, posName);
                    }

                    @Override
                    public void onVideoPageOpen() {
                    }

                    @Override
                    public void onVideoPageClose() {
                    }
                });

                // Cached with the platform's bidding price, after the media listener is attached,
                // so the cached object reports video errors.
                cacheAdWithPrice(posId, instlAd, intervalSec, platform.biddingPrice);
                adCache.remove(posId);
                new TrackEvent("tsa_ad_fill").put("ID", posName).build().send();
                onAdFilled(posId, AdType.Kind.interstitial);
                if (callback != null) callback.onLoaded(platform, false);
            }

            @Override
            public void onADExposure() {
                // Interstitial receive, impression and onAdShown are all reported at exposure.
                onAdReceived(AdType.Kind.interstitial, posId, posName);
                new TrackEvent("tsa_ad_impression").put("ID", posName).build().send();
                onAdShown(posId, AdType.Kind.interstitial);
                Utils.report(TrackingCode.INTERSTITIAL_SHOW);
            }

            @Override
            public void onADClicked() {
                trackAdEvent(AdType.Kind.interstitial, "tsa_ad_click", posName);
                onAdClicked(posId, AdType.Kind.interstitial);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADClosed() {
                // Destroys the instance that showInterstitialAd last stored, which is the one
                // being closed when only one is on screen.
                if (interstitialAd != null) interstitialAd.destroy();
                onAdClosed(AdType.Kind.interstitial, posId, posName);
                Utils.report(TrackingCode.INTERSTITIAL_CLOSE);
            }

            @Override
            public void onNoAD(AdError adError) {
                reportAdError(adError.getErrorCode(), adError.getErrorMsg(), posName);
                new TrackEvent("ad_click_request_time").put("ID", posName).duration(SystemClock.uptimeMillis() - startTime).build().send();
                // On failure only the error, request-time event and callback are sent; no
                // onAdError is called for the interstitial here.
                adCache.remove(posId);
                if (callback != null) callback.onFailed(platform);
            }

            @Override
            public void onVideoCached() {
            }
        });
        adCache.put(posId, interstitial);
        interstitial.loadFullScreenAD();
    }

    public void showInterstitialAd(String posId) {
        UnifiedInterstitialAD ad = (UnifiedInterstitialAD) getCachedAd(posId, true);
        if (ad == null) return;
        // Kept in the field so onADClosed can destroy it.
        interstitialAd = ad;
        interstitialAd.showFullScreenAD(Utils.getActivity());
    }

    @Override
    public void loadRewardVideoAd(Platform platform, AdLoadCallback callback, int intervalSec) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        // Like the interstitial, reward loads always start a new request, and startTime times it
        // for both outcomes.
        final long startTime = SystemClock.uptimeMillis();
        RewardVideoAD rewardVideoAD = new RewardVideoAD(Utils.getActivity(), posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                new TrackEvent("ad_click_request_time").put("ID", posName).duration(SystemClock.uptimeMillis() - startTime).build().send();
                // Moves the pending object into the base cache with the bidding price, then
                // removes it from adCache so showRewardVideoAd reads it from the cache.
                cacheAdWithPrice(posId, adCache.get(posId), intervalSec, platform.biddingPrice);
                adCache.remove(posId);
                new TrackEvent("tsa_ad_fill").put("ID", posName).build().send();
                onAdFilled(posId, AdType.Kind.rewardVideo);
                if (callback != null) callback.onLoaded(platform, false);
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                // Receive and impression are reported at onADShow; expose and onAdShown are
                // reported at onADExpose.
                onAdReceived(AdType.Kind.rewardVideo, posId, posName);
                new TrackEvent("tsa_ad_impression").put("ID", posName).build().send();
                Utils.report(TrackingCode.REWARD_VIDEO_SHOW);
            }

            @Override
            public void onADExpose() {
                new TrackEvent("tsa_ad_expose").put("ID", posName).build().send();
                onAdShown(posId, AdType.Kind.rewardVideo);
            }

            @Override
            public void onADClick() {
                trackAdEvent(AdType.Kind.rewardVideo, "tsa_ad_click", posName);
                onAdClicked(posId, AdType.Kind.rewardVideo);
            }

            @Override
            public void onVideoComplete() {
                // Video completion and the reward callback are tracked separately: completion
                // sends tsa_ad_reward_done, and onReward sends the reward code through
                // Utils.report.
                new TrackEvent("tsa_ad_reward_done").put("ID", posName).build().send();
            }

            @Override
            public void onADClose() {
                onAdClosed(AdType.Kind.rewardVideo, posId, posName);
                Utils.report(TrackingCode.REWARD_VIDEO_CLOSE);
            }

            @Override
            public void onError(AdError adError) {
                reportAdError(adError.getErrorCode(), adError.getErrorMsg(), posName);
                new TrackEvent("ad_click_request_time").put("ID", posName).duration(SystemClock.uptimeMillis() - startTime).build().send();
                if (adCache != null && adCache.containsKey(posId)) adCache.remove(posId);
                if (callback != null) callback.onFailed(platform);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                Utils.report(TrackingCode.REWARD_VIDEO_REWARD);
            }

        }, false);
        adCache.put(posId, rewardVideoAD);
        rewardVideoAD.loadAD();
    }

    /**
     * Nothing happens when no cached reward ad exists for posId.
     */
    public void showRewardVideoAd(String posId) {
        RewardVideoAD ad = (RewardVideoAD) getCachedAd(posId, true);
        if (ad != null) ad.showAD();
    }

    @Override
    public void onAdPlaceholder(String posId, String posName) {
    }

    @Override
    protected void onFeedAdShown(FeedCallback listener, String posId, String posName) {
    }

    @Override
    protected void onFeedAdHidden(FeedCallback listener, String posId, String posName) {
    }

    protected void layoutFeedAd(final String posId, final String posName) {
        // Counts a feed as received each time a render succeeds; with kind feed, the onAdReceived
        // override only runs the base hook.
        onAdReceived(AdType.Kind.feed, posId, posName);
        if (feedContainer != null) {
            // Both offsets at or below 0 anchor the feed at bottom centre. Otherwise the offsets
            // are used as absolute coordinates, so (-5, 20) places the container at x -5, y 20
            // with no gravity.
            if (offsetX <= 0 && offsetY <= 0) {
                ((FrameLayout.LayoutParams) feedContainer.getLayoutParams()).gravity = Gravity.CENTER | Gravity.BOTTOM;
            } else {
                ((FrameLayout.LayoutParams) feedContainer.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
                feedContainer.setX(offsetX);
                feedContainer.setY(offsetY);
            }

        }
    }

    protected void refreshFeedAd(final String posId, final String posName) {
        // A render failure is reported as a feed error through onAdError; the view stays in
        // feedAdView and in the cache.
        onAdError(AdType.Kind.feed, posId, posName);
    }

    public void loadNativeExpressAd(Platform platform, float feedWidth, float feedHeight, AdLoadCallback callback, int intervalSec) {
        final String posId = platform.posId;
        final String posName = platform.posName;
        // Uses the same cache-hit rule as the banner and splash loads.
        if (posCache != null && posCache.containsKey(posId) && intervalSec == 0
                && posCache.get(posId).size() > 0) {
            if (callback != null) callback.onLoaded(platform, true);
            return;
        }
        // Without a positive width and height, the SDK is asked for full width and automatic
        // height.
        ADSize innerFeedSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        if (feedWidth > 0f && feedHeight > 0f) { // 像素尺寸换算为dp
            float density = Utils.getActivity().getResources().getDisplayMetrics().density;
            // Pixels are divided by density and rounded to the nearest dp; for example, 720 x 200
            // px at density 2.0 becomes 360 x 100 dp.
            innerFeedSize = new ADSize((int) (feedWidth / density + 0.5f), (int) (feedHeight / density + 0.5f));
        }
        final long startTime = SystemClock.uptimeMillis();
        // Built with appContext, while the other ad kinds use the current activity from Utils.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(
                appContext, innerFeedSize, posId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // The request time is sent before the list checks, so a null or empty list
                        // still records it but gives no fill and no callback.
                        new TrackEvent("ad_click_request_time").put("ID", posName).duration(SystemClock.uptimeMillis() - startTime).build().send();
                        if (list == null) return;
                        if (list.size() <= 0) return;
                        new TrackEvent("tsa_ad_fill").put("ID", posName).build().send();
                        onAdFilled(posId, AdType.Kind.feed);

                        // Only the first view of the list is cached.
                        cacheAd(posId, list.get(0), intervalSec);
                        if (callback != null) callback.onLoaded(platform, false);
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        reportAdError(adError.getErrorCode(), adError.getErrorMsg(), posName);
                        new TrackEvent("ad_click_request_time").put("ID", posName).duration(SystemClock.uptimeMillis() - startTime).build().send();
                        if (callback != null) callback.onFailed(platform);
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        new TrackEvent("tsa_ad_impression").put("ID", posName).build().send();
                        onAdShown(posId, AdType.Kind.feed);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        trackAdEvent(AdType.Kind.feed, "tsa_ad_click", posName);
                        onAdClicked(posId, AdType.Kind.feed);
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        // Destroys the view and empties the container before notifying the fill
                        // listener and the caller.
                        hideFeedAd(posId, posName, true);
                        if (fillListener != null) fillListener.onAdClosed(true);
                        if (callback != null) callback.onClosed();
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        refreshFeedAd(posId, posName);
                        Utils.report(TrackingCode.FEED_RENDER_FAIL);
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        // The view is added only after a successful render, which showFeedAd
                        // starts by calling render on the cached view.
                        feedContainer.addView(nativeExpressADView);
                        layoutFeedAd(posId, posName);
                        Utils.report(TrackingCode.FEED_RENDER_SUCCESS);
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    }
                });
        // 视频流
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                // 设置Video的自动播放策略
                .setAutoPlayPolicy(1)
                // 自动播放时静音
                .setAutoPlayMuted(true)
                // 详情页里静音播放
                .setDetailPageMuted(true)
                .build());

        nativeExpressAD.setVideoPlayPolicy(1);
        // Request tracking is sent just before loadAD, after the listener and video options are
        // set on the object.
        new TrackEvent("tsa_ad_request").put("ID", posName).build().send();
        onAdRequested(posId, AdType.Kind.feed);
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void showFeedAd(FeedCallback listener, String posId, int offsetX, int offsetY, String posName) {
        // Showing clears feedHidden and makes the container visible before any view exists, so a
        // render that finishes later appears at once.
        feedContainer.setVisibility(View.VISIBLE);
        feedHidden = false;
        if (feedCallback != listener) feedCallback = listener;

        this.offsetX = offsetX;
        this.offsetY = offsetY;

        // With no current view, the feed is not placed here. The cached view is rendered, and
        // onRenderSuccess adds it and calls layoutFeedAd with the offsets saved above.
        if (feedAdView == null) {
            // 还没有加载出广告，就预加载出来
            feedAdView = (NativeExpressADView) getCachedAd(posId, false);
            if (feedAdView != null) {
                feedContainer.removeAllViews();
                // Nothing is shown if the cache has no view for posId; feedAdView then stays null.
                feedAdView.render();
            }
        } else {
            // An existing view is re-shown directly, with the same offset rule as layoutFeedAd and
            // a fresh impression event, but no new render.
            onAdReceived(AdType.Kind.feed, posId, posName);
            if (offsetX <= 0 && offsetY <= 0) {
                ((FrameLayout.LayoutParams) feedContainer.getLayoutParams()).gravity = Gravity.CENTER | Gravity.BOTTOM;
            } else {
                ((FrameLayout.LayoutParams) feedContainer.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
                feedContainer.setX(offsetX);
                feedContainer.setY(offsetY);
            }
            new TrackEvent("tsa_ad_impression").put("ID", posName).build().send();
        }
    }

    @Override
    public void hideFeedAd(String posId, String posName, boolean destroy) {
        // With destroy set, the view is removed from the cache, destroyed and cleared, and the
        // container is emptied. Otherwise only the container is hidden, and showFeedAd later
        // reuses feedAdView.
        if (destroy) {
            if (feedAdView != null) {
                removeCachedAd(posId, feedAdView);
                feedAdView.destroy();
                feedAdView = null;
            }
            feedContainer.removeAllViews();
        } else {
            feedContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void reportAdError(int error, String msg, String adName) {
        // Every error is logged as code_message_name before it is tracked.
        Logger.log(AdController.class.getName(), error + "_" + msg + "_" + adName);
        // Codes 5012 and 5013 get their own named events with only the ad name as ID. Any other
        // code is sent as tsa_ad_error with the ID name_code_message.
        if (error == 5012) {
            new TrackEvent("tsa_ad_cache_expired").put("ID", adName).build().send();
        } else if (error == 5013) {
            new TrackEvent("tsa_ad_request_frequently").put("ID", adName).build().send();
        } else {
            new TrackEvent("tsa_ad_error").put("ID", adName + "_" + error + "_" + msg).build().send();
        }
    }

    @Override
    protected String getAdTypeName() {
        // Returns the adTypeName field held by the base class.
        return adTypeName;
    }
}
