/*
 * Lets the user type a search term, sends it to the server on a worker thread and opens
 * MeansResultActivity with the text that comes back. The button listener rejects blank input,
 * shows a progress dialog and starts a thread that runs performSearch. performSearch stores the
 * result in the displayResult field and posts one Message to meansHandler. The handler then either
 * starts the result screen with that field or shows the error text in an alert. Both the options
 * menu and the hardware menu key open a submenu whose only entry returns to MenuActivity.
 */
package com.sk.activity.means;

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
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MeansActivity extends BaseActivity {
	private static final String TAG = "MeansActivity";
	private EditText txtSearchMeans;
	private Button btnSubmit;
	private String displayResult;
	private final static int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private final static int OPTION_MENU_ITEM_MENU = 1;
	private final static int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there even though performSearch posts from a worker thread. It reads
	 * displayResult, which performSearch sets before sending the message.
	 */
	private Handler meansHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);					
			Log.d(TAG, "Report Activity Handler");
			// Any other what value takes the error branch, which expects an errorMsg string in the
			// message's data bundle.
			if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {		
				Intent intent = new Intent(MeansActivity.this, MeansResultActivity.class);
				intent.putExtra("displayResult", displayResult);
				startActivity(intent);	
			} else {								
				final String errorMsg = msg.getData().getString("errorMsg");
				showAlertDialog(MeansActivity.this, R.string.alert_dialog_title, errorMsg);
			}
		}
	};

	private void initComponent() {
		txtSearchMeans = (EditText) findViewById(R.id.txt_means_search);
		txtSearchMeans.findFocus();
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		enableHomeAsUp();
	}

	private void initComponentListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Text made only of whitespace counts as blank, so "   " shows the empty-search
				// alert and no request is made.
				if (StringUtils.isBlank(txtSearchMeans.getText().toString())) {
					showAlertDialog(MeansActivity.this, R.string.alert_dialog_title, R.string.error_empty_searchText);
				} else {
					// The dialog is shown here on the UI thread and hidden by the worker once
					// performSearch returns, whatever the search produced.
					ProgressDialogUtil.show(MeansActivity.this, "", getResources().getString(R.string.label_waiting));
					Thread thread = new Thread(new Runnable() {
						public void run() {
							performSearch();
							ProgressDialogUtil.hide();
						}
					});
					thread.start();
				}
			}
		});
	
	}
	
	/**
	 * The trimmed text is URL-encoded into parameter m and sent to the process URL plus
	 * /cm/mobile/means. The reply is split on ';', with field 0 as a status and field 1 as the
	 * payload. For example, "1;text" stores "text" in displayResult, "0;bad id" reports "bad id",
	 * and any other first field reports the network-failure string.
	 */
	private void performSearch() {
		Map<String, String> parameterMap = new HashMap<String, String>();		
		parameterMap.put("m", StringUtil.urlEncode(txtSearchMeans.getText().toString().trim()));
		
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		
		String errorMsg = null;
		try {			
			String responseString = NetworkManager.connect(ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/means", parameterMap);
			List<String> responseRowList = StringUtil.parseToList(responseString, ";");
			// If the reply holds only a status field, get(1) below throws, and the catch turns
			// that into the network-failure message.
			if (responseRowList.size() > 0 && (responseRowList.get(0).equals("1") || responseRowList.get(0).equals("0"))) {
				if ("1".equals(responseRowList.get(0))) {
					displayResult = responseRowList.get(1);
				} else {
					errorMsg = responseRowList.get(1);
				}
			} else {
				errorMsg = getResources().getString(R.string.error_network_fail);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}
		
		// On success, what is left as Message.obtain() returned it and the bundle stays empty.
		if (errorMsg != null) {
			// Report error
			msg.what = Constants.MESSAGE_CODE_ERROR;
			data.putString("errorMsg", errorMsg);
		} 
		msg.setData(data);
		meansHandler.sendMessage(msg);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.means);
		setTitle(R.string.view_means);
		initComponent();
		initComponentListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The submenu's id 0 is what onKeyUp triggers. Its one child, id 1, is the only item
		// handled in onOptionsItemSelected apart from home.
		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, 1, getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);

		configureMenuItem(overflowMenu);
		
		// This is stored so onKeyUp can open the submenu by id. Until this line runs, menu is null
		// and the key falls through to the default handling.
		this.menu = menu;

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Hardware menu key opens the overflow submenu
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menu != null) {
				menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU, 0);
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
				// finish closes this screen after MenuActivity starts, so pressing back does not
				// return to the search form.
				finish();
				break;
			case android.R.id.home:
				Intent upIntent = new Intent(this, MenuActivity.class);
				// Up goes to MenuActivity through NavUtils instead of just finishing.
				NavUtils.navigateUpTo(this, upIntent);
				break;
			default:
				break;
		}
		// Returns true for every item, including unknown ones, so no item reaches the superclass
		// handler.
		return true;
	}
}
