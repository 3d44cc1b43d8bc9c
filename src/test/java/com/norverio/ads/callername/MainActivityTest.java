package com.norverio.ads.callername;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.SeekBar;

import caller.name.speaker.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void settingsListSwitchesAndSeekBarSavesMediaVolume() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(2, activity.getListView().getAdapter().getCount());
		assertTrue(((CheckBoxPreference) activity.findPreference("callerName")).isChecked());
		assertTrue(((CheckBoxPreference) activity.findPreference("onsilent")).isChecked());
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		SeekBar seekbar = (SeekBar) activity.findViewById(R.id.seekbar);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), seekbar.getMax());
		seekbar.setProgress(4);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity)
				.getInt("mediaVolume", -1));

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals(4, ((SeekBar) again.findViewById(R.id.seekbar)).getProgress());
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void adBannerShowsOnlyWhenConnected() {
		View online = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.adView);
		assertEquals(View.VISIBLE, online.getVisibility());
		assertNotNull(online.getBackground());

		ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class).create();
		ConnectivityManager connectivity = (ConnectivityManager) offline.get()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		offline.start().resume();
		assertEquals(View.GONE, offline.get().findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void backAsksAndOnlyYesFinishes() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog instanceof ExitDialog);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
