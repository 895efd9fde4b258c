/*
 * Holds the tracking code strings; Utils.report sends each as the name of an analytics event, so
 * the string itself is what appears in the Analytics log and what tests search for.
 */
package com.mellador.unionsdk.utils;

/**
 * The tracking codes that Utils.report sends as analytics events.
 */
public class TrackingCode {
    public static final String SPLASH_SHOW = "splash_show";
    public static final String SPLASH_DISMISS = "splash_dismiss";
    public static final String INTERSTITIAL_SHOW = "interstitial_show";
    public static final String INTERSTITIAL_CLOSE = "interstitial_close";
    public static final String REWARD_VIDEO_SHOW = "reward_video_show";
    public static final String REWARD_VIDEO_CLOSE = "reward_video_close";
    public static final String REWARD_VIDEO_REWARD = "reward_video_reward";
    public static final String FEED_RENDER_SUCCESS = "feed_render_success";
    public static final String FEED_RENDER_FAIL = "feed_render_fail";
}
