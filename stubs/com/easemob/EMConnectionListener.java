/*
 * Stand-in for the Easemob chat SDK's EMConnectionListener (the SDK is not served by any
 * registry). The local stand-in connects on login; with no network it never disconnects.
 */
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
