/*
 * Sends a text message through the default SmsManager, splitting long bodies into parts, and
 * returns "0" or "1" depending on whether the call threw.
 */
package com.sk.utils.sms;

import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

public class SMSManager {
	
	public static final String SUCCESS = "0";
	public static final String ERROR = "1";
	private static final String TAG = "SMSManager";
	
	public static String sendSms(String phoneNo, String body) {
		String result = SUCCESS;
		try {
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> messages = smsManager.divideMessage(body);
			// With null sent and delivery intents, no callback reports the outcome.
			smsManager.sendMultipartTextMessage(phoneNo, null, messages, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = ERROR;
			Log.e(TAG, e.getMessage(), e);
		}
		return result;
	}
}
