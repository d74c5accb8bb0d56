/*
 * Runs a withdrawal screen that first asks the server whether the user has a security PIN, then
 * shows either a PIN-setup form or a withdrawal form. Each network call runs on a new background
 * thread behind a progress dialog. The call packs its outcome into a Message whose what is a
 * success or error code and whose bundle carries contentMsg or errorMsg, then posts it to a
 * Handler that updates the views. The PIN check also returns the bank list, which fills
 * bankOptionVOList before the withdrawal form's spinner is built from it.
 */
package com.sk.activity.wallet;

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
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.connection.NetworkManager;
import com.sk.vo.OptionVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawalActivity extends BaseActivity {
	private static final String TAG = "CashTransferActivity";
	public static final String SIMPLE_CLASS_NAME = "WithdrawalActivity";
	/**
	 * Marker passed to initComponentListener to choose the PIN-setup click handling; any other
	 * value, such as the empty string, selects the withdrawal handling.
	 */
	private static final String VIEW_SET_PIN = "SP";
	/**
	 * Menu ids: 0 is both the group and the submenu that onKeyUp opens, and 1 is the single item
	 * inside it, which leads to MenuActivity.
	 */
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID 	= 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU 			= 1;
	
	/**
	 * Form values are read from the views when submit is clicked and later read by the background
	 * request; they are assigned before the thread starts, so the request sends what was on screen
	 * at click time.
	 */
	private OptionVO selectedBankOptionVO;
	private String bankCode;
	private String	name;
	private String	accountNo;
	private String	amount;
	private String	securityPin;
	private String	newPin;
	private String	confirmPin;
	/**
	 * These views are bound only after checkSecurityPinHandler sets the matching layout; the
	 * set-pin and withdrawal fields are never bound together, and btnSubmit points at whichever
	 * layout was set last.
	 */
	private Spinner	cbbBank;
	private EditText txtPin;
	private EditText txtConfirmPin;
	private EditText txtSecurityPin;
	private EditText txtName;
	private EditText txtAccountNo;
	private EditText txtAmount;
	private Button 	btnSubmit;
	/**
	 * Filled on the background thread by performCheckPinExistOrNot and read when the withdrawal
	 * form is built; it stays null if the check fails before the list is parsed.
	 */
	private List<OptionVO> bankOptionVOList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// No content view is set here; the layout is chosen only once the PIN check answers, so
		// the screen has no form until then.
		super.onCreate(savedInstanceState);
		enableHomeAsUp();
		execute();
	}

	private void execute() {
		
		ProgressDialogUtil.show(this, "", getResources().getString(R.string.label_waiting));
		
		// The request blocks on the network, so it runs off the UI thread; its result reaches the
		// views only through checkSecurityPinHandler, and the dialog is hidden after that message
		// is posted.
		Thread checkPinThread = new Thread(new Runnable() {

			@Override
			public void run() {
			
				performCheckPinExistOrNot();
				ProgressDialogUtil.hide();
			}
		});
		
		checkPinThread.start();
	}
	
	/**
	 * Installs the submit listener for whichever form is on screen; it must run after the layout
	 * is set and btnSubmit is found, since it dereferences btnSubmit.
	 */
	private void initComponentListener(String viewName) {
		if (VIEW_SET_PIN.equals(viewName)) {
			btnSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					newPin = txtPin.getText().toString();
					confirmPin = txtConfirmPin.getText().toString();
					
					// Only two blank boxes get the empty message; one blank box differs from the
					// other and gets the mismatch message, e.g. "" vs "1234". The match test is
					// untrimmed, so "12 " vs "12" also mismatches.
					if (newPin.trim().equals("") && confirmPin.trim().equals("")) {
						showAlertDialog(WithdrawalActivity.this, R.string.alert_dialog_title, R.string.error_newPassword_empty);
					} else if (!newPin.equals(confirmPin)) {
						showAlertDialog(WithdrawalActivity.this, R.string.alert_dialog_title, R.string.error_newPassword_not_match);
					} else {
						
						ProgressDialogUtil.show(WithdrawalActivity.this, "", getResources().getString(R.string.label_waiting));
						// On success the update posts to checkSecurityPinHandler, which then
						// switches this screen to the withdrawal form.
						Thread updatePinThread = new Thread(new Runnable() {

							@Override
							public void run() {
								performUpdatePinSubmitButtonClicked();
								ProgressDialogUtil.hide();
							}
						});
						
						updatePinThread.start();
						
					}
				}
			});
		} else {
			btnSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					selectedBankOptionVO = (OptionVO) cbbBank.getSelectedItem();
					// No selection when the bank list is empty
					bankCode = selectedBankOptionVO != null ? selectedBankOptionVO.getValue() : "";
					name = txtName.getText().toString();
					accountNo = txtAccountNo.getText().toString();
					amount = txtAmount.getText().toString();
					securityPin = txtSecurityPin.getText().toString();
					
					// Fields are checked in the order bank, name, account, amount, PIN, and only
					// the first blank one is reported; each is tested after trim, but the
					// untrimmed text is what gets sent.
					if (bankCode.trim().equals("")) {
						showAlertDialog(WithdrawalActivity.this, R.string.alert_dialog_title, R.string.error_empty_bank);
					} else if (name.trim().equals("")) {
						showAlertDialog(WithdrawalActivity.this, R.string.alert_dialog_title, R.string.error_empty_name);
					} else if (accountNo.trim().equals("")) {
						showAlertDialog(WithdrawalActivity.this, R.string.alert_dialog_title, R.string.error_empty_accountNo);
					} else if (amount.trim().equals("")) {
						showAlertDialog(WithdrawalActivity.this, R.string.alert_dialog_title, R.string.error_empty_amount);
					} else if (securityPin.trim().equals("")) {
						showAlertDialog(WithdrawalActivity.this, R.string.alert_dialog_title, R.string.error_empty_securityPin);
					} else {
						
						ProgressDialogUtil.show(WithdrawalActivity.this, "", getResources().getString(R.string.label_waiting));
						// After the request, saveWithdrawalHandler shows the result; a failure
						// leaves the form as typed.
						Thread saveWithdrawalThread = new Thread(new Runnable() {

							@Override
							public void run() {
								performWithdrawalSubmitButtonClicked();
								ProgressDialogUtil.hide();
							}
						});
						
						saveWithdrawalThread.start();
					}
				}
			});
		}
	}
	
	/**
	 * Binds the PIN-setup views; it is called only after set_pin becomes the content view.
	 */
	private void initSetPinComponents() {
		
		txtPin = (EditText) findViewById(R.id.txt_pin);
		txtConfirmPin = (EditText) findViewById(R.id.txt_confirm_pin);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		initComponentListener(VIEW_SET_PIN);
	}
	
	private void initWithdrawalComponents() {
		
		// The adapter shows each OptionVO through its toString() and returns the chosen object,
		// whose value is the bank code sent to the server; an empty list gives no selection.
		ArrayAdapter<OptionVO> adapter = new ArrayAdapter<OptionVO>(
				this, android.R.layout.simple_spinner_item, bankOptionVOList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbBank = (Spinner) findViewById(R.id.cbb_bank);
		cbbBank.setAdapter(adapter);
		
		txtName = (EditText) findViewById(R.id.txt_name);
		txtAccountNo = (EditText) findViewById(R.id.txt_account_no);
		txtAmount = (EditText) findViewById(R.id.txt_amount);
		txtSecurityPin = (EditText) findViewById(R.id.txt_security_pin);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		initComponentListener("");
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The submenu, titled with the exit label, has id 0, the id onKeyUp opens; its one item
		// has id 1, order 1, and the menu icon.
		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));
		overflowMenu.add(
				OPTION_OVERFLOW_MENU_GROUP_ID,
				OPTION_MENU_ITEM_MENU, 
				1, 
				getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);
		configureMenuItem(overflowMenu);
		
		// Keep reference to the menu we are given
		this.menu = menu;
		
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// The null check covers a key press that comes before onCreateOptionsMenu has run.
		if (keyCode == KeyEvent.KEYCODE_MENU && menu != null) {
			// We have a menu!  Display it. 
			menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU, 0); // This is the ID of the submenu!
			return true;
		}
		
		// Not us! Pass along
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Returns true for every item, including unlisted ones, so the base class never handles a
	 * selection here; the menu item also finishes this screen, removing it from the back stack.
	 */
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
		
		return true;
	}
	
	/**
	 * Bound to the looper of the thread that created the activity, so it may set layouts and touch
	 * views; both the PIN check and the PIN update post here. A missing contentMsg reads as false,
	 * which is why a successful update lands on the withdrawal form.
	 */
	private Handler checkSecurityPinHandler = new Handler() {
		
		@Override
	    public void handleMessage(Message msg) {
	        
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
	        int status = msg.what;
	        
	        Log.d(TAG, "status : " + status);
	        
	        if (status == Constants.MESSAGE_CODE_SUCCESS) {
	        	
	        	Log.d(TAG, "status is success");
	        	boolean isSetSecurityPinRequired = bundle.getBoolean("contentMsg");
	        	// True when the server said no PIN exists, so the user must create one first.
	        	if (isSetSecurityPinRequired) {
	        		setContentView(R.layout.set_pin);
	        		setTitle(R.string.view_security_pin);
	        		initSetPinComponents();
	        	} else {
	        		setContentView(R.layout.withdrawal);
	    			setTitle(R.string.view_withdrawal);
	    			initWithdrawalComponents();
	        	}
	        	
	        } else {
	        	// After a failed initial check no layout has been set, so only the alert shows;
	        	// after a failed PIN update the set-pin form stays.
	        	String errorMsg = bundle.getString("errorMsg");
	            showAlertDialog(WithdrawalActivity.this, R.string.alert_dialog_title, errorMsg);
	        }
	    }
	};
	
	private Handler loadWithdrawalBankHandler = new Handler() {
		
		@Override
	    public void handleMessage(Message msg) {
	        
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
	        int status = msg.what;
	        
	        Log.d(TAG, "status : " + status);
	        
	        if (status == Constants.MESSAGE_CODE_SUCCESS) {
	        	
	        	Log.d(TAG, "status is success");
	        	
	        } else {
	        	String errorMsg = bundle.getString("errorMsg");
	            showAlertDialog(WithdrawalActivity.this, R.string.alert_dialog_title, errorMsg);
	        }
	    }
	};
	
	/**
	 * Reached only from the withdrawal submit, so the withdrawal text fields are bound when it
	 * runs; success clears the four text fields and leaves the bank spinner unchanged.
	 */
	private Handler saveWithdrawalHandler = new Handler() {
		
		@Override
	    public void handleMessage(Message msg) {
	        
			super.handleMessage(msg);
			
	        int status = msg.what;
	        
	        if (status == Constants.MESSAGE_CODE_SUCCESS) {
	        	
	        	txtName.setText("");
            	txtAccountNo.setText("");
            	txtAmount.setText("");
            	txtSecurityPin.setText("");
            	Toast.makeText(WithdrawalActivity.this, R.string.message_withdrawal_saved, Toast.LENGTH_SHORT).show();
            	
	        } else {
	        	Bundle bundle = msg.getData();
	        	String errorMsg = bundle.getString("errorMsg");
	            showAlertDialog(WithdrawalActivity.this, R.string.alert_dialog_title, errorMsg);
	        }
	    }
	};
	
	private void loadBankList() {
		
		Message 	msg 	= Message.obtain();
		Bundle 		bundle	= new Bundle();
		int			status	= Constants.MESSAGE_CODE_SUCCESS;
		String errorMessage	= null;

		try {
			
			HashMap<String, String> params = new HashMap<String, String>();
			String url = ApplicationData.getInstance().getProcessUrl()
					+ "/cm/api/loadWithdrawalBanks";
			String result = NetworkManager.connectApi(url, params);

			Log.d(TAG, "response : " + result);
			JSONObject rspObj = new JSONObject(result);
			if ("1".equals(rspObj.getString("status"))) {
				JSONArray bankList = rspObj.getJSONArray("bankList");
				List<OptionVO> bankOptionVOList = new ArrayList<OptionVO>();
				
				if (bankList != null && bankList.length() != 0) {
					
					for (int i = 0; i < bankList.length(); i++) {
						JSONObject bankItem = bankList.getJSONObject(i);
						bankOptionVOList.add(
								new OptionVO(
										bankItem.getString("code"), 
										bankItem.getString("name")));
					}
				}
				
				ArrayAdapter<OptionVO> adapter = new ArrayAdapter<OptionVO>(
						this, android.R.layout.simple_spinner_item, bankOptionVOList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				cbbBank = (Spinner) findViewById(R.id.cbb_bank);
				cbbBank.setAdapter(adapter);
				
			} else {
				errorMessage = rspObj.getString("errorMessage");
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
			errorMessage = getResources().getString(R.string.error_network_fail);
		}
		
		if (errorMessage != null) {
			status = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMessage);
		} else {
			bundle.putBoolean("contentMsg", false);
		}
		
		msg.setData(bundle);
		msg.what = status;
		loadWithdrawalBankHandler.sendMessage(msg);
	}
	
	/**
	 * Asks the server in one call whether a PIN exists and, through returnWithdrawalBanks, for the
	 * bank list too, then reports to checkSecurityPinHandler. A status other than "1" reports the
	 * server's errorMessage; any exception, including a missing key or an unparsable body, reports
	 * the generic network error instead.
	 */
	private void performCheckPinExistOrNot() {
		
		Message 	msg 	= Message.obtain();
		Bundle 		bundle	= new Bundle();
		int			status	= Constants.MESSAGE_CODE_SUCCESS;
		String errorMessage	= null;
		boolean isSetSecurityPinRequired = false;

		try {
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("returnWithdrawalBanks", "true");
			String url = ApplicationData.getInstance().getProcessUrl()
					+ "/cm/api/isSecurityPinExist";
			String result = NetworkManager.connectApi(url, params);

			Log.d(TAG, result);
			JSONObject rspObj = new JSONObject(result);
			// Status is compared as the string "1"; any other value, e.g. "0", takes the error
			// branch.
			if ("1".equals(rspObj.getString("status"))) {
				boolean isSecurityPinExist = rspObj.getBoolean("exist");
				Log.d(TAG, "exist : " + isSecurityPinExist);

				// contentMsg carries the inverse: exist=false becomes true, which shows the
				// set-pin form.
				isSetSecurityPinRequired = !isSecurityPinExist;
				JSONArray bankList = rspObj.getJSONArray("bankList");
				// A fresh list replaces any earlier one; an empty bankList leaves it empty, so the
				// spinner shows nothing and submit stops at the empty-bank alert.
				bankOptionVOList = new ArrayList<OptionVO>();
				
				if (bankList != null && bankList.length() != 0) {
					
					for (int i = 0; i < bankList.length(); i++) {
						JSONObject bankItem = bankList.getJSONObject(i);
						bankOptionVOList.add(
								new OptionVO(
										bankItem.getString("code"), 
										bankItem.getString("name")));
					}
				}
				
			} else {
				errorMessage = rspObj.getString("errorMessage");
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
			errorMessage = getResources().getString(R.string.error_network_fail);
		}
		
		// Exactly one of errorMsg or contentMsg is put, matching the two branches the handler
		// reads.
		if (errorMessage != null) {
			status = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMessage);
		} else {
			bundle.putBoolean("contentMsg", isSetSecurityPinRequired);
		}
		
		msg.setData(bundle);
		msg.what = status;
		checkSecurityPinHandler.sendMessage(msg);
	}
	
	/**
	 * Sends newPin as the new security PIN. On success the bundle stays empty, and the handler's
	 * default of false for contentMsg switches to the withdrawal form built from the bank list
	 * fetched earlier.
	 */
	public void performUpdatePinSubmitButtonClicked() {
		
		Message 	msg 	= Message.obtain();
		Bundle 		bundle	= new Bundle();
		int			status	= Constants.MESSAGE_CODE_SUCCESS;
		String errorMessage	= null;

		try {
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("securityPin", newPin);
			
			String url = ApplicationData.getInstance().getProcessUrl()
					+ "/cm/api/updateSecurityPin";
			String result = NetworkManager.connectApi(url, params);

			Log.d(TAG, result);
			JSONObject rspObj = new JSONObject(result);
			if (!"1".equals(rspObj.getString("status"))) {
				// If the response has no errorMessage, getString throws and the catch below
				// replaces it with the network error.
				errorMessage = rspObj.getString("errorMessage");
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
			errorMessage = getResources().getString(R.string.error_network_fail);
		}
		
		if (errorMessage != null) {
			status = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMessage);
		}
		
		msg.setData(bundle);
		msg.what = status;
		checkSecurityPinHandler.sendMessage(msg);
	}
	
	/**
	 * Sends the five form values captured at click time under the server's parameter names; the
	 * server's status alone decides success, and any exception is reported as the network error.
	 */
	private void performWithdrawalSubmitButtonClicked() {
		
		Message 	msg 	= Message.obtain();
		Bundle 		bundle	= new Bundle();
		int			status	= Constants.MESSAGE_CODE_SUCCESS;
		String errorMessage	= null;

		try {
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("bankCode", bankCode);
			params.put("accountName", name);
			params.put("accountNumber", accountNo);
			params.put("amount", amount);
			params.put("securityPin", securityPin);
			
			String url = ApplicationData.getInstance().getProcessUrl()
					+ "/cm/api/saveWithdrawal";
			String result = NetworkManager.connectApi(url, params);

			Log.d(TAG, result);
			JSONObject rspObj = new JSONObject(result);
			if (!"1".equals(rspObj.getString("status"))) {
				errorMessage = rspObj.getString("errorMessage");
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
			errorMessage = getResources().getString(R.string.error_network_fail);
		}
		
		if (errorMessage != null) {
			status = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMessage);
		}
		
		msg.setData(bundle);
		msg.what = status;
		saveWithdrawalHandler.sendMessage(msg);
	}
}
