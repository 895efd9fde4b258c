// Stand-in for the com.qq.e ad SDK (an ad service is not rebuilt here): a splash is a plain view that counts down
// and dismisses itself, or is skipped by its control.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandIn;

public class SplashAD {

    private static final int TICKS = 5;
    private static final long TICK_MS = 1000;
    private static final long EXPIRES_MS = 30 * 60 * 1000;
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private int ticksLeft = TICKS;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (ticksLeft == 0) {
                listener.onADDismissed();
                return;
            }
            listener.onADTick(ticksLeft-- * TICK_MS);
            StandIn.MAIN.postDelayed(this, TICK_MS);
        }
    };

    /**
     * fetchDelay is ignored in this stub, unlike the com.qq.e SDK, where it bounds how long the
     * fetch may take before it gives up.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        StandIn.answerLoad(posId, listener::onNoAD,
                () -> listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRES_MS));
    }

    public void showAd(ViewGroup container) {
        container.addView(StandIn.adView(new FrameLayout(activity), "Skip", listener::onADClicked, () -> {
            StandIn.MAIN.removeCallbacks(tick);
            listener.onADDismissed();
        }));
        StandIn.MAIN.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            tick.run();
        });
    }
}
