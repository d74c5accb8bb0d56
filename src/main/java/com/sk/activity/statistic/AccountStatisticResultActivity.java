/*
 * Loads an account statistics report from the server and shows it as text, with print, share and
 * main-menu actions in an overflow submenu. onCreate shows a progress dialog and runs
 * performSearch on a worker thread. performSearch makes the network call, parses the reply and
 * posts a Message to statisticHandler, which runs on the main thread. The handler either fills the
 * TextView or shows an alert. displayContent is written by the worker thread and later read by the
 * print action.
 */
package com.sk.activity.statistic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import com.cm88.R;
import com.sk.activity.MenuActivity;
import com.sk.activity.ResultActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountStatisticResultActivity extends ResultActivity {

	private static final String TAG = "AccountStatisticResultActivity";
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	/**
	 * Menu.FIRST is 1, so print, share and menu get IDs 1, 2 and 3 (1 << 1 | 1 = 3), and the
	 * submenu itself is 0. Each ID is also passed as the item's order, so the items appear in that
	 * sequence.
	 */
	private static final int OPTION_MENU_ITEM_PRINT = Menu.FIRST;
	private static final int OPTION_MENU_ITEM_SHARE = Menu.FIRST << 1;
	private static final int OPTION_MENU_ITEM_MENU = Menu.FIRST << 1 | Menu.FIRST;

	private TextView content;

	private String displayContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		setTitle(R.string.view_account_statistic);

		initComponent();
		initComponentListener();
		execute();
	}

	/**
	 * The network request runs off the main thread. The dialog is hidden only after performSearch
	 * returns, which is after its result Message has been posted, whether the call succeeded or
	 * failed.
	 */
	private void execute() {
		ProgressDialogUtil.show(this, "", getResources().getString(R.string.label_waiting));
		new Thread(new Runnable() {
			@Override
			public void run() {
				performSearch();
				ProgressDialogUtil.hide();
			}
		}).start();
	}

	private void initComponent() {
		content = (TextView) findViewById(R.id.tw_receipt);
		enableHomeAsUp();
	}

	private void initComponentListener() {
	}

	/**
	 * The Handler is built with the no-argument constructor while the activity is constructed on
	 * the main thread, so handleMessage runs there. That is why the worker thread hands its result
	 * over as a Message instead of touching the TextView itself.
	 */
	private Handler statisticHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				content.setText(data.getString("contentMsg"));
			} else {
				showAlertDialog(AccountStatisticResultActivity.this, R.string.alert_dialog_title, msg.getData().getString("errorMsg"));
			}
		}
	};

	private void performSearch() {
		String errorMsg = null;

		Map<String, String> data = new HashMap<String, String>();

		Message message = Message.obtain();
		Bundle bundle = new Bundle();

		try {
			// The parameter map is left empty, so the request carries no query values.
			String url = ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/accountStatistics";
			String responseString = NetworkManager.connect(url, data);
			List<String> responseStringList = StringUtil.parseToList(responseString, ";");

			// The reply is a ';'-separated list whose first token is a status. "1" means success
			// and "0" means a server-reported error; anything else, including an empty reply, is
			// treated as a network failure.
			if (responseStringList.size() > 0 && (responseStringList.get(0).equals("1") || responseStringList.get(0).equals("0"))) {
				if ("1".equals(responseStringList.get(0))) {
					// For a reply "1;x;Report", the tokens are ["1", "x", "Report"], so "Report"
					// is displayed. A reply with fewer than three tokens makes get(2) throw, and
					// the catch below turns that into the network-failure message.
					displayContent = responseStringList.get(2);
					bundle.putString("contentMsg", displayContent);

				} else {
					// For a reply "0;Message", the second token is shown to the user as the error.
					errorMsg = responseStringList.get(1);
				}
			} else {
				errorMsg = getResources().getString(R.string.error_network_fail);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}

		// what is set only on error. On success it keeps the value Message.obtain() gives, and the
		// bundle holds only contentMsg.
		if (errorMsg != null) {
			message.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMsg);
		}
		message.setData(bundle);
		statisticHandler.sendMessage(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps repeated calls from adding a second copy of the submenu.
		menu.clear();
		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU,
				OPTION_MENU_ITEM_OVERFLOW_MENU, getResources().getString(R.string.menu_title_exit));
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_PRINT, OPTION_MENU_ITEM_PRINT, getResources().getString(R.string.menu_print)).setIcon(
				R.drawable.print);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_SHARE, OPTION_MENU_ITEM_SHARE, getResources().getString(R.string.menu_share)).setIcon(
				R.drawable.share);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, getResources().getString(R.string.menu_menu)).setIcon(
				R.drawable.menu);

		configureMenuItem(overflowMenu);
		// The menu is kept in the inherited field so onKeyUp can open the overflow submenu from
		// the hardware menu key.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Until onCreateOptionsMenu has stored the menu, the key
		// falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && this.menu != null) {
			menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU, 0);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case OPTION_MENU_ITEM_PRINT:
			// Print uses the raw report string, while share uses whatever the TextView currently
			// shows. After a successful load both hold the same text.
			print(this, displayContent);
			break;
		case OPTION_MENU_ITEM_SHARE:
			sendShare(content.getText().toString());
			break;
		case OPTION_MENU_ITEM_MENU:
			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			finish();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		}
		// True is returned for every item, including IDs not handled above, so no selection is
		// passed on to the superclass.
		return true;
	}
}
