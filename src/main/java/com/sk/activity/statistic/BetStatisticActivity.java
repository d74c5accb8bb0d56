/*
 * Collects bet statistic search criteria from the user and sends them to the server, then opens
 * BetStatisticResultActivity with the report text. initComponent fills three spinners (users,
 * currencies, draw types) and the draw date field. The submit button first copies the inputs into
 * fields through setData on the main thread. It then runs performSearch on a worker thread, which
 * posts its outcome to statisticHandler on the main thread. The worker-side fields searchDrawDate,
 * selectedUsername, currency and selectedDrawType are written before the thread starts, and
 * displayResult is read by the handler only after the worker sends its Message.
 */
package com.sk.activity.statistic;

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

public class BetStatisticActivity extends BaseActivity {

	private static final String TAG = "BetStatisticActivity";

	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	/**
	 * Menu.FIRST is 1, so the single main-menu item has ID 1 and the overflow submenu has ID 0.
	 */
	private static final int OPTION_MENU_ITEM_MENU = Menu.FIRST;

	private EditText txtDrawDate;
	private Spinner cbbUser;
	private Spinner cbbCurrency;
	private Spinner cbbDrawType;
	private Button btnSubmit;

	/**
	 * Created in initComponentListener; the date picker dialog opened on touch reports the chosen
	 * date through it.
	 */
	private DatePickerDialog.OnDateSetListener drawDateSetListener = null;
	/**
	 * Starts at the current date and time. Only year, month and day are changed afterwards.
	 */
	private Calendar drawDate = Calendar.getInstance();

	/**
	 * The selected* OptionVO fields are filled by setData and hold the spinner choices used for
	 * the next search.
	 */
	private OptionVO selectedUserOptionVO;
	private String selectedUsername;
	private OptionVO selectedCurrencyOptionVO;
	private String currency;
	private OptionVO selectedDrawTypeOptionVO;
	private String selectedDrawType;

	private String searchDrawDate;
	private String displayResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bet_statistic);
		setTitle(R.string.view_bet_statistic);

		initComponent();
		initComponentListener();
	}

	private void initComponent() {

		List<OptionVO> optionVOs = new ArrayList<OptionVO>();
		// The logged-in user always comes first, so the user spinner has at least one entry even
		// when there are no sub-members.
		optionVOs.add(new OptionVO(ApplicationData.getInstance().getLoginUserId(), ApplicationData.getInstance().getUsername()));
		List<SubMemberVO> subMemberVOList = ApplicationData.getInstance().getSubMemberObjectList();

		if (subMemberVOList != null) {
			for (SubMemberVO subMemberVO : subMemberVOList) {
				optionVOs.add(new OptionVO(subMemberVO.getId(), subMemberVO.getDisplaySubMemberInfo(false)));
			}
		}
		ArrayAdapter<OptionVO> subMemberAdapter = new ArrayAdapter<OptionVO>(this, android.R.layout.simple_spinner_item, optionVOs);
		subMemberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbUser = (Spinner) findViewById(R.id.cbb_user);
		cbbUser.setAdapter(subMemberAdapter);

		// Restores a previous user choice by matching option values. If no option matches, index 0
		// (the logged-in user) is selected.
		if (selectedUserOptionVO != null) {
			int size = subMemberAdapter.getCount();
			int tempSelectedIndex = 0;
			for (int i = 0; i < size; i++) {
				if (subMemberAdapter.getItem(i).getValue().equals(selectedUserOptionVO.getValue())) {
					tempSelectedIndex = i;
					break;
				}
			}
			cbbUser.setSelection(tempSelectedIndex);
		}

		List<OptionVO> currencyOptionVOs = new ArrayList<OptionVO>();
		List<String> currencyList = ApplicationData.getInstance().getAvailableCurrencies();
		// When no currency list is available, the spinner stays empty and setData later sends an
		// empty currency. Otherwise an "all" option with an empty value is placed first.
		if (currencyList != null) {
			currencyOptionVOs.add(new OptionVO("", getResources().getString(R.string.label_all)));
			for (String curr : currencyList) {
				currencyOptionVOs.add(new OptionVO(curr, curr));
			}
		}
		ArrayAdapter<OptionVO> currencyAdapter = new ArrayAdapter<OptionVO>(this, android.R.layout.simple_spinner_item, currencyOptionVOs);
		currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbCurrency = (Spinner) findViewById(R.id.cbb_currency);
		cbbCurrency.setAdapter(currencyAdapter);

		if (selectedCurrencyOptionVO != null) {
			int size = currencyAdapter.getCount();
			int tempSelectedIndex = 0;
			for (int i = 0; i < size; i++) {
				if (currencyAdapter.getItem(i).getValue().equals(selectedCurrencyOptionVO.getValue())) {
					tempSelectedIndex = i;
					break;
				}
			}
			cbbCurrency.setSelection(tempSelectedIndex);
		}

		// The single letters are the values passed on to DrawTypeUtil.getDrawType; an empty value
		// stands for the "all" choice.
		List<OptionVO> drawTypeOptionVOs = new ArrayList<OptionVO>();
		drawTypeOptionVOs.add(new OptionVO("", getResources().getString(R.string.label_all)));
		drawTypeOptionVOs.add(new OptionVO("M", getResources().getString(R.string.label_drawType_mg)));
		drawTypeOptionVOs.add(new OptionVO("P", getResources().getString(R.string.label_drawType_pm)));
		drawTypeOptionVOs.add(new OptionVO("T", getResources().getString(R.string.label_drawType_toto)));
		drawTypeOptionVOs.add(new OptionVO("S", getResources().getString(R.string.label_drawType_s4)));
		drawTypeOptionVOs.add(new OptionVO("B", getResources().getString(R.string.label_drawType_l4)));
		drawTypeOptionVOs.add(new OptionVO("K", getResources().getString(R.string.label_drawType_st)));
		drawTypeOptionVOs.add(new OptionVO("W", getResources().getString(R.string.label_drawType_sc)));
		drawTypeOptionVOs.add(new OptionVO("H", getResources().getString(R.string.label_drawType_hl)));
		ArrayAdapter<OptionVO> drawTypeAdapter = new ArrayAdapter<OptionVO>(this, android.R.layout.simple_spinner_item, drawTypeOptionVOs);
		drawTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbDrawType = (Spinner) findViewById(R.id.cbb_drawType);
		cbbDrawType.setAdapter(drawTypeAdapter);

		if (selectedDrawTypeOptionVO != null) {
			int size = drawTypeAdapter.getCount();
			int tempSelectedIndex = 0;
			for (int i = 0; i < size; i++) {
				if (drawTypeAdapter.getItem(i).getValue().equals(selectedDrawTypeOptionVO.getValue())) {
					tempSelectedIndex = i;
					break;
				}
			}
			cbbDrawType.setSelection(tempSelectedIndex);
		}

		txtDrawDate = (EditText) findViewById(R.id.txt_drawBetDate);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		// Shows the initial date before any listener is attached, using DateUtil's default format.
		updateDrawDateLabel();

		enableHomeAsUp();
	}

	private void initComponentListener() {
		drawDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				drawDate.set(Calendar.YEAR, year);
				drawDate.set(Calendar.MONTH, monthOfYear);
				drawDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				Log.d(TAG, "startDate : " + drawDate.getTime());
				updateDrawDateLabel();
			}
		};

		txtDrawDate.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The picker opens on ACTION_DOWN only and is seeded from drawDate, so it shows
				// the last chosen date.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DatePickerDialog dpDialog = new DatePickerDialog(BetStatisticActivity.this, drawDateSetListener, drawDate.get(Calendar.YEAR),
							drawDate.get(Calendar.MONTH), drawDate.get(Calendar.DAY_OF_MONTH));
					// The dialog itself is passed as the button listener, so DatePickerDialog's
					// own handling runs: the positive button delivers the picked date to
					// drawDateSetListener.
					dpDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.button_ok), dpDialog);
					dpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.button_cancel), dpDialog);
					dpDialog.show();
				}
				// Returning true consumes every touch, so the EditText's own touch handling, such
				// as placing the cursor, never runs; the date can only be changed through the
				// picker.
				return true;
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spinner and date values are read here on the main thread before the worker
				// starts. performSearch then uses only these fields, not the views.
				setData();
				ProgressDialogUtil.show(BetStatisticActivity.this, "", getResources().getString(R.string.label_waiting));
				new Thread(new Runnable() {
					@Override
					public void run() {
						performSearch();
						ProgressDialogUtil.hide();
					}
				}).start();
			}
		});
	}

	private void setData() {
		// The date sent to the server uses the fixed pattern yyyy-MM-dd and is URL-encoded,
		// independent of the format shown in the text field.
		searchDrawDate = StringUtil.urlEncode(DateUtil.convertDateToString(drawDate.getTime(), "yyyy-MM-dd"));

		selectedUserOptionVO = (OptionVO) cbbUser.getSelectedItem();
		if (selectedUserOptionVO != null) {
			// The option value is the user id (the login user id or a sub-member id), not the
			// display text. If nothing is selected, selectedUsername keeps its previous value,
			// which is null before the first search.
			selectedUsername = selectedUserOptionVO.getValue();
		}

		selectedCurrencyOptionVO = (OptionVO) cbbCurrency.getSelectedItem();
		// A null selection, as with an empty currency spinner, is sent as an empty string.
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
		// Called again after every date change, so the field always mirrors drawDate.
		txtDrawDate.setText(DateUtil.convertDateToString(drawDate.getTime()));
	}

	private Handler statisticHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Report Activity Handler");
			// On success the report is taken from displayResult, which the worker set before
			// sending the Message; the bundle is only read for the error text.
			if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				// PerformSearch Successful
				Intent intent = new Intent(BetStatisticActivity.this, BetStatisticResultActivity.class);
				intent.putExtra("displayResult", displayResult);
				startActivity(intent);
			} else {
				showAlertDialog(BetStatisticActivity.this, R.string.alert_dialog_title, msg.getData().getString("errorMsg"));
			}
		}
	};

	private void performSearch() {
		String errorMsg = null;

		Map<String, String> data = new HashMap<String, String>();
		// Request keys: dd is the encoded date, dt the draw type, crc the currency and pid the
		// selected user id.
		data.put("dd", searchDrawDate);
		// The draw type code depends on both the selected user and the chosen letter; an empty
		// letter is passed through for "all".
		data.put("dt", DrawTypeUtil.getDrawType(getDrawFormatForUser(selectedUsername), selectedDrawType));
		data.put("crc", currency);
		data.put("pid", selectedUsername);

		Message message = Message.obtain();
		Bundle bundle = new Bundle();

		try {
			String url = ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/betStatistics";
			String responseString = NetworkManager.connect(url, data);
			List<String> responseStringList = StringUtil.parseToList(responseString, ";");

			// The reply uses the same ';' format as the other statistic screens: token 0 is the
			// status "1" or "0", token 2 is the report on success, and token 1 is the error text
			// on "0".
			if (responseStringList.size() > 0 && (responseStringList.get(0).equals("1") || responseStringList.get(0).equals("0"))) {
				if ("1".equals(responseStringList.get(0))) {
					// For "1;x;Report", displayResult becomes "Report". A reply with fewer than
					// three tokens throws here and is reported as a network failure by the catch.
					displayResult = responseStringList.get(2);
				} else {
					errorMsg = responseStringList.get(1);
				}
			} else {
				errorMsg = getResources().getString(R.string.error_network_fail);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}

		// what is set only on error; on success it keeps the value from Message.obtain().
		if (errorMsg != null) {
			message.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMsg);
		}
		message.setData(bundle);
		statisticHandler.sendMessage(message);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_OVERFLOW_MENU,
				getResources().getString(R.string.menu_title_exit));

		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, getResources().getString(R.string.menu_menu)).setIcon(
				R.drawable.menu);

		configureMenuItem(overflowMenu);
		// Stored so the hardware menu key in onKeyUp can open the overflow submenu.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key opens the overflow submenu once the menu exists.
		if (keyCode == KeyEvent.KEYCODE_MENU && this.menu != null) {
			menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU, 0);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case OPTION_MENU_ITEM_MENU:
			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			finish();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		}
		// Every item is reported as handled, including IDs not listed above.
		return true;
	}
}
