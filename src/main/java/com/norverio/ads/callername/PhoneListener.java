/*
 * Maps call states to starting and stopping TTSService. Ringing stores the incoming number in the
 * public static number field and starts the service. Off-hook stops the service, and idle stops it
 * and unregisters this listener.
 */
package com.norverio.ads.callername;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneListener extends PhoneStateListener {
	private Context context;
	public static String number;
	private Intent intent;

	public PhoneListener(Context con) {
		context = con;
		intent = new Intent(context, TTSService.class);
	}

	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:

			context.stopService(intent);
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Unregistering ends this listener's use, so the next call needs a new registration
			// from MyCallReceiver.
			telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);

			break;

		case TelephonyManager.CALL_STATE_OFFHOOK:
			context.stopService(intent);
			break;

		case TelephonyManager.CALL_STATE_RINGING:
			// The number is stored before startService is called, so it is already set when the
			// service is asked to start.
			number = incomingNumber;
			context.startService(intent);
			break;
		}
	}

}
