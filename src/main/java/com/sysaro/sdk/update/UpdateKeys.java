/*
 * Negative status codes for update checking: network error, version check failure, and no new
 * version.
 */
package com.sysaro.sdk.update;

public class UpdateKeys {
    /** 网络出错 */
    public static final int NET_ERROR = -1;

    /** 版本检测错误 */
    public static final int CHECK_VERSION_FAILURE = -2;
    /**没有新版本**/
    public static final int NO_NEW_VERSION = -3;
}
