/*
 * Stand-in for the AMap SDK's AMapException (the SDK is not served by any registry). The offline
 * map stand-in declares it where the code catches it; it downloads nothing, so it never throws it.
 */
package com.amap.api.maps;

public class AMapException extends Exception {
}
