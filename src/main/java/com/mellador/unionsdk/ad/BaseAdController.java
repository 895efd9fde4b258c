/*
 * Gives every ad controller its screen and cache: the constructor keeps the application context
 * and activity, then stacks three FrameLayouts on the activity's content view for subclasses to
 * fill. Loaded ads wait in posCache, one list per posId, added by cacheAd or cacheAdWithPrice and
 * taken oldest-first by getCachedAd or removeCachedAd. Each on* hook only writes a Logger line,
 * while trackAdEvent sends an analytics event.
 */
package com.mellador.unionsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellador.unionsdk.callback.AdFillListener;
import com.mellador.unionsdk.callback.FeedCallback;
import com.mellador.unionsdk.utils.Analytics.TrackEvent;
import com.mellador.unionsdk.utils.Logger;
import com.mellador.unionsdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the ad containers on the activity, keeps the cache of loaded ads by posId and logs each
 * ad's life.
 */
public abstract class BaseAdController {

    private static final String TAG = "BaseAdController";

    /**
     * The application context of the one passed in; the activity itself is held by Utils.
     */
    protected Context appContext;
    protected FrameLayout bannerContainer;
    protected FrameLayout splashContainer;
    protected FrameLayout feedContainer;
    /**
     * The view a splash ad shows in, inside splashContainer.
     */
    protected ViewGroup splashView;
    protected boolean feedHidden;
    protected FeedCallback feedCallback;
    protected AdFillListener fillListener;
    /**
     * The posId of a banner request that waits for its first receive.
     */
    protected String pendingBannerRequest;
    /**
     * Loaded ads by posId, oldest first.
     */
    protected Map<String, List<Object>> posCache = new HashMap<>();
    protected String adTypeName;

    protected BaseAdController(Context context) {
        appContext = context.getApplicationContext();
        // Only an Activity is stored; for any other context, addContainer below relies on Utils
        // already holding an activity from earlier.
        if (context instanceof Activity) Utils.setActivity((Activity) context);
        // addContentView appends, so the containers stack in call order, banner, then feed, then
        // splash over both; banner and feed wrap their content at bottom centre, splash fills the
        // screen.
        bannerContainer = addContainer(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM);
        feedContainer = addContainer(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM);
        splashContainer = addContainer(ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
    }

    /**
     * The one size serves as both width and height, so a container is wrap-content or match-parent
     * in both directions.
     */
    private FrameLayout addContainer(int size, int gravity) {
        FrameLayout container = new FrameLayout(Utils.getActivity());
        Utils.getActivity().addContentView(container, new FrameLayout.LayoutParams(size, size, gravity));
        return container;
    }

    public void setFillListener(AdFillListener fillListener) {
        this.fillListener = fillListener;
    }

    protected void cacheAd(String posId, Object ad, int intervalSec) {
        cacheAdWithPrice(posId, ad, intervalSec, 0);
    }

    /**
     * Adds a loaded ad to those of its posId. A load with intervalSec > 0 is a fresh fetch: its
     * ad replaces the older ones.
     */
    protected void cacheAdWithPrice(String posId, Object ad, int intervalSec, int price) {
        List<Object> ads = posCache.get(posId);
        // Example: s1 holds [a]; caching b with intervalSec 0 gives [a, b], while caching c with
        // 60 drops both for [c].
        if (ads == null || intervalSec > 0) {
            ads = new ArrayList<>();
            posCache.put(posId, ads);
        }
        ads.add(ad);
        // price is only logged; nothing here orders the list by it.
        Logger.log(TAG, "cached " + posId + " price " + price + ", " + ads.size() + " in cache");
    }

    /**
     * @return the oldest cached ad of posId, or null
     */
    protected Object getCachedAd(String posId, boolean remove) {
        List<Object> ads = posCache.get(posId);
        // An emptied list stays in the map, so empty and absent both give null.
        if (ads == null || ads.isEmpty()) return null;
        // Taking with remove is first-in, first-out: from [a, b], two calls return a, then b, then
        // null.
        return remove ? ads.remove(0) : ads.get(0);
    }

    protected void removeCachedAd(String posId, Object ad) {
        List<Object> ads = posCache.get(posId);
        // Removes the given ad wherever it sits, by equals, so it need not be the oldest; an
        // unknown posId or ad changes nothing.
        if (ads != null) ads.remove(ad);
    }

    /**
     * Each hook down to onAdError writes one Logger line under TAG, such as "banner filled b1",
     * and sends no analytics event.
     */
    protected void onAdRequested(String posId, AdType.Kind kind) {
        Logger.log(TAG, kind + " requested " + posId);
    }

    protected void onAdFilled(String posId, AdType.Kind kind) {
        Logger.log(TAG, kind + " filled " + posId);
    }

    protected void onAdShown(String posId, AdType.Kind kind) {
        Logger.log(TAG, kind + " shown " + posId);
    }

    protected void onAdClicked(String posId, AdType.Kind kind) {
        Logger.log(TAG, kind + " clicked " + posId);
    }

    protected void onAdClosed(AdType.Kind kind, String posId, String posName) {
        Logger.log(TAG, kind + " closed " + posId + " " + posName);
    }

    protected void onAdReceived(AdType.Kind kind, String posId, String posName) {
        Logger.log(TAG, kind + " received " + posId + " " + posName);
    }

    protected void onAdError(AdType.Kind kind, String posId, String posName) {
        Logger.log(TAG, kind + " error " + posId + " " + posName);
    }

    /**
     * The values keep insertion order, so a click with eventName tsa_ad_click on posName "banner"
     * is logged as tsa_ad_click {ID=banner, kind=banner}, kind written by its enum name.
     */
    protected void trackAdEvent(AdType.Kind kind, String eventName, String posName) {
        new TrackEvent(eventName).put("ID", posName).put("kind", kind).build().send();
    }

    public abstract void onAdPlaceholder(String posId, String posName);

    protected abstract void onFeedAdShown(FeedCallback listener, String posId, String posName);

    protected abstract void onFeedAdHidden(FeedCallback listener, String posId, String posName);

    public abstract void showFeedAd(FeedCallback listener, String posId, int offsetX, int offsetY, String posName);

    public abstract void hideFeedAd(String posId, String posName, boolean destroy);

    public abstract void reportAdError(int error, String msg, String adName);

    protected abstract String getAdTypeName();
}
