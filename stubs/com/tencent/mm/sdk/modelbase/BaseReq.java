// Stand-in for the WeChat SDK's request base class (WeChat payment is not rebuilt here; see WXAPIFactory).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
