/*
 * Lists the ad kinds; their constant names appear as-is in logs and analytics events.
 */
package com.mellador.unionsdk.ad;

public class AdType {

    public enum Kind {
        banner, splash, interstitial, rewardVideo, feed
    }
}
