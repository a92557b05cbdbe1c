// Stand-in for the WeChat SDK's response base class: the error code and the kind of response.
// Nothing in this project creates one: the WeChat stand-in never answers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
