/*
 * Decides whether a new fix should replace the last one, from their time gap, accuracy gap and
 * provider; neither location may be null.
 */
package com.telmetia.seltavel.map.location;

import android.location.Location;
import android.text.TextUtils;

/**
 * 判断新定位点是否比上一个点更可用：
 * 比上一个点新两分钟以上的点总是可用，旧两分钟以上的点不用；
 * 否则更精确的点可用，较新且精度不变差的点可用，
 * 较新、同一定位源且精度变差不超过200米的点也可用。
 */
public class LastLocationValidate {

    private static final long TWO_MINUTES = 2 * 60 * 1000;
    private static final float SIGNIFICANTLY_LESS_ACCURATE = 200;

    public boolean isBetterLocation(Location location, Location lastLocation) {
        long timeDelta = location.getTime() - lastLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        } else if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        boolean isNewer = timeDelta > 0;

        // Accuracy is a radius in metres, so lower is better: 30 after 50 gives -20 and is taken
        // even when slightly older.
        float accuracyDelta = location.getAccuracy() - lastLocation.getAccuracy();
        if (accuracyDelta < 0) {
            return true;
        } else if (isNewer && accuracyDelta == 0) {
            return true;
        }
        // A fix 10 s newer from the same provider with accuracy 240 after 40 (delta 200) is taken,
        // but 241 (delta 201) is not.
        return isNewer && accuracyDelta <= SIGNIFICANTLY_LESS_ACCURATE
                && TextUtils.equals(location.getProvider(), lastLocation.getProvider());
    }
}
