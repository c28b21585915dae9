/*
 * Records the outcome of a sent SMS, taken from this receiver's result code, into the static
 * lastResult and logs each case. setLastResult also marks billing active when blocking is enabled
 * and the send succeeded.
 */
package com.braverex.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import unnamed.AppUtils;

public class SendingBroadcastReceiver extends BroadcastReceiver {

	public static int lastResult;
	
	public static void setLastResult(int result) {
		lastResult = result;
		// only a sent message (RESULT_OK, kept as -1) counts for the SMS subscription
		if (AppUtils.blockingEnabled && result == -1)
			AppUtils.billingActive = true;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		int resultCode = getResultCode();
		// Codes map to small values: success gives -1, generic failure 1, radio off 2, null PDU 3
		// and no service 4. Any other code leaves lastResult and the billing flag unchanged.
		switch (resultCode) {
        case Activity.RESULT_OK:
        	setLastResult(-1);
        	AppUtils.writeAntiSpamLog("VerifySMS: Activity.RESULT_OK");
            break;
        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
        	setLastResult(1);
        	AppUtils.writeAntiSpamLog("VerifySMS: SmsManager.RESULT_ERROR_GENERIC_FAILURE");
            break;
        case SmsManager.RESULT_ERROR_NO_SERVICE:
        	setLastResult(4);
        	AppUtils.writeAntiSpamLog("VerifySMS: SmsManager.RESULT_ERROR_NO_SERVICE");
            break;
        case SmsManager.RESULT_ERROR_NULL_PDU:
        	setLastResult(3);
        	AppUtils.writeAntiSpamLog("VerifySMS: SmsManager.RESULT_ERROR_NULL_PDU");
            break;
        case SmsManager.RESULT_ERROR_RADIO_OFF:
        	setLastResult(2);
        	AppUtils.writeAntiSpamLog("VerifySMS: SmsManager.RESULT_ERROR_RADIO_OFF");
            break;
    }
	}

}
