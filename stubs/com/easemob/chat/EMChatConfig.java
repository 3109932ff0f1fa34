/*
 * Stand-in for the Easemob chat SDK's EMChatConfig (the SDK is not served by any registry): only
 * the environment mode the code names. There is one local environment, so it changes nothing.
 */
package com.easemob.chat;

public class EMChatConfig {

    public enum EMEnvMode {
        EMSandboxMode
    }
}
