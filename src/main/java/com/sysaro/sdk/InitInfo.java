package com.sysaro.sdk;

/**
 * What the game hands to FTYXSDK.init: its client id and key, its channel and, optionally, a device id.
 */
public class InitInfo {
    public String clientId;
    public String clientKey;
    public String channel;
    public String deviceId;
}
