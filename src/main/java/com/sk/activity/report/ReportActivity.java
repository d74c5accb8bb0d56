/*
 * Collects a date range and an optional currency, asks the server for a report, and opens
 * ReportResultActivity with the returned text. onCreate fills the currency spinner, shows the
 * current date in both date fields, and wires touch listeners that open date pickers writing into
 * the startDate and endDate calendars. On submit, setData turns the form into the search fields on
 * the main thread. A worker thread then runs performSearch, which calls the server and posts the
 * outcome to reportHandler. The handler, on the main thread, either starts the result screen with
 * displayResult or shows the error text in an alert.
 */
package com.sk.activity.report;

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
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;
import com.sk.vo.OptionVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseActivity {
	private static final String TAG = "ReportActivity";
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;
	
	
	/**
	 * Filled by setData on the main thread and read by performSearch on the worker thread; the two
	 * dates are already URL-encoded.
	 */
	private String searchStartDate;
	private String searchEndDate;
	private String currency;
	/**
	 * Written by performSearch when the server reports success, then read by reportHandler when it
	 * starts the result screen.
	 */
	private String displayResult;


	private DatePickerDialog.OnDateSetListener startDateSetListener = null;
	private DatePickerDialog.OnDateSetListener endDateSetListener = null;

	private EditText txtStartDate;
	private EditText txtEndDate;
	private Spinner cbbCurrency;
	private OptionVO selectedCurrencyOptionVO;
	/**
	 * Both start at the current date and time; the pickers change only year, month and day, so the
	 * time of day stays as it was.
	 */
	private Calendar startDate = Calendar.getInstance();
	private Calendar endDate = Calendar.getInstance();
	private Button btnSubmit;
	
	/**
	 * Created during field initialisation on the main thread, so posts from the worker run here
	 * and may start activities or show dialogs.
	 */
	private Handler reportHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Report Activity Handler");

			if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				//sucess
				Intent intent = new Intent(ReportActivity.this, ReportResultActivity.class);
				intent.putExtra("displayResult", displayResult);
				startActivity(intent);
			} else {
				// Any message whose what is not MESSAGE_CODE_SUCCESS is treated as an error, and
				// its text comes from the errorMsg key that performSearch stored.
				String errorMessage = msg.getData().getString("errorMsg");
				showAlertDialog(ReportActivity.this, R.string.alert_dialog_title, errorMessage);
			}
		}
	};

	private void initComponent() {
		List<String> availableCurrencies = ApplicationData.getInstance().getAvailableCurrencies();
		List<OptionVO> currencies = new ArrayList<OptionVO>();
		// With no currencies the list stays empty, so the spinner has no selection and setData
		// sends an empty currency. Otherwise an "All" entry with value "" comes first, followed by
		// one entry per currency whose value and label are the same code.
		if (null != availableCurrencies && !availableCurrencies.isEmpty()) {
			currencies.add(new OptionVO("", getResources().getString(R.string.label_all)));
			for (String currency : availableCurrencies) {
				currencies.add(new OptionVO(currency, currency));
			}
		}

		ArrayAdapter<OptionVO> currencyArrayAdapter = new ArrayAdapter<OptionVO>(this, android.R.layout.simple_spinner_item, currencies);
		currencyArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbCurrency = (Spinner) findViewById(R.id.cbb_currency);
		cbbCurrency.setAdapter(currencyArrayAdapter);

		// selectedCurrencyOptionVO is set only by setData, so this restores an earlier choice by
		// matching values; if no entry matches, index 0, the "All" entry, is selected.
		if (null != selectedCurrencyOptionVO) {
			int selectedIndex = 0;
			int count = currencyArrayAdapter.getCount();
			for (int i = 0; i < count; i++) {
				OptionVO option = currencyArrayAdapter.getItem(i);
				if (option.getValue().equals(selectedCurrencyOptionVO.getValue())) {
					selectedIndex = i;
					break;
				}
			}

			cbbCurrency.setSelection(selectedIndex);
		}
		txtStartDate = (EditText) findViewById(R.id.txt_start_date);
		txtEndDate = (EditText) findViewById(R.id.txt_end_date);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		// The labels are written only after the text fields have been found, because the update
		// methods write into them.
		updateStartDateLabel();
		updateEndDateLabel();
		enableHomeAsUp();
	}

	private void initComponentListener() {
		startDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, the same convention Calendar.MONTH uses, so it is
				// stored unchanged.
				startDate.set(Calendar.YEAR, year);
				startDate.set(Calendar.MONTH, monthOfYear);
				startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				Log.d(TAG,"startDate : "+ startDate.getTime());
				updateStartDateLabel();
			}

		};
		
		endDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				endDate.set(Calendar.YEAR, year);
				endDate.set(Calendar.MONTH, monthOfYear);
				endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				Log.d(TAG,"endDate : "+ endDate.getTime());
				updateEndDateLabel();
			}

		};

		txtStartDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The picker opens on ACTION_DOWN, and returning true for every event consumes the
				// touch, so the field changes only through the dialog and never by typing.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DatePickerDialog datePickerDialog = new DatePickerDialog(ReportActivity.this, startDateSetListener,
							startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
					// The dialog itself is the click listener for both buttons, so OK reports the
					// chosen date to startDateSetListener and Cancel just closes the dialog.
					datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.button_ok), datePickerDialog);
					datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.button_cancel), datePickerDialog);
					datePickerDialog.show();
				}
				return true;
			} 
		});   
		
		txtEndDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DatePickerDialog datePickerDialog = new DatePickerDialog(ReportActivity.this, endDateSetListener,
							endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
					datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.button_ok), datePickerDialog);
					datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.button_cancel), datePickerDialog);
					datePickerDialog.show();
				}
				return true;
			}
		});   
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setData runs before the thread starts, so the spinner and calendars are read on
				// the main thread and the worker sees fixed values.
				setData();
				ProgressDialogUtil.show(ReportActivity.this, "", getResources().getString(R.string.label_waiting));
				new Thread(new Runnable() {
					public void run() {
						performSearch();
						ProgressDialogUtil.hide();
					}
				}).start();
			}
		});
	
	}

	private void performSearch() {
		Map<String, String> params = new HashMap<String, String> ();
		params.put("sd", searchStartDate);
		params.put("ed", searchEndDate);
		// An empty crc is sent when the "All" entry is chosen or the spinner has no items.
		params.put("crc", currency);
		params.put("pid",ApplicationData.getInstance().getLoginUserId());

		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		String errorMessage = null;
		try {
			String result = NetworkManager.connect(ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/report", params);
			// The reply is a ";"-separated list whose first element is a status. For "1;text",
			// displayResult becomes "text"; for "0;reason", the error is "reason". Any other first
			// element, or an empty list, gets the generic network-failure message.
			List<String> resultList = StringUtil.parseToList(result, ";");
			if (resultList.size() > 0 && (resultList.get(0).equals("1") || resultList.get(0).equals("0"))) {
				if ("1".equals(resultList.get(0))) {
					displayResult = resultList.get(1);
				} else {
					errorMessage = resultList.get(1);
				}
			} else {
				errorMessage = getResources().getString(R.string.error_network_fail);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			errorMessage = getResources().getString(R.string.error_network_fail);
		}

		
		// On success, what keeps the value Message.obtain gave it and the bundle has no errorMsg;
		// on failure, what is set to MESSAGE_CODE_ERROR.
		if (null != errorMessage) {
			msg.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMessage);
		}

		msg.setData(bundle);
		reportHandler.sendMessage(msg);
	}
	

	// Reads the search criteria from the form
	private void setData() {
		// The server receives a fixed yyyy-MM-dd form, URL-encoded, while the text fields show
		// DateUtil's one-argument format.
		searchStartDate = StringUtil.urlEncode(DateUtil.convertDateToString(startDate.getTime(), "yyyy-MM-dd"));
		searchEndDate = StringUtil.urlEncode(DateUtil.convertDateToString(endDate.getTime(), "yyyy-MM-dd"));
		this.selectedCurrencyOptionVO = (OptionVO) cbbCurrency.getSelectedItem();
		this.currency = (null == selectedCurrencyOptionVO) ? "" : selectedCurrencyOptionVO.getValue();
	}

	private void updateEndDateLabel() {
		txtEndDate.setText(DateUtil.convertDateToString(endDate.getTime()));
	}

	private void updateStartDateLabel() {
		Log.d(TAG,"startDate : "+ startDate);
		Log.d(TAG,"txtStartDate : "+ txtStartDate);
		txtStartDate.setText(DateUtil.convertDateToString(startDate.getTime()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		setTitle(R.string.view_report);

		initComponent();
		initComponentListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first means a repeated call rebuilds the menu instead of adding a second
		// submenu.
		menu.clear();
		SubMenu subMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));
		subMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);
		configureMenuItem(subMenu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && menu != null) {
			// Both constants are 0, so this performs the submenu item with id 0, which opens it.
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
   				Intent intent = new Intent(this, MenuActivity.class);
   				startActivity(intent);
   				finish();
   				break;
			case android.R.id.home:
				onBackPressed();
				break;
   			default:
   				break;
   		}
   		// Every item, handled or not, is reported as consumed.
   		return true;
   	}

}
