/*
 * Builds an OK/Cancel alert dialog whose subclasses decide, through onOkClicked, what to do with
 * the entered text. Each constructor sets the title and message, then init creates the EditText
 * and registers this object as the listener for both buttons. onClick sends the positive button to
 * onOkClicked and any other button to onCancelClicked.
 */
package com.sk.widget.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;

import com.cm88.R;

public abstract class PromptDialog extends AlertDialog.Builder implements
		DialogInterface.OnClickListener {

	private EditText input;

	public PromptDialog(Context context, int title, int message) {
		super(context);
		initTitleAndMessage(title, message);
		init(context, -1, false);
	}

	public PromptDialog(Context context, int title, int message, int hint, boolean isPassword){
		super(context);
		initTitleAndMessage(title, message);
		init(context, hint, isPassword);
	}
	
	public PromptDialog(Context context, int title, String message) {
		super(context);
		initTitleAndMessage(title, message);
		init(context, -1, false);
	}
	
	public PromptDialog(Context context, int title, String message, int hint, boolean isPassword){
		super(context);
		initTitleAndMessage(title, message);
		init(context, hint, isPassword);
	}

	/**
	 * A hintId of -1 means no hint resource, so a password field keeps the default "Password"
	 * hint; any other id replaces it. Only password prompts add the field to the dialog.
	 */
	private void init(Context context, int hintId, boolean isPassword){
		input = new EditText(context);
		
		Log.d("Dialog", "isPassword : " + isPassword);
		
		if (isPassword){
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			input.setTransformationMethod(PasswordTransformationMethod.getInstance());
			
			input.setHint("Password");

			if (hintId != -1){
				input.setHint(hintId);
			}

		}
		
		if (isPassword){
			setView(input);
		}

		setPositiveButton(R.string.alert_dialog_ok, this);
		setNegativeButton(R.string.alert_dialog_cancel, this);
	}

	private void initTitleAndMessage(int title, int message){
		setTitle(title);
		setMessage(message);
	}

	private void initTitleAndMessage(int title, String message){
		setTitle(title);
		setMessage(message);
	}

	public abstract boolean onOkClicked(String input);

	public void onCancelClicked(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Here the dialog is dismissed only if onOkClicked returns true.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (onOkClicked(input.getText().toString())){
				dialog.dismiss();
			}
		} else {
			onCancelClicked(dialog);
		}

	}
}
