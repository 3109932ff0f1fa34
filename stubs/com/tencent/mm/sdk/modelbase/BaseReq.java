// Stand-in for the WeChat SDK's BaseReq (a request to the WeChat app), which no registry serves.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
