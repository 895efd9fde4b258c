// Stand-in for the com.qq.e ad SDK (an ad service is not rebuilt here): what its ad classes share.
package com.qq.e.comm.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;

import java.util.function.Consumer;

public class StandIn {

    /**
     * Every answer of the stand-in is posted here, as the SDK's own come later on the main thread.
     */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Answers a load of posId later on the main looper: with its error, or as filled.
     */
    public static void answerLoad(String posId, Consumer<AdError> onError, Runnable onFill) {
        MAIN.post(() -> {
            AdError error = GDTADManager.getInstance().loadError(posId);
            if (error != null) onError.accept(error);
            else onFill.run();
        });
    }

    /**
     * Makes ad a plain ad view: a click on it reports onClick, and its first child, a close
     * control, reports onClose.
     */
    public static <T extends FrameLayout> T adView(T ad, String closeText, Runnable onClick, Runnable onClose) {
        ad.setBackgroundColor(Color.rgb(255, 224, 130));
        ad.setMinimumHeight(100);
        ad.setOnClickListener(v -> onClick.run());
        TextView close = new TextView(ad.getContext());
        close.setText(closeText);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> onClose.run());
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return ad;
    }

    /**
     * Shows a plain full-screen ad view on top of the activity.
     */
    public static FrameLayout showFullScreen(Activity activity, Runnable onClick, Runnable onClose) {
        FrameLayout ad = adView(new FrameLayout(activity), "Close", onClick, onClose);
        activity.addContentView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return ad;
    }

    public static void remove(FrameLayout ad) {
        if (ad != null && ad.getParent() != null) ((ViewGroup) ad.getParent()).removeView(ad);
    }
}
