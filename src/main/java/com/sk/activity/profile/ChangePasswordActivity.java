/*
 * Changes the login user's password on the server. initComponent fills the user spinner with a
 * single entry, the login user, and looks up the text fields. The submit button checks the current
 * password against the one stored in ApplicationData and checks that the new and confirm fields
 * agree, then runs performSubmitButtonClicked on a worker thread. That method posts pid, opw and
 * npw to the changePassword endpoint, stores the new password in ApplicationData when the server
 * accepts it, and sends the outcome to passwordHandler. passwordHandler clears the fields or shows
 * the error.
 */
package com.sk.activity.profile;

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
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;
import com.sk.vo.OptionVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ChangePasswordActivity extends BaseActivity {

	private final static String TAG = "ChangePasswordActivity";

	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;

	private EditText txtCurrentPassword;
	private EditText txtNewPassword;
	private EditText txtConfirmPassword;
	private Button btnSubmit;

	/**
	 * Filled by the click listener on the main thread and read afterwards by
	 * performSubmitButtonClicked on the worker thread.
	 */
	String currentPassword;
	String newPassword;
	String confirmPassword;
	private Spinner cbbUser;
	private String selectedUsername;
	private OptionVO selectedUserOptionVO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		setTitle(R.string.view_change_password);
		initComponent();
		initComponentListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE,
				getResources().getString(R.string.menu_title_exit));
		MenuItem menuItem = overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, 1,
				getResources().getString(R.string.menu_menu));
		menuItem.setIcon(R.drawable.menu);
		configureMenuItem(overflowMenu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menu != null) {
				menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case OPTION_MENU_ITEM_MENU:
			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		return true;
	}

	private void initComponent() {
		List<OptionVO> userList = new ArrayList<OptionVO>();
		// The option's value is the login user id and its label is the username, so the spinner
		// shows the name while the id is sent.
		OptionVO main = new OptionVO(ApplicationData.getInstance().getLoginUserId(), ApplicationData.getInstance().getUsername());
		userList.add(main);

		ArrayAdapter<OptionVO> userAdapter = new ArrayAdapter<OptionVO>(ChangePasswordActivity.this,
				android.R.layout.simple_spinner_item, userList);
		userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbUser = (Spinner) findViewById(R.id.cbb_user);
		cbbUser.setAdapter(userAdapter);

		// Turns a previously chosen user name into its option by matching on value, then selects
		// that option's index; with no earlier choice the spinner keeps its first item.
		if (this.selectedUserOptionVO == null && StringUtils.isNotBlank(selectedUsername)) {
			for (OptionVO optionVO : userList) {
				if (selectedUsername.equals(optionVO.getValue())) {
					this.selectedUserOptionVO = optionVO;
					break;
				}
			}
		}

		if (selectedUserOptionVO != null) {
			int selectedUserAdapterIndex = 0;
			int userAdapterCount = userAdapter.getCount();
			for (int i = 0; i < userAdapterCount; i++) {
				OptionVO optionVO = userAdapter.getItem(i);
				if (optionVO.getValue().equals(selectedUserOptionVO.getValue())) {
					selectedUserAdapterIndex = i;
					break;
				}
			}
			cbbUser.setSelection(selectedUserAdapterIndex);
		}

		txtCurrentPassword = (EditText) findViewById(R.id.txt_current_password);
		txtNewPassword = (EditText) findViewById(R.id.txt_new_password);
		txtConfirmPassword = (EditText) findViewById(R.id.txt_confirm_password);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		enableHomeAsUp();
	}

	private void initComponentListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPassword = txtCurrentPassword.getText().toString();
				newPassword = txtNewPassword.getText().toString();
				confirmPassword = txtConfirmPassword.getText().toString();
				// Holds the option's display text for now; performSubmitButtonClicked replaces it
				// with an id before the request.
				selectedUsername = cbbUser.getSelectedItem().toString();
				// Checks run in order: current password, then both new fields blank, then
				// mismatch. New "  " with confirm "" is not both blank and fails as a mismatch; "
				// " in both trims to empty and fails as empty.
				if (!currentPassword.equals(ApplicationData.getInstance().getPassword())) {
					showAlertDialog(ChangePasswordActivity.this, R.string.alert_dialog_title, R.string.error_invalid_password);
				} else {
					if (newPassword.trim().equals("") && confirmPassword.trim().equals("")) {
						showAlertDialog(ChangePasswordActivity.this, R.string.alert_dialog_title, R.string.error_newPassword_empty);
					} else if (!newPassword.equals(confirmPassword)) {
						showAlertDialog(ChangePasswordActivity.this, R.string.alert_dialog_title,
								R.string.error_newPassword_not_match);
					} else {
						ProgressDialogUtil.show(ChangePasswordActivity.this, "",
								getResources().getString(R.string.label_waiting));
						// The request blocks on the network, so it runs off the main thread; the
						// worker hides the progress dialog once the message has been sent.
						new Thread(new Runnable() {
							public void run() {
								performSubmitButtonClicked();
								ProgressDialogUtil.hide();
							}
						}).start();
					}
				}
			}
		});
	}

	/**
	 * Built on the main thread during construction, so its messages are handled where the views
	 * can be changed.
	 */
	private Handler passwordHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				// On success all three fields are cleared so the form starts over.
				txtCurrentPassword.setText("");
				txtNewPassword.setText("");
				txtConfirmPassword.setText("");
				Toast.makeText(ChangePasswordActivity.this, R.string.message_newPassword_saved, Toast.LENGTH_SHORT).show();
			} else {
				String errorMsg = msg.getData().getString("errorMsg");
				showAlertDialog(ChangePasswordActivity.this, R.string.alert_dialog_title, errorMsg);
			}
		}
	};

	public void performSubmitButtonClicked() {
		Map<String, String> params = new HashMap<String, String>();
		this.selectedUserOptionVO = (OptionVO) cbbUser.getSelectedItem();
		// Uses the selected option's value unless it equals the login id; since the list holds
		// only the login user, pid is always the login user id.
		this.selectedUsername = (selectedUserOptionVO != null && !selectedUserOptionVO
				.getValue()
				.equals(ApplicationData.getInstance().getLoginUserId())) ? selectedUserOptionVO.getValue() : ApplicationData
				.getInstance().getLoginUserId();
		params.put("pid", selectedUsername);
		params.put("opw", currentPassword);
		params.put("npw", newPassword);

		String errorMsg = null;
		Message msg = Message.obtain();
		Bundle data = new Bundle();

		try {
			String responseStr = NetworkManager.connect(
					ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/changePassword", params);

			// Response is ';'-separated: status ("1" success, "0" failure), then the error message
			List<String> optionList = StringUtil.parseToList(responseStr, ";");
			if (optionList.size() > 0 && (optionList.get(0).equals("1") || optionList.get(0).equals("0"))) {
				// Updating the stored password means later checks, here and on the bet customize
				// screen, compare against the new one.
				if ("1".equals(optionList.get(0))) {
					ApplicationData.getInstance().setPassword(newPassword);
				} else {
					// A "0" reply takes the server's message from the second field.
					errorMsg = optionList.get(1);
				}
			} else {
				errorMsg = getResources().getString(R.string.error_network_fail);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}

		// Only the error case sets what and the errorMsg extra; success sends the message with an
		// empty bundle.
		if (null != errorMsg) {
			msg.what = Constants.MESSAGE_CODE_ERROR;
			data.putString("errorMsg", errorMsg);
		}
		msg.setData(data);
		passwordHandler.sendMessage(msg);
	}

}
