// Stand-in for MPAndroidChart's Easing (2.x API), which no registry serves: the easing curves the
// app's chart animations ask for.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public enum EasingOption implements TimeInterpolator {
        EaseInOutQuart {
            @Override
            public float getInterpolation(float t) {
                if (t < 0.5f) {
                    return 8f * t * t * t * t;
                }
                float u = t - 1f;
                return 1f - 8f * u * u * u * u;
            }
        }
    }
}
