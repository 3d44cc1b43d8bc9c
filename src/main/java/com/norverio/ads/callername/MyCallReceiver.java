/*
 * On each broadcast, restores the music stream to the saved mediaVolume, which defaults to the
 * maximum. Then, depending on the ringer mode and two preferences that both default to true, it
 * registers a new PhoneListener for call-state changes. Silent and vibrate modes follow onsilent,
 * and normal mode follows callerName.
 */
package com.norverio.ads.callername;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class MyCallReceiver extends BroadcastReceiver  {
	private AudioManager audioManager;
	/**
	 * Set at the start of onReceive so that speaker, which takes no arguments, can use it.
	 */
	private Context context;

	public void onReceive(Context context1, Intent intent) {
		context = context1;
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context1);

		audioManager =
				(AudioManager) context1.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume =
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		int volume = sharedPrefs.getInt("mediaVolume", maxVolume);

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
				|| audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			if (sharedPrefs.getBoolean("onsilent", true)) {
				speaker();

			}
		} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if (sharedPrefs.getBoolean("callerName", true)) {
				speaker();

			}
		}

	}

	private void speaker() {
		PhoneListener phoneListener = new PhoneListener(context);
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Every qualifying broadcast registers a fresh listener instance, and each one unregisters
		// itself when the call goes idle.
		telephonyManager.listen(phoneListener, PhoneListener.LISTEN_CALL_STATE);
	}

}
