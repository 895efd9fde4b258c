// Stand-in for the com.qq.e ad SDK (an ad service is not rebuilt here): a reward video is a plain full-screen view that
// "plays" for a few seconds, then reports complete and reward; its close control closes it.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandIn;

import java.util.HashMap;

public class RewardVideoAD {

    private static final long PLAY_MS = 3000;
    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private FrameLayout view;
    private final Runnable played = new Runnable() {
        @Override
        public void run() {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
        }
    };

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.answerLoad(posId, listener::onError, listener::onADLoad);
    }

    public void showAD() {
        view = StandIn.showFullScreen(activity, listener::onADClick, () -> {
            StandIn.MAIN.removeCallbacks(played);
            StandIn.remove(view);
            listener.onADClose();
        });
        StandIn.MAIN.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            StandIn.MAIN.postDelayed(played, PLAY_MS);
        });
    }
}
