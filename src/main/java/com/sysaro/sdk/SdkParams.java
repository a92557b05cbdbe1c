/*
 * Holds process-wide state in public static fields. FTYXSDK.init and initGDT fill the credentials,
 * emulator flag and MAC address, and other code reads the fields directly. The values last only as
 * long as the process, so they are set again each time init runs.
 */
package com.sysaro.sdk;

/**
 * SDK初始化数据
 */
public class SdkParams {
    public static String clientId = "";

    public static String clientSecret = "";
    public static String appSecretKey = "";

    public static String userActionSetId = "";

    public static String loginPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKER1ia/QTEgCYUaP2G+TX5oYHlouuD3csiAHkzE20pZDc3nofo2E5v6Yjs4aHPDPGGKbToSFZ3/nZQ69KVBMaecOpapoSV+pGIRy+2cCV2EMk0Wu3nOKRJmNZ3WTvcQQFmnwHb4+5HWEuhtEPxNgrZHNthMbtrHmxTDpT2T3G9QIDAQAB";

    public static boolean loginEncrypt = true;

    public static boolean hideLoginToast = false;

    public static String isBan = "0";

    /**
     * Overwritten in init with AppDataUtil.getRealMacAddress().
     */
    public static String realMacAddress = "0";

    /**
     * Set to "1" by FTYXSDK.init on an emulator and to "0" otherwise.
     */
    public static String simulator = "0";

    public static String MAGIC_DAT_FLAG = "SYSARO";

    public static boolean isNewLogin = false;

    public static boolean isUpload = false;

}
