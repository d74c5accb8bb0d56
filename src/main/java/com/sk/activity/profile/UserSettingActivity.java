/*
 * Lets the user switch the void-single-bet-number option on or off and saves the choice. onCreate
 * sets the checkbox from the value held in ApplicationData. The submit button shows a progress
 * dialog while a worker thread writes "1" or "0" both to shared preferences and to
 * ApplicationData. The worker then posts a message to a handler on the main thread, which shows
 * the saved toast. The overflow submenu can also be opened with the hardware menu key, and its one
 * entry returns to MenuActivity.
 */
package com.sk.activity.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;

import java.lang.ref.WeakReference;

public class UserSettingActivity extends BaseActivity {
	private static final String TAG = "UserSettingActivity";
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;
	private CheckBox chkBox_enableVoidSingleBetNumber;
	private Button btnSubmit;



	/**
	 * Created during field initialisation, which runs as the activity is constructed on the main
	 * thread, so messages sent from the worker thread are handled there and can show a toast.
	 */
	private Handler userSettingHandler = new UserSettingHandler(this);


	/**
	 * Holds the activity only through a weak reference and shows the saved toast for every
	 * message, whatever its what value.
	 */
	private static class UserSettingHandler extends Handler {
		private final WeakReference<UserSettingActivity> mActivity;

		public UserSettingHandler(UserSettingActivity activity) {
			mActivity = new WeakReference<UserSettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(mActivity.get(), R.string.message_userSetting_saved,
							Toast.LENGTH_SHORT).show();
		}
	}

	private void initComponent() {
		chkBox_enableVoidSingleBetNumber = (CheckBox) findViewById(R.id.chkBox_enableVoidSingleBetNumber);
		// Any stored value other than "0", including null, leaves the box checked; for example "1"
		// checks it and "0" clears it.
		chkBox_enableVoidSingleBetNumber.setChecked(!"0".equals(ApplicationData.getInstance().getEnableVoidSingleBetNumber()));
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		enableHomeAsUp();
	}

	private void initComponentListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown on the main thread before the worker starts, and the worker
				// hides it only after the save and the message post are done.
				ProgressDialogUtil.show(UserSettingActivity.this, "", getResources().getString(R.string.label_waiting));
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_settings);
		setTitle(R.string.view_setting_menu);

		initComponent();
		initComponentListener();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu subMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));
		subMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);
		configureMenuItem(subMenu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// menu is set only once onCreateOptionsMenu has run; before that, the key falls through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && menu != null) {
			// Both constants are 0, so this performs the item with id 0, the overflow submenu,
			// with no flags, which opens it.
			menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
   	public boolean onOptionsItemSelected(MenuItem item) {
   		// Handle item selection
   		int itemId = item.getItemId();
   		switch (itemId) {
   			case OPTION_MENU_ITEM_MENU:
   				Intent intent = new Intent(UserSettingActivity.this, MenuActivity.class);
   				startActivity(intent);
   				finish();
   				break;
			case android.R.id.home:
				onBackPressed();
				break;
   			default:
   				break;
   		}
   		// Returns true for every item, so even unhandled ids are reported as consumed.
   		return true;
   	}


	// Called when the user performs the submit button clicked
	public void performSubmitButtonClicked() {
		chkBox_enableVoidSingleBetNumber = (CheckBox) findViewById(R.id.chkBox_enableVoidSingleBetNumber);
		// Runs on the worker thread; a checked box is stored as "1" and an unchecked one as "0",
		// the same encoding initComponent reads back.
		saveUserSetting(chkBox_enableVoidSingleBetNumber.isChecked() ? "1" : "0");

		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		msg.what = Constants.MESSAGE_CODE_SUCCESS;
		msg.setData(bundle);
		// The handler ignores what and the empty bundle; the post only serves to show the toast on
		// the main thread.
		userSettingHandler.sendMessage(msg);
	}

	public void saveUserSetting(String enableVoidSingleBetNumberValue) {
		SharedPreferences.Editor editor = getSharedPreferences("cm_1.0.0", MODE_PRIVATE).edit();
		editor.putString("enabledVoidSingleBetNumber", enableVoidSingleBetNumberValue);
		// commit writes synchronously, which is acceptable on the worker thread; ApplicationData
		// is updated afterwards so the in-memory value matches what was stored.
		editor.commit();

		ApplicationData.getInstance().setEnableVoidSingleBetNumber(enableVoidSingleBetNumberValue);
	}

}
