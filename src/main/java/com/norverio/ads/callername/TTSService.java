/*
 * Service that speaks the caller's contact name, or the raw number when no contact matches, for
 * the number held in PhoneListener.number. Speech starts in onInit only on SUCCESS, so nothing is
 * said if the engine fails to initialise. onDestroy stops and shuts down the engine.
 */
package com.norverio.ads.callername;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract.PhoneLookup;
import android.speech.tts.TextToSpeech;

public class TTSService extends Service implements TextToSpeech.OnInitListener {
	private TextToSpeech tts;

	@Override
	public void onCreate() {
		super.onCreate();
		tts = new TextToSpeech(this, this);
	}

	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// QUEUE_FLUSH drops any speech still queued before this utterance.
			tts.speak(getCallerName(PhoneListener.number),
					TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	private String getCallerName(String number) {
		// The raw number is the default, so a null cursor or an empty result yields the digits
		// themselves.
		String name = number;
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		Cursor c = getContentResolver().query(uri,
				new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		return name;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		tts.stop();
		tts.shutdown();
		super.onDestroy();
	}

}
