/*
 * Shows an alert with a fixed icon, a title resource and a message, with one OK button. The
 * message comes from a resource id in one overload and from plain text in the other.
 */
package com.sk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cm88.R;

public class AlertDialogUtil {

	public static void showAlertDialog(Activity activity, int title, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(title);
		builder.setMessage(message);
		// The listener does nothing, so pressing OK only dismisses the dialog, which the platform
		// does after any button click.
		builder.setNeutralButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        }
	    });
		builder.show();
	}

	/**
	 * Same as the overload above, but for message text built at run time.
	 */
	public static void showAlertDialog (Activity activity, int title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNeutralButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
	}
}
