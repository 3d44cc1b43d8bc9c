/*
 * Replacement for the support library's NotificationCompat (Maven Central serves
 * only r6 and r7, without Builder.build()): just the members that DownloadReciver
 * calls, building a real android.app.Notification.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Notification build() {
			return builder.build();
		}

		public Notification getNotification() {
			return builder.getNotification();
		}
	}

}
