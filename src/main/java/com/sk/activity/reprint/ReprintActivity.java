/*
 * Runs the reprint search screen, where the user picks an account (their own or a sub member), a
 * currency, and a draw or bet date, and enters either a page number or a ticket number. The submit
 * button validates the input, then calls performSubmitButtonClicked on a worker thread. That
 * method posts the search to searchV2, parses the semicolon-separated reply and passes the outcome
 * to reprintHandler as a Message. The handler then opens a number list, a page list, or a single
 * void or reprint result screen. The single-order fields are written by the worker and read by the
 * handler. initComponent must run before initComponentListener, because the listeners attach to
 * the views it looks up.
 */
package com.sk.activity.reprint;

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
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.activity.bet.VoidResultActivity;
import com.sk.activity.model.NumberHistory;
import com.sk.activity.model.PageHistory;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.DateUtil;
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

import org.apache.commons.lang3.StringUtils;

public class ReprintActivity extends BaseActivity {
	private static final String TAG = "ReprintActivity";
	/**
	 * Group and item ids for the one overflow submenu; onKeyUp opens the submenu through
	 * OPTION_MENU_ITEM_OVERFLOW_MENU.
	 */
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;

	/**
	 * Keys shared by the Message bundle and the next screen's Intent; the handler tells which
	 * result came back by which key holds a list.
	 */
	public static final String NUMBER_HISTORY_HOLDER = "ReprintActivity.numberHistoryHolder";
	public static final String PAGE_HISTORY_HOLDER = "ReprintActivity.pageHistoryHolder";

	private RadioGroup radioDrawBetDateGroup;
	protected EditText txtPage;
	private EditText txtNumber;
	private EditText txtDrawBetDate;
	protected Spinner cbbUser;
	private Spinner cbbCurrency;
	private Button btnSubmit;
	/**
	 * Created in initComponentListener and stays null until then.
	 */
	private DatePickerDialog.OnDateSetListener drawBetDateSetListener = null;
	/**
	 * One date serves as either the draw date or the bet date, depending on the radio group; it
	 * starts at the current time and is shown in txtDrawBetDate.
	 */
	protected Calendar drawBetDate = Calendar.getInstance();

	private OptionVO selectedUserOptionVO;
	private OptionVO selectedCurrencyOptionVO;
	/**
	 * These five fields hold the details of a single page hit. performSubmitButtonClicked sets
	 * them and the handler reads them when neither list is in the bundle.
	 */
	private String orderEntry = null;
	private String orderStatus = null;
	private String displayResult = null;
	private String orderId;
	private String orderCurrency;
	private String selectedUsername;
	/**
	 * When true, a single hit opens VoidResultActivity instead of ReprintResultActivity.
	 */
	private boolean isVoidActivity = false;

	/**
	 * Turns the worker's Message into a screen change. A number list wins over a page list, and if
	 * neither is present the single-order fields go to a result screen.
	 */
	private Handler reprintHandler = new Handler() {
		/*
		 * (non-Javadoc)
		 *
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				ArrayList<NumberHistory> numberHistories = msg.getData().getParcelableArrayList(NUMBER_HISTORY_HOLDER);
				ArrayList<PageHistory> pageHistories = msg.getData().getParcelableArrayList(PAGE_HISTORY_HOLDER);
				Intent intent = null;
				if (numberHistories != null) {
					intent = new Intent(ReprintActivity.this, OrderSummaryListActivity.class);
					intent.putExtra(NUMBER_HISTORY_HOLDER, numberHistories);
					intent.putExtra("selectedUsername", selectedUsername);
				} else {
					if (pageHistories != null) {
						intent = new Intent(ReprintActivity.this, PageSummaryListActivity.class);
						intent.putExtra(PAGE_HISTORY_HOLDER, pageHistories);
						intent.putExtra("selectedUsername", selectedUsername);
					} else {
						// The title resource travels with the intent, so the result screen can
						// show void or reprint as its title.
						int viewTitle;
						if (isVoidActivity) {
							intent = new Intent(ReprintActivity.this, VoidResultActivity.class);
							viewTitle = R.string.view_void;
						} else {
							intent = new Intent(ReprintActivity.this, ReprintResultActivity.class);
							viewTitle = R.string.view_reprint;
						}

						intent.putExtra("viewTitle", viewTitle);
						intent.putExtra("orderId", orderId);
						intent.putExtra("receiptContent", displayResult);
						intent.putExtra("orderEntry", orderEntry);
						intent.putExtra("orderStatus", orderStatus);
						intent.putExtra("currency", orderCurrency);
						intent.putExtra("selectedUsername", selectedUsername);
					}
				}
				startActivity(intent);
			} else {
				// Any other message code shows the errorMsg string that performSubmitButtonClicked
				// put in the bundle.
				showAlertDialog(ReprintActivity.this, R.string.alert_dialog_title, msg.getData().getString("errorMsg"));
			}
		}
	};

	private String getSelectedDrawBetDateMode() {
		// indexOfChild gives the position of the checked button; position 0 means draw date and
		// any other position means bet date.
		int radioIndex = radioDrawBetDateGroup.indexOfChild(findViewById(radioDrawBetDateGroup.getCheckedRadioButtonId()));
		return radioIndex == 0 ? "DRAW_DATE" : "BET_DATE";
	}

	private void initComponent() {
		List<OptionVO> userOptions;
		ArrayAdapter<OptionVO> adapter;
		List<OptionVO> currencyOptions;
		List<String> currencies;

		radioDrawBetDateGroup = (RadioGroup) findViewById(R.id.radio_group_draw_bet_date);
		// Makes sure some mode is checked, defaulting to the first child (draw date), so the
		// request always carries one date.
		if (radioDrawBetDateGroup.getCheckedRadioButtonId() < 0) {
			radioDrawBetDateGroup.check(radioDrawBetDateGroup.getChildAt(0).getId());
		}

		userOptions = new ArrayList<OptionVO>();
		// The current user is always the first entry, valued with getLoginUserId, and sub members
		// follow it.
		userOptions.add(new OptionVO(ApplicationData.getInstance().getLoginUserId(), ApplicationData.getInstance().getUsername()));
		List<SubMemberVO> subMembers = ApplicationData.getInstance().getSubMemberObjectList();
		if (subMembers != null) {
			for (SubMemberVO subMemberVO : subMembers) {
				userOptions.add(new OptionVO(subMemberVO.getId(), subMemberVO.getDisplaySubMemberInfo(false)));
			}
		}
		// ArrayAdapter shows each OptionVO through its toString.
		adapter = new ArrayAdapter<OptionVO>(this, android.R.layout.simple_spinner_item, userOptions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbUser = (Spinner) findViewById(R.id.cbb_user);
		cbbUser.setAdapter(adapter);
		// Puts back the last choice stored by performSubmitButtonClicked, matched by value; if
		// nothing matches, index 0 (the login user) is selected.
		if (selectedUserOptionVO != null) {
			int matchIndex = 0;
			for (int i = 0, max = adapter.getCount(); i < max; i++) {
				OptionVO optionVO = adapter.getItem(i);
				if (optionVO.getValue().equals(selectedUserOptionVO.getValue())) {
					matchIndex = i;
					break;
				}
			}
			cbbUser.setSelection(matchIndex);
		}

		currencyOptions = new ArrayList<OptionVO>();
		currencies = ApplicationData.getInstance().getAvailableCurrencies();
		// The "all" entry, with an empty value, is added only when a currency list exists; with a
		// null list the spinner is empty and the submit sends an empty currency.
		if (currencies != null) {
			currencyOptions.add(new OptionVO("", getResources().getString(R.string.label_all)));
			for (String currency : currencies) {
				currencyOptions.add(new OptionVO(currency, currency));
			}
		}
		adapter = new ArrayAdapter<OptionVO>(this, android.R.layout.simple_spinner_item, currencyOptions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbCurrency = (Spinner) findViewById(R.id.cbb_currency);
		cbbCurrency.setAdapter(adapter);
		if (selectedCurrencyOptionVO != null) {
			int matchIndex = 0;
			for (int i = 0, max = adapter.getCount(); i < max; i++) {
				OptionVO optionVO = adapter.getItem(i);
				if (optionVO.getValue().equals(selectedCurrencyOptionVO.getValue())) {
					matchIndex = i;
					break;
				}
			}
			cbbCurrency.setSelection(matchIndex);
		}
		txtDrawBetDate = (EditText) findViewById(R.id.txt_drawbet_date);
		txtPage = (EditText) findViewById(R.id.txt_page);
		txtNumber = (EditText) findViewById(R.id.txt_number);
		// The page field starts filled with the last page number, so a plain submit searches by
		// page.
		txtPage.setText(ApplicationData.getInstance().getLastestPageNo());
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		updateDrawBetDateLabel();
		enableHomeAsUp();
	}

	private void initComponentListener() {
		drawBetDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Calendar.MONTH is zero-based, the same as monthOfYear from DatePicker, so the
				// value is stored unchanged.
				drawBetDate.set(Calendar.YEAR, year);
				drawBetDate.set(Calendar.MONTH, monthOfYear);
				drawBetDate.set(Calendar.DATE, dayOfMonth);
				Log.d(TAG, "drawBetDate : " + drawBetDate.getTime());
				updateDrawBetDateLabel();
			}
		};

		// The picker opens on touch down, and returning true consumes every touch on the field, so
		// the date is entered through the picker.
		txtDrawBetDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DatePickerDialog datePickerDialog = new DatePickerDialog(ReprintActivity.this, drawBetDateSetListener, //
							drawBetDate.get(Calendar.YEAR), //
							drawBetDate.get(Calendar.MONTH), //
							drawBetDate.get(Calendar.DATE)) {
						// The dialog is its own click listener; super.onClick handles the positive
						// button, which delivers the date to drawBetDateSetListener, and a neutral
						// click blanks the field.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							super.onClick(dialog, which);
							if (which == BUTTON_NEUTRAL) {
								txtDrawBetDate.setText("");
							}
						}
					};
					// Only the button labels are replaced with app strings; clicks still go to the
					// dialog itself.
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
				// The network call runs off the main thread; the progress dialog shown here is
				// hidden by the worker once performSubmitButtonClicked returns.
				if (validate()) {
					ProgressDialogUtil.show(ReprintActivity.this, "", getResources().getString(R.string.label_waiting));
					new Thread(new Runnable() {
						@Override
						public void run() {
							performSubmitButtonClicked();
							ProgressDialogUtil.hide();
						}
					}).start();
				}
			}
		});
	}

	private void updateDrawBetDateLabel() {
		Log.d(TAG, "update drawBetDate label");
		txtDrawBetDate.setText(DateUtil.convertDateToString(drawBetDate.getTime()));
	}

	/**
	 * Requires exactly one of page or number. With both blank the error is
	 * error_empty_page_number; with both filled, for example page "5" and number "1234", it is
	 * error_empty_either_page_number. Page "5" with number "" passes.
	 */
	private boolean validate() {
		boolean isSuccess = true;
		String pageNo = txtPage.getText().toString();
		String no = txtNumber.getText().toString();

		if (StringUtils.isBlank(pageNo) && StringUtils.isBlank(no)) {
			showAlertDialog(ReprintActivity.this, R.string.alert_dialog_title, R.string.error_empty_page_number);
			isSuccess = false;
		}

		if (isSuccess) {
			// check either page/number is entered but not both
			if (StringUtils.isNotEmpty(pageNo) && StringUtils.isNotEmpty(no)) {
				showAlertDialog(ReprintActivity.this, R.string.alert_dialog_title, R.string.error_empty_either_page_number);
				isSuccess = false;
			}
		}

		return isSuccess;
	}

	public boolean isVoidActivity() {
		return isVoidActivity;
	}

	public void setVoidActivity(boolean isVoidActivity) {
		this.isVoidActivity = isVoidActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initComponent looks up its views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reprint);
		setTitle(R.string.view_reprint);
		initComponent();
		initComponentListener();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Builds one overflow submenu that holds only the main menu entry; this.menu is stored so
		// onKeyUp can open it.
		SubMenu subMenu1 = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, /* itemId */
		0, /* order */
		getResources().getString(R.string.menu_title_exit));

		subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, /* itemId */
		1, /* order */
		getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);

		configureMenuItem(subMenu1);

		this.menu = menu;

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCoode, KeyEvent event) {
		// The hardware menu key opens the overflow submenu instead of the default menu panel.
		if (keyCoode == KeyEvent.KEYCODE_MENU && menu != null) {
			menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU);
			return true;
		}

		return super.onKeyUp(keyCoode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// Returns true for every id, including ones not handled here.
		switch (id) {
			case OPTION_MENU_ITEM_MENU:
				startActivity(new Intent(this, MenuActivity.class));
				this.finish();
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
	 * Runs on the worker thread. It reads the inputs, sends the search, turns the reply into lists
	 * or single-order fields, and ends by sending one Message to reprintHandler.
	 */
	public void performSubmitButtonClicked() {
		boolean isSuccess;
		String errorMessage = null;

		String pageNo = txtPage.getText().toString();
		String number = txtNumber.getText().toString();
		// A number search happens only when the page is empty and the number is not; page "" with
		// number "1234" searches by number, while any page value searches by page.
		boolean isSearchNumber = pageNo.equals("") && !number.equals("");

		// The selections are kept in fields, so initComponent can restore them by value.
		selectedUserOptionVO = (OptionVO) cbbUser.getSelectedItem();
		selectedCurrencyOptionVO = (OptionVO) cbbCurrency.getSelectedItem();

		String currency = selectedCurrencyOptionVO != null ? selectedCurrencyOptionVO.getValue() : "";
		// A null selection or the user's own id both resolve to getLoginUserId; otherwise the sub
		// member's value is used.
		selectedUsername = selectedUserOptionVO != null && !selectedUserOptionVO.getValue().equals(ApplicationData.getInstance().getLoginUserId()) ? selectedUserOptionVO
				.getValue() : ApplicationData.getInstance().getLoginUserId();

		// Request parameters: pid is the account, crc the currency ("" selects all), bd or dd the
		// date, and pn and no the page and number exactly as typed.
		Map<String, String> args = new HashMap<String, String>();
		args.put("pid", selectedUsername);
		args.put("crc", StringUtils.defaultString(currency, ""));
		// Only one of bd and dd carries the date, formatted yyyy-MM-dd and URL-encoded; the other
		// is sent empty.
		if ("DRAW_DATE".equals(getSelectedDrawBetDateMode())) {
			args.put("bd", "");
			args.put("dd", StringUtil.urlEncode(DateUtil.convertDateToString(drawBetDate.getTime(), "yyyy-MM-dd")));
		} else {
			args.put("bd", StringUtil.urlEncode(DateUtil.convertDateToString(drawBetDate.getTime(), "yyyy-MM-dd")));
			args.put("dd", "");
		}
		args.put("pn", pageNo);
		args.put("no", number);
		args.put("vr", "1");

		String url = ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/searchV2";
		String result;
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		try {
			result = NetworkManager.connect(url, args);
			// Field 0 is the status: "1" means success, and "0" means failure with the message in
			// field 1. Any other status is reported as a network failure. On success, field 2
			// holds the number orders and field 1 holds the page entries, each list separated by
			// "@@".
			List<String> resultArray = StringUtil.parseToList(result, ";");
			isSuccess = resultArray.size() > 0 && (resultArray.get(0).equals("1") || resultArray.get(0).equals("0"));
			if (isSuccess) {
				if ("1".equals(resultArray.get(0))) {
					if (isSearchNumber) {
						List<String> orderList = StringUtil.parseToList(resultArray.get(2), "@@");
						ArrayList<NumberHistory> numberHistories = new ArrayList<NumberHistory>();
						for (String order : orderList) {
							// Blank entries, such as the empty piece after a trailing "@@", are
							// skipped.
							if (!order.trim().equals("")) {
								// Each order is split on "*", and its first two fields form a
								// NumberHistory.
								List<String> orderdetail = StringUtil.parseToList(order, "*");
								NumberHistory history = new NumberHistory(orderdetail.get(0), orderdetail.get(1));
								numberHistories.add(history);
							}
						}
						bundle.putParcelableArrayList(NUMBER_HISTORY_HOLDER, numberHistories);
					} else {
						List<String> pageList = StringUtil.parseToList(resultArray.get(1), "@@");
						ArrayList<PageHistory> pageHistories = new ArrayList<PageHistory>();
						for (String page : pageList) {
							if (!page.trim().equals("")) {
								// Each page entry is split on "|", and its first six fields are
								// passed to PageHistory in order.
								List<String> pageDetail = StringUtil.parseToList(page, "|");
								PageHistory history = new PageHistory(pageDetail.get(0), pageDetail.get(1), pageDetail.get(2), pageDetail.get(3), pageDetail.get(4), pageDetail.get(5));
								pageHistories.add(history);
							}
						}
						// One hit is kept in fields so the handler opens the result screen
						// directly. No hit, or several, go to the page list.
						if (pageHistories.size() == 1) {
							orderId = pageHistories.get(0).orderId;
							displayResult = pageHistories.get(0).displayResult;
							orderEntry = pageHistories.get(0).orderEntry;
							orderStatus = pageHistories.get(0).orderStatus;
							orderCurrency = pageHistories.get(0).orderCurrency;
						} else {
							bundle.putParcelableArrayList(PAGE_HISTORY_HOLDER, pageHistories);
						}
					}
				} else {
					errorMessage = resultArray.get(1);
				}
			} else {
				errorMessage = getResources().getString(R.string.error_network_fail);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			errorMessage = getResources().getString(R.string.error_network_fail);
		}

		// Without an error, the bundle holds a list, or nothing at all after a single page hit,
		// which the handler takes as the signal to use the fields.
		if (errorMessage != null) {
			message.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMessage);
		}
		message.setData(bundle);
		reprintHandler.sendMessage(message);
	}

}
