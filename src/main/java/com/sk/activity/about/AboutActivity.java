/*
 * Shows an about screen with two label and value lines, one for the version and one for the
 * release date. An OK button leads back to the main menu. The button shows a waiting dialog, and a
 * worker thread sends a message to a Handler, which starts MenuActivity. The action bar up button
 * also returns to the main menu and finishes this screen.
 */
package com.sk.activity.about;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.utils.ProgressDialogUtil;

public class AboutActivity extends BaseActivity {
	private TextView txtViewVersion;
	private TextView txtViewReleaseDate;
	private Button btnOk;
	
	/**
	 * The no-argument Handler is tied to the looper of the thread that builds the activity. Any
	 * message, whatever its what value, starts MenuActivity, so the worker thread never starts
	 * activities itself.
	 */
	private Handler aboutHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(AboutActivity.this, MenuActivity.class);
			startActivity(intent);
		}	
	};
	
	
	
	private void initComponent() {
		txtViewVersion = (TextView) findViewById(R.id.textViewVersion);
		txtViewReleaseDate = (TextView) findViewById(R.id.textViewReleaseDate);
		
		StringBuilder version = new StringBuilder();
		// Each line is built as the localized label, then " : ", then a literal value.
		version.append(getResources().getString(R.string.label_version)).append(" : ").append("3.0.18");
		txtViewVersion.setText(version.toString());
		
		StringBuilder releaseDate = new StringBuilder();
		releaseDate.append(getResources().getString(R.string.label_releaseDate)).append(" : ").append("03/05/2021");
		txtViewReleaseDate.setText(releaseDate.toString());
		
		btnOk = (Button) findViewById(R.id.btn_ok);
		
		this.enableHomeAsUp();
	}
	
	private void initComponentListener() {
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressDialogUtil.show(AboutActivity.this, "", getResources().getString(R.string.label_waiting));
				// The worker only posts an empty message and hides the dialog. Navigation runs
				// later, when the handler processes that message.
				new Thread(new Runnable() {
					public void run() {
						aboutHandler.sendEmptyMessage(0);
						ProgressDialogUtil.hide();
	                }
		         }).start();
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTitle(R.string.view_about);
		
		initComponent();
		initComponentListener();
	}
	
	/**
	 * Up starts MenuActivity and finishes this screen. The method returns true for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			startActivity(new Intent(this, MenuActivity.class));
			finish();
			break;
		default:
			break;
		}
		return true;
	}
}
