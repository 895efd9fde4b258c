package com.mellador.unionsdk.ad;

/**
 * The host app's ad settings. A banner size of 0 means unset: the banner then takes the screen
 * width.
 */
public class AdConfig {

    private static final AdConfig instance = new AdConfig();
    private float bannerWidth;
    private float bannerHeight;

    public static AdConfig getInstance() {
        return instance;
    }

    public float getBannerWidth() {
        return bannerWidth;
    }

    public float getBannerHeight() {
        return bannerHeight;
    }

    public void setBannerSize(float width, float height) {
        bannerWidth = width;
        bannerHeight = height;
    }
}
