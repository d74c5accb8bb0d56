/*
 * Builds a winning-search form with user, currency and draw-type spinners plus a date field, sends
 * the chosen values to the server's winning endpoint on a background thread, and opens
 * WinningResultActivity with the returned text. onCreate calls initComponent to fill the spinners
 * and reselect earlier choices, then initComponentListener to wire the date picker and submit
 * button. On submit, setData copies widget state into fields on the UI thread, then performSearch
 * reads those fields on a worker thread, stores displayResult and posts a Message to
 * winningHandler. The handler, created on the main thread, either starts the result screen or
 * shows an alert.
 */
package com.sk.activity.winning;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.DateUtil;
import com.sk.utils.DrawTypeUtil;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;
import com.sk.vo.OptionVO;
import com.sk.vo.SubMemberVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The winning search activity. */
public class WinningActivity extends BaseActivity {

	private static final String TAG = "WinningActivity";

	private Spinner cbbUser;
	private Spinner cbbCurrency;
	private Spinner cbbDrawType;
	private EditText txtDrawDate;
	private Button btnSubmit;

	/**
	 * Filled by setData on the UI thread and read by performSearch on the worker thread;
	 * searchDrawDate is already URL-encoded.
	 */
	private String searchDrawDate;
	private String currency;
	/**
	 * Written by the worker thread on success and read by winningHandler when it builds the result
	 * intent.
	 */
	private String displayResult;
	private String selectedUsername;
	private String selectedDrawType;
	/**
	 * Last submitted selections; initComponent reselects matching spinner entries from them, but
	 * only setData assigns them.
	 */
	private OptionVO selectedUserOptionVO;
	private OptionVO selectedCurrencyOptionVO;
	private OptionVO selectedDrawTypeOptionVO;

	private DatePickerDialog.OnDateSetListener drawDateSetListener = null;

	/**
	 * Starts at the current date and time; the picker changes only year, month and day.
	 */
	private Calendar drawDate = Calendar.getInstance();

	/**
	 * The overflow submenu and its item share group 0; id 0 opens the submenu and id 1 is the menu
	 * entry.
	 */
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0x00;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0x00;
	private static final int OPTION_MENU_ITEM_MENU = 0x01;

	/** Shows the winning result on success, otherwise an error alert. */
	private Handler winningHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Report Activity Handler");
			// performSearch sets what only on failure, so a success message carries the value
			// Message.obtain leaves in what.
			if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				Intent displayWinningIntent = new Intent(WinningActivity.this, WinningResultActivity.class);
				displayWinningIntent.putExtra("displayResult", displayResult);
				startActivity(displayWinningIntent);
			} else {
				showAlertDialog(WinningActivity.this, R.string.alert_dialog_title, msg.getData().getString("errorMsg"));
			}
		}
	};

	private void initComponent() {
		final List<OptionVO> userList = new ArrayList<OptionVO>();
		// The logged-in user always comes first, so index 0 is the fallback selection below.
		userList.add(new OptionVO(ApplicationData.getInstance().getLoginUserId(), ApplicationData.getInstance().getUsername()));

		List<SubMemberVO> subMemberList = ApplicationData.getInstance().getSubMemberObjectList();
		if (subMemberList != null) {
			for (SubMemberVO subMemberVO : subMemberList) {
				userList.add(new OptionVO(subMemberVO.getId(), subMemberVO.getDisplaySubMemberInfo(false)));
			}
		}

		ArrayAdapter<OptionVO> userAdapter = new ArrayAdapter<OptionVO>(this, android.R.layout.simple_spinner_item, userList);
		userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		cbbUser = (Spinner) findViewById(R.id.cbb_user);
		cbbUser.setAdapter(userAdapter);

		// Linear search by value for the previous choice; if nothing matches the loop ends with i
		// equal to count and i is reset to 0. Example: three users and a stored value not among
		// them gives i = 3, so the first entry is selected.
		if (selectedUserOptionVO != null) {
			int count = userAdapter.getCount();

			int i = 0;
			for (i = 0; i < count; i++) {
				if (userAdapter.getItem(i).getValue().equals(selectedUserOptionVO.getValue())) {
					break;
				}
			}

			if (i >= count) {
				i = 0;
			}

			cbbUser.setSelection(i);
		}

		final List<OptionVO> currencyList = new ArrayList<OptionVO>();

		List<String> availableCurrencies = ApplicationData.getInstance().getAvailableCurrencies();

		// With a null currency list the spinner stays empty, getSelectedItem returns null and
		// setData sends an empty currency; otherwise an "all" entry with an empty value comes
		// first.
		if (availableCurrencies != null) {
			currencyList.add(new OptionVO("", getResources().getString(R.string.label_all)));
			for (String availableCurrency : availableCurrencies) {
				currencyList.add(new OptionVO(availableCurrency, availableCurrency));
			}
		}

		ArrayAdapter<OptionVO> currencyAdapter = new ArrayAdapter<OptionVO>(this, android.R.layout.simple_spinner_item, currencyList);
		currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		cbbCurrency = (Spinner) findViewById(R.id.cbb_currency);
		cbbCurrency.setAdapter(currencyAdapter);

		if (selectedCurrencyOptionVO != null) {
			int count = currencyAdapter.getCount();

			int i = 0;
			for (i = 0; i < count; i++) {
				if (currencyAdapter.getItem(i).getValue().equals(selectedCurrencyOptionVO.getValue())) {
					break;
				}
			}

			if (i >= count) {
				i = 0;
			}

			cbbCurrency.setSelection(i);
		}

		final List<OptionVO> drawTypeList = new ArrayList<OptionVO>();

		// Single-letter codes become the draw type value; the empty code is the "all" entry, and
		// each is passed through DrawTypeUtil in performSearch.
		drawTypeList.add(new OptionVO("", getResources().getString(R.string.label_all)));
		drawTypeList.add(new OptionVO("M", getResources().getString(R.string.label_drawType_mg)));
		drawTypeList.add(new OptionVO("P", getResources().getString(R.string.label_drawType_pm)));
		drawTypeList.add(new OptionVO("T", getResources().getString(R.string.label_drawType_toto)));
		drawTypeList.add(new OptionVO("S", getResources().getString(R.string.label_drawType_s4)));
		drawTypeList.add(new OptionVO("B", getResources().getString(R.string.label_drawType_l4)));
		drawTypeList.add(new OptionVO("K", getResources().getString(R.string.label_drawType_st)));
		drawTypeList.add(new OptionVO("W", getResources().getString(R.string.label_drawType_sc)));
		drawTypeList.add(new OptionVO("H", getResources().getString(R.string.label_drawType_hl)));

		ArrayAdapter<OptionVO> drawTypeAdapter = new ArrayAdapter<OptionVO>(this, android.R.layout.simple_spinner_item, drawTypeList);
		drawTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		cbbDrawType = (Spinner) findViewById(R.id.cbb_drawType);
		cbbDrawType.setAdapter(drawTypeAdapter);

		if (selectedDrawTypeOptionVO != null) {
			int count = drawTypeAdapter.getCount();

			int i = 0;
			for (i = 0; i < count; i++) {
				if (drawTypeAdapter.getItem(i).getValue().equals(selectedDrawTypeOptionVO.getValue())) {
					break;
				}
			}

			if (i >= count) {
				i = 0;
			}

			cbbDrawType.setSelection(i);
		}

		txtDrawDate = (EditText) findViewById(R.id.txt_drawBetDate);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		// Fills the date field from drawDate before any listener exists.
		updateDrawDateLabel();

		enableHomeAsUp();
	}

	private void initComponentListener() {
		drawDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Copies the picked date into drawDate, which seeds the next picker and feeds
				// setData; monthOfYear is zero-based like Calendar.MONTH, so it is stored
				// unchanged.
				drawDate.set(Calendar.YEAR, year);
				drawDate.set(Calendar.MONTH, monthOfYear);
				drawDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				Log.d(TAG, "startDate : " + drawDate.getTime());

				updateDrawDateLabel();
			}
		};

		txtDrawDate.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the picker only on ACTION_DOWN but returns true for every event, so the
				// EditText's own touch handling never runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DatePickerDialog datePickerDialog = new DatePickerDialog(WinningActivity.this, drawDateSetListener, drawDate.get(Calendar.YEAR),
							drawDate.get(Calendar.MONTH), drawDate.get(Calendar.DAY_OF_MONTH));

					// Both buttons are relabelled with the dialog itself as listener, so OK still
					// reaches drawDateSetListener through the dialog's own click handling.
					datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.button_ok), datePickerDialog);

					datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.button_cancel), datePickerDialog);

					datePickerDialog.show();
				}
				return true;
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setData must run here on the UI thread before the worker starts, because it
				// reads the spinners and performSearch only reads the fields it fills.
				setData();

				ProgressDialogUtil.show(WinningActivity.this, "", getResources().getString(R.string.label_waiting));

				new Thread(new Runnable() {
					public void run() {
						performSearch();
						// performSearch catches exceptions from the request, so the dialog is
						// hidden after both success and failure.
						ProgressDialogUtil.hide();
					}
				}).start();
			}
		});
	}

	private void performSearch() {
		String errorMsg = null;

		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("dd", searchDrawDate);
		// The draw type is mapped by DrawTypeUtil using the draw format of the selected user.
		dataMap.put("dt", DrawTypeUtil.getDrawType(getDrawFormatForUser(selectedUsername), selectedDrawType));
		dataMap.put("crc", currency);
		dataMap.put("pid", selectedUsername);

		Message msg = Message.obtain();
		Bundle data = new Bundle();

		try {
			String result = NetworkManager.connect(ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/winning", dataMap);

			List<String> resultList = StringUtil.parseToList(result, ";");

			// Reply is split on semicolons: first field "1" means success with the display text in
			// the third field, "0" means failure with the message in the second. Example:
			// "1;x;text" sets displayResult to "text", "0;bad" sets errorMsg to "bad", anything
			// else becomes the network failure message. A "1" reply with fewer than three fields
			// throws inside the try and also ends as that message.
			if (resultList.size() > 0 && (resultList.get(0).equals("1") || resultList.get(0).equals("0"))) {
				if ("1".equals(resultList.get(0))) {
					displayResult = resultList.get(2);
				} else {
					errorMsg = resultList.get(1);
				}
			} else {
				errorMsg = getResources().getString(R.string.error_network_fail);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}

		// Only failures set what and errorMsg; success sends an empty bundle and the handler reads
		// displayResult from the field.
		if (errorMsg != null) {
			msg.what = Constants.MESSAGE_CODE_ERROR;
			data.putString("errorMsg", errorMsg);
		}

		msg.setData(data);

		winningHandler.sendMessage(msg);
	}

	private void setData() {
		// Sent as yyyy-MM-dd and URL-encoded, while the visible label uses DateUtil's default
		// format.
		searchDrawDate = StringUtil.urlEncode(DateUtil.convertDateToString(drawDate.getTime(), "yyyy-MM-dd"));

		selectedUserOptionVO = (OptionVO) cbbUser.getSelectedItem();

		// With no user selected, selectedUsername keeps its previous value, which is null on the
		// first submit.
		if (selectedUserOptionVO != null) {
			selectedUsername = selectedUserOptionVO.getValue();
		}

		selectedCurrencyOptionVO = (OptionVO) cbbCurrency.getSelectedItem();

		if (selectedCurrencyOptionVO == null) {
			currency = "";
		} else {
			currency = selectedCurrencyOptionVO.getValue();
		}

		selectedDrawTypeOptionVO = (OptionVO) cbbDrawType.getSelectedItem();

		if (selectedDrawTypeOptionVO == null) {
			selectedDrawType = "";
		} else {
			selectedDrawType = selectedDrawTypeOptionVO.getValue();
		}
	}

	private void updateDrawDateLabel() {
		Log.d(TAG, "txtStartDate : " + txtDrawDate);

		txtDrawDate.setText(DateUtil.convertDateToString(drawDate.getTime()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.winning);

		setTitle(R.string.view_winning);

		initComponent();
		initComponentListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps repeated calls from adding a second submenu; the menu is stored so
		// onKeyUp can open the submenu.
		menu.clear();

		SubMenu overFlowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_OVERFLOW_MENU, getResources().getString(
				R.string.menu_title_exit));

		overFlowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);

		configureMenuItem(overFlowMenu);

		this.menu = menu;

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Once the options menu exists, the hardware menu key opens the overflow submenu by id 0
		// instead of the default panel.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (menu != null) {
				menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_OVERFLOW_MENU);

				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu entry replaces this screen with MenuActivity and finishes it, home acts as
		// back, and every item is reported handled.
		switch (item.getItemId()) {
		case OPTION_MENU_ITEM_MENU:
			Intent menuIntent = new Intent(WinningActivity.this, MenuActivity.class);
			startActivity(menuIntent);
			finish();
			break;
		case android.R.id.home:
			onBackPressed();
		}

		return true;
	}
}
