/*
 * Sends a plain text SMS through the default SmsManager, using the default service center and no
 * sent or delivery callbacks.
 */
package com.telmetia.seltavel.util;

import android.telephony.SmsManager;

public class SmsHelper {

    public static void SendSMS(String phone, String sms_content) {
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(phone, null, sms_content, null, null);
    }
}
