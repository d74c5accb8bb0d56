/*
 * Lets the user change one member's password and account status. The member is a parcelable taken
 * from the launching intent under "MemberActivity.selectedMember". Submit shows a waiting dialog
 * and runs the update request on a worker thread. The result is sent to a Handler, which either
 * clears the cached member list and confirms, or shows an alert. Back and up return to
 * MemberActivity with the account management target. The hardware Menu key opens an overflow
 * submenu whose only item leads to the main menu.
 */
package com.sk.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.activity.model.MemberStatus;
import com.sk.activity.profile.MemberActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountManagementActivity extends BaseActivity {

	public static final String SIMPLE_CLASS_NAME = "AccountManagementActivity";
	private static final String TAG = "AccountManagementActivity";

	private String accountStatus;
	private String selectedUsername;
	private String newPassword;

	private Spinner cbbAccountStatus;
	private EditText txtUsername;
	private EditText txtNewPassword;
	private Button btnSubmit;
	private MemberStatus memberStatus;

	/**
	 * These are the group and item ids for the overflow submenu. onKeyUp opens the submenu with id
	 * 0, and onOptionsItemSelected handles item id 1.
	 */
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;

	/**
	 * Maps a spinner position to the status code sent to the server: 0 (Active) gives "1", 1
	 * (Suspended) gives "0", and 2 (Closed) gives "-1". Any other position gives "". The positions
	 * must match the order in which initComponent adds the labels.
	 */
	private String getStatusCode(final int targetIndex) {
		switch (targetIndex) {
		case 0:
			return "1";
		case 1:
			return "0";
		case 2:
			return "-1";
		default:
			return "";
		}

	}

	/**
	 * Does the reverse of getStatusCode, so that for example "-1" gives position 2. Any code other
	 * than "0", "1" or "-1" gives -1.
	 */
	private int getStatusDropDownIndex(final String targetValue) {
		if ("0".equals(targetValue)) {
			return 1;
		} else if ("1".equals(targetValue)) {
			return 0;
		} else if ("-1".equals(targetValue)) {
			return 2;
		}
		return -1;
	}

	private void initComponent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry this extra. memberStatus is used right away for the
		// username field and again on every submit.
		memberStatus = bundle.getParcelable("MemberActivity.selectedMember");

		txtUsername = (EditText) findViewById(R.id.txt_username);
		txtUsername.setText(memberStatus.getDisplayUserLabel());

		txtNewPassword = (EditText) findViewById(R.id.txt_new_password);

		// The order of these labels sets the spinner positions that getStatusCode and
		// getStatusDropDownIndex rely on.
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.label_status_active));
		list.add(getResources().getString(R.string.label_status_suspended));
		list.add(getResources().getString(R.string.label_status_closed));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		cbbAccountStatus = (Spinner) findViewById(R.id.cbb_account_status);
		cbbAccountStatus.setAdapter(dataAdapter);

		// Starts the spinner on the member's current status, so that submitting without a change
		// sends the same code back.
		cbbAccountStatus.setSelection(getStatusDropDownIndex(memberStatus
				.getStatus()));

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		enableHomeAsUp();
	}

	private void initComponentListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressDialogUtil.show(AccountManagementActivity.this, "",
						getResources().getString(R.string.label_waiting));
				// The network call runs off the main thread. The dialog is hidden only after
				// performSubmitButtonClicked returns, which happens after the result message has
				// been sent.
				new Thread(new Runnable() {
					public void run() {
						performSubmitButtonClicked();
						ProgressDialogUtil.hide();
					}
				}).start();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back does not pop the stack. It explicitly restarts MemberActivity with the account
		// management target and finishes this screen.
		Intent intent = new Intent(this, MemberActivity.class);
		intent.putExtra("MemberActivity.targetProcess", MemberActivity.TARGET_ACCOUNT_MANAGEMENT);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		setTitle(R.string.view_account_management);

		// add components
		initComponent();
		initComponentListener();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Makes a submenu, titled with the exit label, that holds a single item leading to the
		// main menu. The menu is stored in this.menu so that onKeyUp can open the submenu later.
		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU,
				Menu.NONE, getResources().getString(
						R.string.menu_title_exit));
		MenuItem menuItem = overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID,
				OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU,
				getResources().getString(R.string.menu_menu));
		menuItem.setIcon(R.drawable.menu);
		configureMenuItem(overflowMenu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The Menu key opens the submenu by its id. If the options menu has not been created yet,
		// the key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (this.menu != null) {
				this.menu.performIdentifierAction(
						OPTION_OVERFLOW_MENU_GROUP_ID,
						OPTION_MENU_ITEM_OVERFLOW_MENU);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case OPTION_MENU_ITEM_MENU:
			startActivity(new Intent(this, MenuActivity.class));
			finish();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Runs on the worker thread and sends the member id as is, with the new password and status
	 * code URL-encoded. The request goes to the process URL plus "/cm/mobile/updateMember". The
	 * reply is split on ";". A first token "1" means success. A first token "0" means failure,
	 * with the message in the second token, so "0;Invalid" gives "Invalid". Any other reply, or
	 * any exception, gives the network failure message.
	 */
	public void performSubmitButtonClicked() {
		selectedUsername = memberStatus.getUserId();

		newPassword = txtNewPassword.getText().toString();
		accountStatus = getStatusCode(cbbAccountStatus
				.getSelectedItemPosition());

		Map<String, String> data = new HashMap<String, String>();
		data.put("pid", selectedUsername);
		data.put("npw", StringUtil.urlEncode(newPassword));
		data.put("ns", StringUtil.urlEncode(accountStatus));

		String errMsg;
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		try {
			StringBuilder urlEndPoint = new StringBuilder();
			urlEndPoint.append(ApplicationData.getInstance().getProcessUrl());
			urlEndPoint.append("/cm/mobile/updateMember");

			String respData = NetworkManager.connect(urlEndPoint.toString(),
					data);

			List<String> tokens = StringUtil.parseToList(respData, ";");
			if (tokens.size() > 0 && (tokens.get(0).equals("1") || tokens.get(0).equals("0"))){
				errMsg = "1".equals(tokens.get(0)) ? null : tokens.get(1);
			} else {
				errMsg = getResources().getString(R.string.error_network_fail);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			errMsg = getResources().getString(R.string.error_network_fail);
		}
		// Only a failure sets msg.what and errorMsg. On success msg.what keeps the value that
		// Message.obtain gave it.
		if (errMsg != null) {
			msg.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errMsg);
		}
		msg.setData(bundle);
		updateMemberHandler.sendMessage(msg);
	}

	/**
	 * On success this drops ApplicationData's cached member status list, clears the password field
	 * and shows a short toast. Any other what value shows an alert with the errorMsg from the
	 * message data.
	 */
	private Handler updateMemberHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				ApplicationData.getInstance().setMemberStatusList(null);
				txtNewPassword.setText("");
				Toast toast = Toast.makeText(AccountManagementActivity.this,
						R.string.message_memberAccount_saved,
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				AccountManagementActivity.this.showAlertDialog(
						AccountManagementActivity.this,
						R.string.alert_dialog_title, msg.getData().getString(
								"errorMsg"));
			}
		}
	};

}
