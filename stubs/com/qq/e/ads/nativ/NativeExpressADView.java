// Stand-in for the com.qq.e ad SDK (an ad service is not rebuilt here): a feed ad is a plain view with a close control.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandIn;

public class NativeExpressADView extends FrameLayout {

    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.listener = listener;
        StandIn.adView(this, "Close", () -> listener.onADClicked(this), () -> listener.onADClosed(this));
    }

    /**
     * Fails for a size of 0; else succeeds, and reports the exposure once the view is on screen.
     */
    public void render() {
        StandIn.MAIN.post(() -> {
            if (size.width == 0 || size.height == 0) {
                listener.onRenderFail(this);
                return;
            }
            listener.onRenderSuccess(this);
            if (isShown()) listener.onADExposure(this);
        });
    }

    public void destroy() {
        StandIn.remove(this);
    }
}
