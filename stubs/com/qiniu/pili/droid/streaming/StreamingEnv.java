// Stand-in for Qiniu streaming's StreamingEnv (SDK set-up), which no registry serves.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    public static void init(Context context) {
    }
}
