package com.mellador.unionsdk.callback;

import com.mellador.unionsdk.model.Platform;

public interface AdLoadCallback {

    /**
     * @param fromCache true when an ad already cached for the position answered the load
     */
    void onLoaded(Platform platform, boolean fromCache);

    void onFailed(Platform platform);

    void onClosed();
}
