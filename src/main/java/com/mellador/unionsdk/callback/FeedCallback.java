package com.mellador.unionsdk.callback;

/**
 * What the host passes to showFeedAd.
 */
public interface FeedCallback {
}
