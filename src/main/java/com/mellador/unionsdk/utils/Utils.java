package com.mellador.unionsdk.utils;

import android.app.Activity;

public class Utils {

    private static Activity activity;

    /**
     * The activity the ads show on. A controller built on an activity sets it.
     */
    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        Utils.activity = activity;
    }

    /**
     * Sends a tracking code as an analytics event.
     */
    public static void report(String code) {
        new Analytics.TrackEvent(code).build().send();
    }
}
