/*
 * Declares interstitial and reward video loads, each answering its outcome through an
 * AdLoadCallback.
 */
package com.mellador.unionsdk.callback;

import com.mellador.unionsdk.model.Platform;

public interface AdLoader {

    void loadInterstitialAd(Platform platform, AdLoadCallback callback, int intervalSec);

    void loadRewardVideoAd(Platform platform, AdLoadCallback callback, int intervalSec);
}
