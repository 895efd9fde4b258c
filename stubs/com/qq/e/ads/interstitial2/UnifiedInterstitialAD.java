// Stand-in for the com.qq.e ad SDK (an ad service is not rebuilt here): an interstitial is a plain full-screen view
// with a close control.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandIn;

public class UnifiedInterstitialAD {

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private FrameLayout view;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadFullScreenAD() {
        StandIn.answerLoad(posId, listener::onNoAD, listener::onADReceive);
    }

    /**
     * The stand-in's ads have no video, so the media listener is never called.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void showFullScreenAD(Activity activity) {
        view = StandIn.showFullScreen(activity, listener::onADClicked, () -> {
            StandIn.remove(view);
            listener.onADClosed();
        });
        StandIn.MAIN.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    public void destroy() {
        StandIn.remove(view);
    }
}
