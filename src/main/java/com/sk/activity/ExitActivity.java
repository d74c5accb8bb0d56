/*
 * Returns to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an
 * existing login instance. It passes an "app.exit" extra that the login screen can read, and this
 * activity finishes at once.
 */
package com.sk.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cm88.R;
import com.sk.activity.login.LoginActivity;

public class ExitActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "ExitActivity";
	private SharedPreferences.Editor editer;
	private SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.view_logout);
		
		pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		editer = pref.edit();
		
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("app.exit", true);
		startActivity(intent);
		finish();
	}
}
