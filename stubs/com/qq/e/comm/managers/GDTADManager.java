// Stand-in for the com.qq.e ad SDK (an ad service is not rebuilt here): keeps the app id it is set up with.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class GDTADManager {

    private static final GDTADManager instance = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return instance;
    }

    public void initWith(Context context, String appId) {
        this.appId = appId;
    }

    /**
     * The stand-in fills every load, unless it was set up with no app id or the posId is empty.
     *
     * @return the error of a load that can't be filled, or null
     */
    public AdError loadError(String posId) {
        if (TextUtils.isEmpty(appId)) return new AdError(9001, "stand-in: initWith got no app id");
        if (TextUtils.isEmpty(posId)) return new AdError(9002, "stand-in: no ad for an empty posId");
        return null;
    }
}
