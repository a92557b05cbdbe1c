package com.sysaro.sdk;

/**
 * What the game hands to FTYXSDK.pay: the price, the game server, the game's own callback data and
 * the product's name.
 */
public class ProductInfo {
    public int money;
    public String serverId;
    public String callbackInfo;
    public String productName;
}
