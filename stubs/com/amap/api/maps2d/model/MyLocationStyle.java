/*
 * Stand-in for the AMap 2D map SDK's MyLocationStyle (the SDK is not served by any registry): how
 * the own-position dot would look. The code only ever passes null (the default dot), and the plain
 * map draws no dot, so it has no settings.
 */
package com.amap.api.maps2d.model;

public class MyLocationStyle {
}
