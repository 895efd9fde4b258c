package com.mellador.unionsdk.model;

/**
 * An ad position of the com.qq.e SDK, with the price it was bid at.
 */
public class Platform {
    public String posId;
    public String posName;
    public int biddingPrice;

    public Platform(String posId, String posName) {
        this.posId = posId;
        this.posName = posName;
    }
}
