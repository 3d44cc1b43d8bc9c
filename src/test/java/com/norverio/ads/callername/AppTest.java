/*
 * Robolectric tests that drive the app from outside: the settings activity, its back dialog, the
 * ringing-call broadcast that starts TTSService, and the download-complete broadcast. Shared
 * fields hold the shadowed system services and default preferences that each test reads or writes.
 * A fake content provider answers both contacts lookups and the downloads authority. The helpers
 * ring, spoken and download each turn one event into a result the test can check.
 */
package com.norverio.ads.callername;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.media.AudioManager;
import android.net.*;
import android.os.*;
import android.preference.*;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;

import caller.name.speaker.android.R;

import java.io.*;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void settingsListSwitchesAndSeekBarSavesMediaVolume() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The list holds two preferences, both checkboxes default to checked, and opening the
		// activity requests a TTS data check.
		assertEquals(2, activity.getListView().getAdapter().getCount());
		for (String key : new String[] { "callerName", "onsilent" }) {
			assertTrue(((CheckBoxPreference) activity.findPreference(key)).isChecked());
		}
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		SeekBar seekbar = (SeekBar) activity.findViewById(R.id.seekbar);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), seekbar.getMax());
		// Moving the seekbar sets the music stream volume and saves it under mediaVolume; the
		// second setup shows that the saved value is restored.
		seekbar.setProgress(4);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(4, prefs.getInt("mediaVolume", -1));

		activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(4, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());
	}

	@Test
	public void adBannerShowsOnlyWhenConnected() {
		View online = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.adView);
		assertEquals(View.VISIBLE, online.getVisibility());
		assertNotNull(online.getBackground());

		// Without an active network the ad view is hidden.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		View offline = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.adView);
		assertEquals(View.GONE, offline.getVisibility());
	}

	@Test
	public void backAsksAndOnlyYesFinishes() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling the main looper lets the click handling run before the checks.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Query matches on the last URI segment, so only 5550100 returns a row. openFile serves
	 * whatever file download points at.
	 */
	public static class Provider extends ContentProvider {
		static File download;

		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			// Columns come from the caller's projection, so the single value fills DISPLAY_NAME.
			MatrixCursor c = new MatrixCursor(columns);
			if (uri.getLastPathSegment().equals("5550100")) {
				c.addRow(new Object[] { "Alice" });
			}
			return c;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(download, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Resets to idle first so that ringing is a fresh transition, and clears earlier service
	 * starts. It then broadcasts the state change and returns the started service, or null.
	 */
	private Intent ring(String number) {
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	private String spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Invokes the stored init listener with SUCCESS, which makes TTSService speak, then
		// returns the last spoken text.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return shadowOf(tts).getLastSpokenText();
	}

	@Test
	public void ringingSpeaksContactNameOrNumberAndIdleStops() {
		Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
		// The saved volume of 3 is expected on the music stream once the ring is handled.
		prefs.edit().putInt("mediaVolume", 3).commit();
		assertEquals(TTSService.class.getName(), ring("5550100").getComponent().getClassName());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Built directly so that its onCreate and onInit run under test.
		ServiceController<TTSService> service = Robolectric.buildService(TTSService.class).create();
		assertEquals("Alice", spoken());
		service.destroy();
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(TTSService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// A ringing state set without the broadcast starts no service.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertNull(shadowOf(app).getNextStartedService());

		// An unknown number finds no row, so the digits themselves are spoken.
		ring("5550199");
		Robolectric.buildService(TTSService.class).create();
		assertEquals("5550199", spoken());
	}

	@Test
	public void ringerModeAndSwitchesDecide() {
		// In normal ringer mode, callerName false suppresses the service; in vibrate mode the
		// onsilent switch alone decides.
		prefs.edit().putBoolean("callerName", false).commit();
		assertNull(ring("1"));
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertNotNull(ring("1"));
		prefs.edit().putBoolean("onsilent", false).commit();
		assertNull(ring("1"));
	}

	private Notification download(int status) throws IOException {
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Enqueues a request, forces its status and stores its id under downloadid, then
		// broadcasts completion. It returns the notification with id 3, or null.
		long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/a.apk")));
		shadowOf(shadowOf(downloads).getRequest(id)).setStatus(status);
		prefs.edit().putLong("downloadid", id).commit();
		// Three known bytes let the test check the copy byte for byte.
		Provider.download = Files.write(Files.createTempFile("d", ".apk"), new byte[] { 1, 2, 3 }).toFile();
		Robolectric.setupContentProvider(Provider.class, "downloads");
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(3);
	}

	@Test
	public void onlySuccessfulDownloadNotifiesAndCopiesTheFile() throws IOException {
		assertNull(download(DownloadManager.STATUS_FAILED));
		// A failed download copies nothing into the files directory.
		assertEquals(0, app.getFilesDir().list().length);
		Notification n = download(DownloadManager.STATUS_SUCCESSFUL);
		assertEquals("Complete Download", n.tickerText);
		assertEquals(R.layout.notification, n.contentView.getLayoutId());
		// The notification's pending intent opens the copy, stored in the app's files directory,
		// as an APK.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", open.getType());
		File copy = new File(open.getData().getPath());
		assertEquals(app.getFilesDir(), copy.getParentFile());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
	}
}
