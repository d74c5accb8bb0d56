/*
 * Lets the user pick a user, a currency, a date and whether that date is a draw date or a bet
 * date, then requests the matching void history. The submit click copies the widget values into
 * HistoryActivity's fields with setData. A worker thread then builds the request map and calls
 * loadVoidHistory. That method posts to voidHistoryHandler, which on success packs the criteria
 * and the parsed reply into a ReceiptMasterVO and opens VoidHistoryResultActivity. The date is
 * held twice: as the Calendar that the picker edits here and as the formatted string in the parent
 * that is sent to the server.
 */
package com.sk.activity.voidhistory;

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
import com.sk.activity.MenuActivity;
import com.sk.transformer.ReceiptResultTransformer;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.DateUtil;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.vo.OptionVO;
import com.sk.vo.ReceiptMasterVO;
import com.sk.vo.SubMemberVO;
import com.sk.vo.VoidHistorySearchCriteriaVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoidHistoryActivity extends HistoryActivity {
	/**
	 * The overflow submenu uses id 0 and its single entry uses id 1, the id that
	 * onOptionsItemSelected checks.
	 */
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;
	private static final String TAG = "VoidHistoryActivity";
	
	private EditText txtDrawBetDate;
	private Spinner cbbUser;
	private Spinner cbbCurrency;
	private RadioGroup radioDrawBetDateGroup;
	
	private Button btnSubmit;

	private DatePickerDialog.OnDateSetListener dateSetListener = null;
	/**
	 * Starts at the current date and time and changes only through the date picker.
	 */
	private Calendar drawBetDate = Calendar.getInstance();
	
	private OptionVO selectedUserOptionVO;
	private OptionVO selectedCurrencyOptionVO;
	

    /**
     * initComponent registers this as the history handler, so loadVoidHistory's result is handled
     * here on the UI thread.
     */
    private Handler voidHistoryHandler = new Handler() 
    { 
        @Override 
        public void handleMessage(Message msg) 
        { 
            super.handleMessage(msg); 
           
            Log.d(TAG, "Void History Activity Handler");
            if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
            	Intent intent = new Intent(VoidHistoryActivity.this, VoidHistoryResultActivity.class);
            	
            	ReceiptMasterVO<VoidHistorySearchCriteriaVO> receiptMasterVO = new ReceiptMasterVO<VoidHistorySearchCriteriaVO>();
            	
            	VoidHistorySearchCriteriaVO searchCriteriaVO = new VoidHistorySearchCriteriaVO();
            	searchCriteriaVO.setSelectedUserName(selectedUserId);
            	searchCriteriaVO.setSelectedCurrency(selectedCurrency);
            	// the formatted date string inherited from HistoryActivity, not the Calendar field
            	searchCriteriaVO.setSelectedDrawBetDate(VoidHistoryActivity.super.drawBetDate);
            	searchCriteriaVO.setSelectedDrawBetDateMode(drawBetDateMode);
            	receiptMasterVO.setSearchCriteriaVO(searchCriteriaVO);
            	// The results open at the first record of the current server page, which setData
            	// resets to 1.
            	receiptMasterVO.setCurrentRecIndex(0);
            	receiptMasterVO.setCurrentServerPageIndex(currentServerPageIndex);

            	ReceiptResultTransformer transformer = new ReceiptResultTransformer();
        		// The raw reply kept by loadVoidHistory is parsed into the VO before the VO is
        		// passed to the result screen.
        		transformer.parseResult(receiptMasterVO, response);
            	
            	intent.putExtra("receiptMasterVO", receiptMasterVO);
            	
            	startActivity(intent);
            } else {
                String errorMsg = msg.getData().getString("errorMsg");
                showAlertDialog(VoidHistoryActivity.this, R.string.alert_dialog_title, errorMsg);
            }
        } 
    }; 
	
	/**
	 * Mode DRAW_DATE puts the date under dd; any other mode puts it under bd. pid is the selected
	 * user's value, crc is empty for the All option, idx is the page index and vr is always 1.
	 */
	private Map<String, String> constructPerformSearchParam() {
  		Map<String, String> param = new HashMap<String, String>();
		param.put("pid", selectedUserId);
		if ("DRAW_DATE".equals(drawBetDateMode)) {
			// super.drawBetDate is the string set in setData, not this class's Calendar of the
			// same name.
			param.put("dd", StringUtil.urlEncode(super.drawBetDate));
		} else {
			param.put("bd", StringUtil.urlEncode(super.drawBetDate));
		}
		param.put("crc", selectedCurrency);
		param.put("idx", String.valueOf(currentServerPageIndex));
		param.put("vr", "1");
		
		return param;
	}
	
	/**
	 * Uses the checked button's position in the group: index 0 is the draw date and every other
	 * position is the bet date.
	 */
	private String getSelectedDrawBetDateMode() {
		int radioIndex = radioDrawBetDateGroup.indexOfChild(findViewById(radioDrawBetDateGroup.getCheckedRadioButtonId()));
		return (radioIndex == 0) ? "DRAW_DATE" : "BET_DATE";
	}

	private void initComponent() {
		radioDrawBetDateGroup = (RadioGroup) findViewById(R.id.radio_group_draw_bet_date);
		int checkRadioButtonId = radioDrawBetDateGroup.getCheckedRadioButtonId();
		// A negative id means no button is checked. Checking the first child makes the draw date
		// the default, so a selection is always there to read.
		if (checkRadioButtonId < 0) {
			radioDrawBetDateGroup.check(radioDrawBetDateGroup.getChildAt(0).getId());
		}

		// This must happen before any submit so loadVoidHistory has a handler to post to.
		setHistoryHandler(voidHistoryHandler);
		
		// The logged-in user comes first, followed by any sub-members; each option pairs an id
		// with a display text.
		List<OptionVO> userList = new ArrayList<OptionVO>();
		// Add self
		userList.add(new OptionVO(ApplicationData.getInstance().getLoginUserId(), ApplicationData.getInstance().getUsername()));
		// Add child
		List<SubMemberVO> memberList = ApplicationData.getInstance().getSubMemberObjectList();
		if (memberList != null) {
			for (SubMemberVO memberVO : memberList) {
				userList.add(new OptionVO(memberVO.getId(), memberVO.getDisplaySubMemberInfo(false)));
			}
		}
		
		
		ArrayAdapter<OptionVO> userAdapter = new ArrayAdapter<OptionVO>(this
				, android.R.layout.simple_spinner_item, userList);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
		cbbUser = (Spinner) findViewById(R.id.cbb_user);
        cbbUser.setAdapter(userAdapter);

        // Restores an earlier choice by matching option values and falls back to the first entry
        // when nothing matches.
        if (this.selectedUserOptionVO != null) {
        	int selectedIndex = 0;
        	for (int i = 0, size = userAdapter.getCount(); i < size; i++) {
        		if (userAdapter.getItem(i).getValue().equals(this.selectedUserOptionVO.getValue())) {
        			selectedIndex = i;
        			break;
        		}
        	}
        	cbbUser.setSelection(selectedIndex);
        }
        
        List<String> currencyList = ApplicationData.getInstance().getAvailableCurrencies();
        List<OptionVO> currencyOptionList = new ArrayList<OptionVO>();
        // The All option, with an empty value, is added only when currencies exist. With none, the
        // spinner stays empty and setData sends an empty currency.
        if (currencyList != null && !currencyList.isEmpty()) {
        	currencyOptionList.add(new OptionVO("", getResources().getString(R.string.label_all)));
        	for (String currency : currencyList) {
        		currencyOptionList.add(new OptionVO(currency, currency));
        	}
        }
        
		ArrayAdapter<OptionVO> currencyAdapter = new ArrayAdapter<OptionVO>(this
				, android.R.layout.simple_spinner_item, currencyOptionList);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
		cbbCurrency = (Spinner) findViewById(R.id.cbb_currency);
        cbbCurrency.setAdapter(currencyAdapter);

        if (this.selectedCurrencyOptionVO != null) {
        	int selectedIndex = 0;
        	for (int i = 0, size = currencyAdapter.getCount(); i < size; i++) {
        		if (currencyAdapter.getItem(i).getValue().equals(this.selectedCurrencyOptionVO.getValue())) {
        			selectedIndex = i;
        			break;
        		}
        	}
        	cbbCurrency.setSelection(selectedIndex);
        }

		txtDrawBetDate = (EditText) findViewById(R.id.txt_drawbet_date);
		
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		
		// Shows the starting Calendar date in the field before any date is picked.
		updateLabel();

        enableHomeAsUp();
	}

	private void initComponentListener() {
		// Only the year, month and day are changed; the time of day set at creation stays as it
		// is.
		dateSetListener = new DatePickerDialog.OnDateSetListener() {
	        public void onDateSet(DatePicker view, int year, int monthOfYear,
	                int dayOfMonth) {
	        	drawBetDate.set(Calendar.YEAR, year);
	        	drawBetDate.set(Calendar.MONTH, monthOfYear);
	        	drawBetDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	            
	        	Log.d(TAG, "drawBetDate : " + drawBetDate.getTime());
	        	updateLabel();
	        }

	    };

	    // Opens the picker on touch down, seeded with the current Calendar date. Returning true
	    // consumes every touch, so the field's own touch handling does not run.
	    txtDrawBetDate.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DatePickerDialog datePicker = new DatePickerDialog(VoidHistoryActivity.this, dateSetListener
							,drawBetDate.get(Calendar.YEAR)
							,drawBetDate.get(Calendar.MONTH)
							,drawBetDate.get(Calendar.DAY_OF_MONTH));

					// The dialog is the click listener for both buttons, so OK applies the picked
					// date through dateSetListener and Cancel just closes it.
					datePicker.setButton(DialogInterface.BUTTON_POSITIVE
						, VoidHistoryActivity.this.getResources().getString(R.string.button_ok), datePicker);
				    datePicker.setButton(DialogInterface.BUTTON_NEGATIVE
				        , VoidHistoryActivity.this.getResources().getString(R.string.button_cancel), datePicker);
				    datePicker.show();
				}
				return true;
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// setData runs on the UI thread before the worker starts, so the worker only reads
				// fields that are already filled.
				setData();
				
				// wait ProgressDialog
				ProgressDialogUtil.show(VoidHistoryActivity.this, "", getResources().getString(R.string.label_waiting));

				new Thread(new Runnable() {
					public void run() {
						// connect to server
						loadVoidHistory(constructPerformSearchParam());
						
						// close progress bar
						ProgressDialogUtil.hide();
					}
				}).start();
			}
		});

	}
	
	/**
	 * Reads all inputs into the fields that the request map and the handler use, and resets paging
	 * to the first server page.
	 */
	private void setData() {
		selectedUserOptionVO = (OptionVO) cbbUser.getSelectedItem();
		if (selectedUserOptionVO != null) {
			selectedUserId = selectedUserOptionVO.getValue();
		}
		
		// The Calendar is formatted as yyyy-MM-dd and URL-encoded into the parent's string field.
		super.drawBetDate = StringUtil.urlEncode(DateUtil.convertDateToString(drawBetDate.getTime(), "yyyy-MM-dd"));
		
		currentServerPageIndex = 1;
		
		selectedCurrencyOptionVO = (OptionVO) cbbCurrency.getSelectedItem();
		// A null selection, as happens with an empty currency list, becomes an empty string.
		selectedCurrency = (selectedCurrencyOptionVO == null ? "" : selectedCurrencyOptionVO.getValue()); 
		
		drawBetDateMode = getSelectedDrawBetDateMode();
	}

	private void updateLabel() {
		if (drawBetDate != null) {
			txtDrawBetDate.setText(DateUtil.convertDateToString(drawBetDate.getTime()));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.void_history);
		setTitle(R.string.view_void_history);
		
        initComponent();
        initComponentListener();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first stops repeated calls from adding the submenu again.
		menu.clear();

		SubMenu subMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));

		MenuItem menuItem = subMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, 1, getResources().getString(R.string.menu_menu));
		menuItem.setIcon(R.drawable.menu);
		
		configureMenuItem(subMenu);
		
		this.menu = menu;

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key opens the overflow submenu directly, but only once the menu has
		// been created.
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
		int menuItemId = item.getItemId();
		
		// Both the action bar home button and the Menu entry open MenuActivity and finish this
		// screen; every item is reported as handled.
		if (android.R.id.home == menuItemId || OPTION_MENU_ITEM_MENU == menuItemId ) {
	        startActivity(new Intent(this, MenuActivity.class));
	        finish();
		}

		return true;
	}
	
}
