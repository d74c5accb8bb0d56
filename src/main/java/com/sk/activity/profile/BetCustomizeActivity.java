/*
 * Lets the user change the box format, bet method and bet format of one member profile and save
 * them to the server. onCreate reads a ProfileSetting from the intent and fills three spinners,
 * each preset to the profile's stored value. The submit button checks the re-entered login
 * password, then runs performSubmitButtonClicked on a worker thread. That method copies the
 * spinner choices into fields, posts them to the updateProfile endpoint and sends the outcome to
 * updateProfileSettingHandler. On success the handler writes the saved values into
 * ApplicationData, for the login user or for the matching sub-member.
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
import com.sk.activity.model.ProfileSetting;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;
import com.sk.vo.OptionVO;
import com.sk.vo.SubMemberVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BetCustomizeActivity extends BaseActivity {

	public static final String SIMPLE_CLASS_NAME = "BetCustomizeActivity";
	private static final String TAG = SIMPLE_CLASS_NAME;

	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;

	/**
	 * The member being edited, taken from the intent extra "MemberActivity.selectedMember"; it
	 * supplies the initial spinner choices, the pid sent to the server and the ln (line count)
	 * value.
	 */
	private ProfileSetting profileSetting;

	private EditText txtUsername;
	private EditText txtPassword;

	private Spinner cbbBoxFormat;
	/**
	 * Index of the option matching the profile's stored value; it stays 0 (the first option) when
	 * no option matches.
	 */
	private int selectedBoxFormat = 0;
	private List<OptionVO> boxFormatList;
	private Spinner cbbBetMethod;
	private int selectedBetMethod = 0;
	private List<OptionVO> betMethodList;
	private Spinner cbbBetFormat;
	private int selectedBetFormat = 0;
	private List<OptionVO> betFormatList;

	private Button btnSubmit;

	/**
	 * Written by performSubmitButtonClicked on the worker thread just before the message is sent,
	 * and read by the handler, so the handler applies exactly the values that were submitted.
	 */
	private String boxFormat;
	private String betMethod;
	private String betFormat;
	private String selectedUsername;

	@Override
	public void onBackPressed() {
		// Back reopens MemberActivity with the bet-customize target extra instead of just popping
		// this screen.
		Intent intent = new Intent(this, MemberActivity.class);
		intent.putExtra("MemberActivity.targetProcess", MemberActivity.TARGET_BET_CUSTOMIZE);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bet_customize);
		setTitle(R.string.view_bet_customize);
		initComponent();
		initComponentListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Submenu id 0 holds the single item id 1; onKeyUp opens the submenu through these same
		// ids.
		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU,
				Menu.NONE, getResources().getString(R.string.menu_title_exit));
		MenuItem menuItem = overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, 1,
				getResources().getString(R.string.menu_menu));
		menuItem.setIcon(R.drawable.menu);
		configureMenuItem(overflowMenu);
		// Kept so the hardware menu key can open the overflow submenu in onKeyUp.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Until the options menu has been created, the key falls through to the default
			// handling.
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
		// The action-bar up button acts the same as back.
		case android.R.id.home:
			onBackPressed();
			break;
		case OPTION_MENU_ITEM_MENU:
			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		// Returns true for every item id, including ids not handled above.
		return true;
	}

	private void initComponent() {
		// Requires the intent to carry extras with a ProfileSetting under this key; a missing
		// extra bundle throws here.
		profileSetting = (ProfileSetting) getIntent().getExtras().getParcelable("MemberActivity.selectedMember");

		txtUsername = (EditText) findViewById(R.id.txt_username);
		txtUsername.setText(profileSetting.getDisplayUserLabel());
		txtPassword = (EditText) findViewById(R.id.txt_password);

		boxFormatList = new ArrayList<OptionVO>();
		// The first argument is the value stored and sent; the second is the text the spinner
		// shows, which ArrayAdapter takes from each item's toString.
		boxFormatList.add(new OptionVO("*", "* - BOX, ** - IBOX"));
		boxFormatList.add(new OptionVO("**", "** - BOX, * - BOX"));

		ArrayAdapter<OptionVO> boxFormatAdapter = new ArrayAdapter<OptionVO>(BetCustomizeActivity.this,
				android.R.layout.simple_spinner_item, boxFormatList);
		boxFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbBoxFormat = (Spinner) findViewById(R.id.cbb_box_format);
		cbbBoxFormat.setAdapter(boxFormatAdapter);

		// Linear match on value: a stored box format of "**" selects index 1, and an unknown or
		// null stored value leaves index 0, because equals(null) is false.
		selectedBoxFormat = 0;
		for (int i = 0; i < boxFormatList.size(); i++) {
			OptionVO item = boxFormatList.get(i);
			if (item.getValue().equals(profileSetting.getBoxFormat())) {
				selectedBoxFormat = i;
				break;
			}
		}
		cbbBoxFormat.setSelection(selectedBoxFormat);

		betMethodList = new ArrayList<OptionVO>();
		// Labels join the symbol with a localized word; only the bare symbol is sent.
		betMethodList.add(new OptionVO("/", "/ - ("
				+ getResources().getString(R.string.label_betMethod_divide) + ")"));
		betMethodList.add(new OptionVO("*", "* - ("
				+ getResources().getString(R.string.label_betMethod_multiple) + ")"));

		ArrayAdapter<OptionVO> betMethodAdapter = new ArrayAdapter<OptionVO>(BetCustomizeActivity.this,
				android.R.layout.simple_spinner_item, betMethodList);
		betMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbBetMethod = (Spinner) findViewById(R.id.cbb_bet_method);
		cbbBetMethod.setAdapter(betMethodAdapter);

		selectedBetMethod = 0;
		for (int i = 0; i < betMethodList.size(); i++) {
			OptionVO item = betMethodList.get(i);
			if (item.getValue().equals(profileSetting.getBetMethod())) {
				selectedBetMethod = i;
				break;
			}
		}
		cbbBetMethod.setSelection(selectedBetMethod);

		betFormatList = new ArrayList<OptionVO>();
		// Value and label are the same for bet formats, so the shown text is exactly what gets
		// sent.
		betFormatList.add(new OptionVO("B-S-4A-C-A", "B-S-4A-C-A"));
		betFormatList.add(new OptionVO("B-S-4A-A-C", "B-S-4A-A-C"));
		betFormatList.add(new OptionVO("B-S-A-C-4A", "B-S-A-C-4A"));
		betFormatList.add(new OptionVO("B-S-C-A-4A", "B-S-C-A-4A"));

		ArrayAdapter<OptionVO> betFormatAdapter = new ArrayAdapter<OptionVO>(BetCustomizeActivity.this,
				android.R.layout.simple_spinner_item, betFormatList);
		betFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbBetFormat = (Spinner) findViewById(R.id.cbb_bet_format);
		cbbBetFormat.setAdapter(betFormatAdapter);

		selectedBetFormat = 0;
		for (int i = 0; i < betFormatList.size(); i++) {
			OptionVO item = betFormatList.get(i);
			if (item.getValue().equals(profileSetting.getBetFormat())) {
				selectedBetFormat = i;
				break;
			}
		}
		cbbBetFormat.setSelection(selectedBetFormat);

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		enableHomeAsUp();
	}

	private void initComponentListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field must exactly equal the password held in ApplicationData; an empty
				// field passes only if the stored password is empty.
				String enterPassword = txtPassword.getText().toString();
				if (!ApplicationData.getInstance().getPassword().equals(enterPassword)) {
					showAlertDialog(BetCustomizeActivity.this, R.string.alert_dialog_title, R.string.error_invalid_password);
					return;
				} else {
					// The dialog is shown on the main thread; the worker hides it after
					// performSubmitButtonClicked returns, by which time the result message is
					// already queued.
					ProgressDialogUtil.show(BetCustomizeActivity.this, "", getResources().getString(R.string.label_waiting));
					new Thread(new Runnable() {
						public void run() {
							performSubmitButtonClicked();
							ProgressDialogUtil.hide();
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Created during construction on the main thread, so the no-argument Handler runs
	 * handleMessage there and may touch views.
	 */
	private Handler updateProfileSettingHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				ApplicationData applicationData = ApplicationData.getInstance();
				// A profile whose user id is the login user id updates the global settings; any
				// other id updates the sub-member entry with that id, if the list holds one.
				if (applicationData.getLoginUserId().equals(selectedUsername)) {
					applicationData.setBoxFormat(boxFormat);
					applicationData.setBetMethod(betMethod);
					applicationData.setBetFormat(betFormat);
				} else {
					List<SubMemberVO> subMemberVOList = applicationData.getSubMemberObjectList();
					if (subMemberVOList != null) {
						for (SubMemberVO subMemberVO : subMemberVOList) {
							if (subMemberVO.getId().equals(selectedUsername)) {
								subMemberVO.setBetFormat(betFormat);
								subMemberVO.setBoxFormat(boxFormat);
								break;
							}
						}
					}
				}
				// Clears the cached profile setting list, which still holds the values from before
				// this save.
				applicationData.setProfileSettingList(null);
				Toast.makeText(BetCustomizeActivity.this, R.string.message_betCustomize_saved, Toast.LENGTH_SHORT).show();
				// Clears the password so the next save needs it entered again.
				txtPassword.setText("");
			} else {
				// The error text is either the server's message or the localized network-failure
				// string set in performSubmitButtonClicked.
				String errorMsg = msg.getData().getString("errorMsg");
				showAlertDialog(BetCustomizeActivity.this, R.string.alert_dialog_title, errorMsg);
				return;
			}
		}
	};

	public void performSubmitButtonClicked() {
		// Stored in a field so the handler can tell whether the login user or a sub-member was
		// edited.
		selectedUsername = profileSetting.getUserId();

		boxFormat = "";
		// Each choice defaults to "" when its spinner has no selected item.
		if (cbbBoxFormat.getSelectedItem() != null) {
			boxFormat = ((OptionVO) cbbBoxFormat.getSelectedItem()).getValue();
		}

		betMethod = "";
		if (cbbBetMethod.getSelectedItem() != null) {
			betMethod = ((OptionVO) cbbBetMethod.getSelectedItem()).getValue();
		}

		betFormat = "";
		if (cbbBetFormat.getSelectedItem() != null) {
			betFormat = ((OptionVO) cbbBetFormat.getSelectedItem()).getValue();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", selectedUsername);
		// The format values contain characters such as "*" and "/", so they are URL-encoded; pid
		// and ln are sent as is.
		params.put("boxFormat", StringUtil.urlEncode(boxFormat));
		params.put("betMethod", StringUtil.urlEncode(betMethod));
		params.put("betFormat", StringUtil.urlEncode(betFormat));
		params.put("ln", profileSetting.getNoOfLine());

		String errorMsg = null;
		Message msg = Message.obtain();
		Bundle data = new Bundle();

		try {
			// A blocking network call, which is why this method runs on the worker thread started
			// by the submit button.
			String responseStr = NetworkManager.connect(
					ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/updateProfile", params);

			// Response is ';'-separated: status ("1" success, "0" failure), then the error message
			List<String> optionList = StringUtil.parseToList(responseStr, ";");
			// "1" leaves errorMsg null; "0;Bad input" gives errorMsg "Bad input"; an empty reply
			// or a first field such as "ERR" gives the network-failure text.
			if (optionList.size() > 0 && (optionList.get(0).equals("1") || optionList.get(0).equals("0"))) {
				if (!"1".equals(optionList.get(0))) {
					errorMsg = optionList.get(1);
				}
			} else {
				errorMsg = getResources().getString(R.string.error_network_fail);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}

		// Only the error case sets what and errorMsg; on success what keeps the value
		// Message.obtain gave it and the bundle stays empty.
		if (null != errorMsg) {
			msg.what = Constants.MESSAGE_CODE_ERROR;
			data.putString("errorMsg", errorMsg);
		}
		msg.setData(data);
		// Hands the result to the main-thread handler, which owns all the UI updates.
		updateProfileSettingHandler.sendMessage(msg);

	}

}
