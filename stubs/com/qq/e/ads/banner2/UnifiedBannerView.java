// Stand-in for the com.qq.e ad SDK (an ad service is not rebuilt here): a banner is a plain view with a close control.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandIn;

public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        StandIn.adView(this, "Close", listener::onADClicked, listener::onADClosed);
    }

    /**
     * Receives an ad, and reports its exposure when the banner is on screen.
     */
    public void loadAD() {
        StandIn.answerLoad(posId, listener::onNoAD, () -> {
            listener.onADReceive();
            if (isShown()) listener.onADExposure();
        });
    }

    public void destroy() {
        StandIn.remove(this);
    }
}
