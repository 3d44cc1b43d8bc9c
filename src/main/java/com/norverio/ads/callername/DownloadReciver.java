/*
 * Reacts to a download broadcast by looking up the download whose id is stored in the default
 * shared preferences under the key in Download_ID. If that download succeeded, its bytes are
 * copied into an .apk file in the app's private files directory, and the file is made readable by
 * everyone. A notification is then posted that opens the file with the package installer.
 * onReceive does the copy and calls showNotification with the same file name, so both build the
 * same path.
 */
package com.norverio.ads.callername;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import caller.name.speaker.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadReciver extends BroadcastReceiver {
	private String Download_ID = "downloadid";
	private SharedPreferences sharedPrefs;
	private DownloadManager downloadManager;
	private String filename;
	private Notification mNotification;
	private int NOTIFICATION_ID = 3;

	public void onReceive(Context context, Intent intent) {

		filename = "UcBrowser";
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		// A missing stored id falls back to 0. If no download matches, moveToFirst returns false
		// and only the cursor is closed.
		query.setFilterById(sharedPrefs.getLong(Download_ID, 0));
		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
			if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
				long downloadId = sharedPrefs.getLong(Download_ID, 0);
				ParcelFileDescriptor file;
				try {
					file = downloadManager.openDownloadedFile(downloadId);
					FileInputStream fis = new FileInputStream(file.getFileDescriptor());
					byte[] buf = new byte[1024];
					int len;
					// This path must match the one rebuilt in showNotification, or the
					// notification would open a file that doesn't exist.
					File outfile = new File(context.getFilesDir() + "/" + filename + ".apk");
					FileOutputStream fos = new FileOutputStream(outfile);
					try {
						// Copies in 1024-byte chunks. read returns -1 at the end of the stream,
						// which ends the loop.
						while ((len = fis.read(buf)) > 0) {
							fos.write(buf, 0, len);

						}
						// Closed before the permission change and notification so the bytes are
						// written out first; finally closes it a second time.
						fos.close();
						outfile.setReadable(true, false);
						showNotification(context, filename);
					} catch (IOException e) {
						// A failed copy deletes the partial file, and showNotification is skipped
						// because the exception jumps past it.
						outfile.delete();
					} finally {
						fos.close();
						fis.close();
						file.close();
					}

				} catch (IOException e) {
				}

			}

		}
		c.close();

	}

	public void showNotification(Context context, String filename) {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

		// Builder.build exists from API 16 (Jelly Bean); older versions use getNotification
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mNotification = mBuilder.build();
		} else {
			mNotification = mBuilder.getNotification();

		}
		mNotification.tickerText = "Complete Download";
		mNotification.icon = R.drawable.ic_launcher;

		RemoteViews mContentView = new RemoteViews(context.getPackageName(),
				R.layout.notification);

		mNotification.contentView = mContentView;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(context.getFilesDir() + "/"
						+ filename + ".apk")), "application/vnd.android.package-archive");

		// FLAG_UPDATE_CURRENT reuses any existing pending intent with request code 0 and updates
		// its extras. FLAG_AUTO_CANCEL removes the notification once it is tapped.
		mNotification.contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Reusing NOTIFICATION_ID 3 replaces any earlier notification posted by this receiver
		// instead of adding another.
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}
}
