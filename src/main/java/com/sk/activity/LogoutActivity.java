/*
 * Logs the user out by resetting ApplicationData and returning to LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, then finishes itself.
 */
package com.sk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sk.activity.login.LoginActivity;
import com.sk.utils.ApplicationData;

public class LogoutActivity extends BaseActivity {
	private static final String TAG = "LogoutActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ApplicationData.getInstance().resetData();
		startActivity(intent);
		finish();
	}
}
