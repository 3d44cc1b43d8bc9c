/*
 * Confirmation dialog for leaving an activity: the positive button finishes the given activity,
 * and the negative one only closes the dialog.
 */
package com.norverio.ads.callername;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import caller.name.speaker.android.R;

public class ExitDialog extends AlertDialog {

	public ExitDialog(final Activity activity) {
		super(activity);
		setMessage(activity.getString(R.string.exit_message));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});
		// A null listener still shows the button, and clicking it just dismisses the dialog
		// without finishing the activity.
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.no),
				(DialogInterface.OnClickListener) null);
	}

}
