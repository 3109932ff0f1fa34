// Stand-in for ShareSDK's PlatformDb (a platform's signed-in account data), which no registry serves.
// No sign-in can happen here, so there is never a user id.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return null;
    }
}
