package com.mellador.unionsdk.callback;

/**
 * Set by the host app on the controller: told when a banner (false) or a feed ad (true) closes.
 */
public interface AdFillListener {
    void onAdClosed(boolean isFeed);
}
