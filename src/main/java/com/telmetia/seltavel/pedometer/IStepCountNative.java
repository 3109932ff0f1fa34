/*
 * Declares JNI entry points whose bodies live in native code: start sensing, then read calories,
 * step count and time.
 */
package com.telmetia.seltavel.pedometer;

/**
 * Step Count JNI class
 *
 */
public class IStepCountNative {

    public static native int startSensor(int sensorSamplInterval, int minStrideLength);

    public  native void  destroySensor();
    public static native float getCalorie();
    public static native long getStepCount();
    public native long getTime();
}
