/*
 * Collects bet-history search criteria from spinners, a date field, a draw/bet date radio group
 * and a search box, and hands them to the search inherited from HistoryActivity. onCreate binds
 * the widgets in initComponent and only then attaches listeners in initComponentListener. A search
 * button copies widget state into inherited fields through setData, then builds request parameters
 * from those fields and calls performSearch on a worker thread. betHistoryHandler, registered with
 * setHandler, turns a success message and the inherited response into a ReceiptMasterVO for
 * BetHistoryResultActivity, or shows the error text. A contact picker can fill the search box with
 * a mobile number.
 */
package com.sk.activity.history;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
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
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.cm88.R;
import com.sk.activity.MenuActivity;
import com.sk.transformer.ReceiptResultTransformer;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.DateUtil;
import com.sk.utils.PhoneNumberUtil;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.vo.BetHistorySearchCriteriaVO;
import com.sk.vo.OptionVO;
import com.sk.vo.ReceiptMasterVO;
import com.sk.vo.SubMemberVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BetHistoryActivity extends HistoryActivity {
	
	private static final String TAG = "BetHistoryActivity";
	
	/**
	 * The overflow submenu and its item share group 0; id 0 is the submenu itself, which onKeyUp
	 * opens, and id 1 leads to MenuActivity.
	 */
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;
	
	private Spinner cbbCurrency;
	private Spinner cbbUser;
	private EditText txtDrawBetDate;
	private EditText txtSearch;
	private ImageButton imgBtnContact;
	private Button btnPage;
	private Button btnSms;
	
	private RadioGroup radioDrawBetDateGroup;
	
	/**
	 * Last chosen spinner options; setData refreshes them, and initComponent re-selects them by
	 * value when it rebuilds the adapters.
	 */
	private OptionVO selectedUserOptionVO;
	private OptionVO selectedCurrencyOptionVO;
	
	private DatePickerDialog.OnDateSetListener dateSetListener = null;
	/**
	 * Starts at the current time; the picker changes only its year, month and day, and setData
	 * reads it at search time.
	 */
	private Calendar drawBetDate = Calendar.getInstance();
	
	/**
	 * Builds the result screen from the fields setData stored, not from the widgets, so the
	 * criteria are the ones in force when the search began.
	 */
	private Handler betHistoryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Log.d(TAG, "Bet History Activity Handler");
			if(msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				Intent intent = new Intent(BetHistoryActivity.this, BetHistoryResultActivity.class);
				
				ReceiptMasterVO receiptMasterVO = new ReceiptMasterVO();
				BetHistorySearchCriteriaVO betHistorySearchCriteriaVO = new BetHistorySearchCriteriaVO();
				betHistorySearchCriteriaVO.setSelectedUserName(selectedUserId);
				betHistorySearchCriteriaVO.setSelectedCurrency(selectedCurrency);
				betHistorySearchCriteriaVO.setSelectedDrawBetDate(selectedDrawBetDate);
				betHistorySearchCriteriaVO.setSelectedDrawBetDateMode(drawBetDateMode);
				betHistorySearchCriteriaVO.setSearchMode(searchMode);
				betHistorySearchCriteriaVO.setSearchText(searchText);
				receiptMasterVO.setSearchCriteriaVO(betHistorySearchCriteriaVO);
				// Display starts at the first record of the server page given by currentPage.
				receiptMasterVO.setCurrentRecIndex(0);
				receiptMasterVO.setCurrentServerPageIndex(currentPage);
				
				// Fills receiptMasterVO from the inherited raw response text before it goes into
				// the intent.
				new ReceiptResultTransformer().parseResult(receiptMasterVO, response);
				
				intent.putExtra("receiptMasterVO", receiptMasterVO);
				startActivity(intent);
			}
			else {
				// On failure the text comes from the "errorMsg" key of the message bundle.
				showAlertDialog(BetHistoryActivity.this, R.string.alert_dialog_title, msg.getData().getString("errorMsg"));
			}
		}
	};
	
	/**
	 * Builds the request map from fields set by setData. The date goes under "dd" in draw-date
	 * mode and "bd" otherwise; the search text goes under "pn" for page and bet-detail modes and
	 * "sms" for any other mode. Example: mode SMS_SEARCH_MODE, drawBetDateMode BET_DATE and
	 * currentPage 2 give keys pid, bd, crc, idx "2" and sms.
	 */
	private Map<String, String> constructPerformSearchParam(String mode) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("pid", selectedUserId);
		String dateParamKey = null;
		if("DRAW_DATE".equals(drawBetDateMode)) {
			dateParamKey = "dd";
		}
		else {
			dateParamKey = "bd";
		}
		param.put(dateParamKey, StringUtil.urlEncode(selectedDrawBetDate));
		param.put("crc", selectedCurrency);
		param.put("idx", String.valueOf(currentPage));
		if("PAGE_SEARCH_MODE".equals(mode) || "BET_DETAIL_SEARCH_MODE".equals(mode)) {
			param.put("pn", searchText);
		}
		else {
			param.put("sms", searchText);
		}
		
		return param;
	}
	
	/**
	 * Maps the checked button's position to a mode: the first child means DRAW_DATE, and any other
	 * position gives BET_DATE.
	 */
	private String getSelectedDrawBetDateMode() {
		View drawDateRadioButton = findViewById(radioDrawBetDateGroup.getCheckedRadioButtonId());
		return (radioDrawBetDateGroup.indexOfChild(drawDateRadioButton) == 0) ? "DRAW_DATE" : "BET_DATE";
	}

	private void initComponent() {
		radioDrawBetDateGroup = (RadioGroup) findViewById(R.id.radio_group_draw_bet_date);
		// Checks the first child, draw date, when nothing is checked, so a mode is chosen from the
		// start.
		if(radioDrawBetDateGroup.getCheckedRadioButtonId() < 0) {
			radioDrawBetDateGroup.check(radioDrawBetDateGroup.getChildAt(0).getId());
 		}
		
		// The logged-in user is option 0, followed by each sub-member; with a null sub-member list
		// only the logged-in user is offered.
		List<OptionVO> subMembers = new ArrayList<OptionVO>();
		subMembers.add(new OptionVO(ApplicationData.getInstance().getLoginUserId(), ApplicationData.getInstance().getUsername()));
		List<SubMemberVO> subMemberList = ApplicationData.getInstance().getSubMemberObjectList();
		if(subMemberList != null) { 
			for(SubMemberVO subMemberVO : subMemberList) {
				subMembers.add(new OptionVO(subMemberVO.getId(), subMemberVO.getDisplaySubMemberInfo(false)));
			}
		}
		ArrayAdapter<OptionVO> usersAdapter = new ArrayAdapter<OptionVO>(this, android.R.layout.simple_spinner_item, subMembers);
		usersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbUser = (Spinner) findViewById(R.id.cbb_user);
		cbbUser.setAdapter(usersAdapter);
		// Restores the earlier choice by matching values; when nothing matches, the first option
		// is selected.
		if(selectedUserOptionVO != null) {
			int selectedIndex = 0;
			int optionCount = usersAdapter.getCount();
			for(int i=0; i<optionCount; i++) {
				OptionVO optionVO = usersAdapter.getItem(i);
				if(optionVO.getValue().equals(selectedUserOptionVO.getValue())) {
					selectedIndex = i;
					break;
				}
			}
			cbbUser.setSelection(selectedIndex);
		}
		
		List<String> availableCurrencies = ApplicationData.getInstance().getAvailableCurrencies();
		List<OptionVO> availableCurrenciesOption = new ArrayList<OptionVO>();
		// The "all" option has an empty value, sent as an empty currency; with no available
		// currencies the spinner is empty and setData also sends "".
		if(availableCurrencies != null && !availableCurrencies.isEmpty()) {
			availableCurrenciesOption.add(new OptionVO("", getResources().getString(R.string.label_all)));
			
			for(String availableCurrency : availableCurrencies) {
				availableCurrenciesOption.add(new OptionVO(availableCurrency, availableCurrency));
			}
		}
		
		ArrayAdapter<OptionVO> availableCurrenciesAdapter = new ArrayAdapter<OptionVO>(this, android.R.layout.simple_spinner_item, availableCurrenciesOption);
		availableCurrenciesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbCurrency = (Spinner) findViewById(R.id.cbb_currency);
		cbbCurrency.setAdapter(availableCurrenciesAdapter);
		if(selectedCurrencyOptionVO != null) {
			int selectedIndex = 0;
			int optionCount = availableCurrenciesAdapter.getCount();
			for(int i=0; i<optionCount; i++) {
				OptionVO optionVO = availableCurrenciesAdapter.getItem(i);
				if(optionVO.getValue().equals(selectedCurrencyOptionVO.getValue())) {
					selectedIndex = i;
					break;
				}
			}
			cbbCurrency.setSelection(selectedIndex);
		}
		
		txtDrawBetDate = (EditText) findViewById(R.id.txt_drawBetDate);
		txtSearch = (EditText) findViewById(R.id.txt_search);
		imgBtnContact = (ImageButton) findViewById(R.id.imgBtnSms);
		imgBtnContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows a waiting dialog and starts the contact picker with request code 1001 from
				// a new thread; onActivityResult matches that code.
				ProgressDialogUtil.show(BetHistoryActivity.this, "", BetHistoryActivity.this.getResources().getString(R.string.label_waiting));
				
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
						startActivityForResult(intent, 1001);
						
						ProgressDialogUtil.hide();
					}
					
				});
				thread.start();
			}
			
		});
		btnPage = (Button) findViewById(R.id.btn_page);
		btnSms = (Button) findViewById(R.id.btn_sms);
		
		// Puts the initial date into the field before any picking.
		updateLabel();
		
		// Registers betHistoryHandler with the parent class so the inherited search can report
		// back here.
		setHandler(betHistoryHandler);
		
		enableHomeAsUp();
    }
    
	/**
	 * Requires initComponent to have run first, because txtDrawBetDate, btnPage and btnSms must
	 * already be bound.
	 */
	private void initComponentListener() {
		// Writes the picked day into drawBetDate, keeping its time of day, and refreshes the
		// label; the date reaches the search fields only at the next setData.
		dateSetListener = new DatePickerDialog.OnDateSetListener() {  
	        
			@Override  
	        public void onDateSet(DatePicker view, int year, int monthOfYear,  
	                int dayOfMonth) {  
	            drawBetDate.set(Calendar.YEAR, year);  
	            drawBetDate.set(Calendar.MONTH, monthOfYear);  
	            drawBetDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	            
	            Log.d(TAG, "drawBetDate : " + drawBetDate.getTime());  
	            updateLabel();  
	        }  
	        
		};
		
		txtDrawBetDate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the picker on ACTION_DOWN, seeded with the current drawBetDate; returning
				// true consumes every touch, so the text field itself receives none.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					DatePickerDialog dialog =new DatePickerDialog(BetHistoryActivity.this, dateSetListener,  
							drawBetDate.get(Calendar.YEAR), drawBetDate.get(Calendar.MONTH),  
							drawBetDate.get(Calendar.DAY_OF_MONTH));  
					// The dialog acts as its own listener for both buttons, which carry the app's
					// own labels.
					dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.button_ok), dialog);
					dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getResources().getString(R.string.button_cancel), dialog);
					dialog.show();  
				}
				return true;
			}
			
		});
		
		// One search for both buttons; the SMS button searches in SMS_SEARCH_MODE.
		View.OnClickListener searchListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String mode = (v == btnSms) ? "SMS_SEARCH_MODE" : "PAGE_SEARCH_MODE";
				// An empty SMS number is refused here and nothing is sent.
				if(!validateInput(mode)) {
					return;
				}
				// setData runs on the UI thread before the worker starts, so the thread reads
				// fields that are already filled.
				setData();
				
				ProgressDialogUtil.show(BetHistoryActivity.this, "", BetHistoryActivity.this.getResources().getString(R.string.label_waiting));

				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The same mode chooses between the pn and sms keys in the parameter map.
						performSearch(mode, constructPerformSearchParam(mode));
						
						ProgressDialogUtil.hide();
					}
					
				});
				thread.start();
			}
			
		};
		btnPage.setOnClickListener(searchListener);
		btnSms.setOnClickListener(searchListener);
    }
	
	/**
	 * Copies widget state into the inherited search fields. Example: user value "u1", date
	 * 2015-03-09 and currency "" give selectedUserId "u1", selectedDrawBetDate as the URL-encoded
	 * "2015-03-09", and selectedCurrency "".
	 */
	private void setData() {
		selectedUserOptionVO = (OptionVO) cbbUser.getSelectedItem();
		if(selectedUserOptionVO != null) {
			selectedUserId = selectedUserOptionVO.getValue();
		}
		selectedDrawBetDate = StringUtil.urlEncode(DateUtil.convertDateToString(this.drawBetDate.getTime(), "yyyy-MM-dd"));
		selectedCurrencyOptionVO = (OptionVO) cbbCurrency.getSelectedItem();
		selectedCurrency = (selectedCurrencyOptionVO == null) ? "" : selectedCurrencyOptionVO.getValue();
		drawBetDateMode = getSelectedDrawBetDateMode();
		searchText = txtSearch.getEditableText().toString();
	}
	
	private void updateLabel() {  
		// Shows the date in DateUtil's default format, while setData sends it as yyyy-MM-dd.
		txtDrawBetDate.setText(DateUtil.convertDateToString(drawBetDate.getTime()));
    }  
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 1001 are handled; cancelled picks and other requests are
		// ignored.
		if(resultCode == RESULT_OK && requestCode == 1001) {
			// The contact id is the last path segment of the returned URI; only a non-blank mobile
			// number replaces the search text.
			String contactId = data.getData().getLastPathSegment();
			String phoneNumber = PhoneNumberUtil.getContactPhoneNumber(this, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			if(StringUtils.isNotBlank(phoneNumber)) {
				txtSearch.setText(phoneNumber);
			}
		}
	}
	
	/**
	 * Blank means empty or whitespace only, per StringUtils.isBlank; page searches pass whatever
	 * the text.
	 */
	private boolean validateInput(String mode) {
		boolean isValid = true;

		if("SMS_SEARCH_MODE".equals(mode) && StringUtils.isBlank(txtSearch.getText().toString())) {
			showAlertDialog(BetHistoryActivity.this, R.string.alert_dialog_title, R.string.error_empty_sms);
			isValid = false;
		}

		return isValid;
	}
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bet_history);
        
        this.setTitle(R.string.view_bet_history);
		
        initComponent();
		initComponentListener();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilds the menu each time as one submenu holding a single item; the inherited menu
        // field keeps it for onKeyUp.
        menu.clear();
        SubMenu subMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));
        subMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, Menu.FIRST, getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);
        configureMenuItem(subMenu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
            // The hardware menu key opens the overflow submenu by its id once the menu exists;
            // until then the key gets default handling.
            if(keyCode == KeyEvent.KEYCODE_MENU) {
            	if(menu != null) { // Menu will not be configured until its onCreateOptionsMenu(...) has been called
                	menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU);
                	return true;
            	}
            }
            return super.onKeyUp(keyCode, event);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case OPTION_MENU_ITEM_MENU: {
				startActivity(new Intent(this, MenuActivity.class));
				// finish removes this screen, so MenuActivity takes its place rather than stacking
				// on it.
				finish();
				break;
			}
			case android.R.id.home: {
	            onBackPressed();
	            break;
			}
		}
		
		return true;
	}

}
