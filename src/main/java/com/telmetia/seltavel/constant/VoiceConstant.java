package com.telmetia.seltavel.constant;

/**
 * Voice packs. A voice id indexes DIR_NAMES, the pack's folder under PathConstants.getVoicePath();
 * id 0 is the built-in voice in res/raw.
 */
public class VoiceConstant {
    public static final String[] DIR_NAMES = {"woman", "sichuan_man_android"};
}
