// Stand-in for Tencent XG push's XGPushRegisterResult, which no registry serves; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
