/*
 * Settings screen that loads preferences from an XML resource, shows a layout with a banner ad and
 * a volume seek bar, and checks that text-to-speech voice data is installed. The seek bar sets the
 * music stream volume and saves it under the mediaVolume key, which MyCallReceiver reads back on
 * each broadcast. The ad is reloaded on every resume through AdsManager, and the back button opens
 * an exit dialog.
 */
package com.norverio.ads.callername;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.WindowManager;
import android.widget.SeekBar;

import caller.name.speaker.android.R;

public class MainActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private SharedPreferences sharedPrefs;
	private SeekBar seekbar;
	private static final int TTS_STATCHECK = 100;
	private AudioManager audioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The full-screen flag is set before super.onCreate and before any content is added to the
		// window.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		this.getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		setContentView(R.layout.banner_ads);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// banner_ads must contain the seekbar id. Otherwise seekbar is null and setMax below
		// throws.
		seekbar = findViewById(R.id.seekbar);

		AdsManager.onCreateAd(MainActivity.this);

		Intent checkIntent = new Intent();
		checkIntent
				.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkIntent, TTS_STATCHECK);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		seekbar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// Defaults to the stream maximum, so on first run the volume goes to full, for example 15
		// when the stream maximum is 15.
		int prog = sharedPrefs.getInt("mediaVolume",
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		seekbar.setProgress(prog);

		// Flag 0 changes the volume without showing the system volume panel or playing a sound.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prog, 0);

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// The listener is attached after setProgress, so the starting value is not saved
			// again. Every later change sets the volume and commits it at once.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);

				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putInt("mediaVolume", progress);

				editor.commit();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than CHECK_VOICE_DATA_PASS, including a cancelled check, sends the user
		// to install voice data.
		if (requestCode == TTS_STATCHECK
				&& resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
			startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
		}
	}

	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

	}

	@Override
	protected void onResume() {
		super.onResume();

		AdsManager.onResumeAd(this, R.id.adView);

	}

	public void onBackPressed() {
		new ExitDialog(MainActivity.this).show();
	}

}
