/*
 * Runs a cash transfer flow as three screens that swap on one activity. On start it asks the
 * server whether a security PIN exists, then shows either a set-PIN form or a username search
 * form, and a found user leads to the amount form. Each server call runs on a new background
 * thread behind a progress dialog and builds a Message whose what and Bundle carry either an
 * errorMsg or a result. It posts that Message to one of three Handlers, which swap layouts and
 * rebind views on the main thread. Fields such as username and name carry values from the thread
 * that fetches them to the screen that shows them.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.connection.NetworkManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class CashTransferActivity extends BaseActivity {

	
	private static final String TAG = "CashTransferActivity" ;
	public static final String SIMPLE_CLASS_NAME = "CashTransferActivity";
	/**
	 * Looked up again by findViewById after every setContentView; btnSubmit serves both the
	 * set-PIN and the transfer layouts, so each init method fetches it from the current layout.
	 */
	private EditText txtSecurityPin, txtPin, txtConfirmPin, txtUsername, txtName, txtAmount;
	private Button btnSearch, btnSubmit;
	/**
	 * Both menu items use group 0; the submenu has item id 0 and the menu entry id 1, which
	 * onOptionsItemSelected matches.
	 */
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;
	
	/**
	 * Written by the click listeners and the background calls, then read by later steps: the
	 * username and name found by the search fill the transfer form.
	 */
	private String securityPin, newPin, confirmPin, username, name, amount ;
	
	/**
	 * Keys passed to initComponentListener to choose which button gets which click listener.
	 */
	private static final String VIEW_TRANSFER_AMOUNT = "TA" ;
	private static final String VIEW_SEARCH_USER = "SU";
	private static final String VIEW_SET_PIN = "SP" ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableHomeAsUp();
		// The first screen is chosen only when the PIN check result comes back through
		// checkSecurityPinHandler.
		execute();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	SubMenu overFlowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit)) ;
    	overFlowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu) ;
    	configureMenuItem(overFlowMenu);
		this.menu = menu ;
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_MENU && menu != null) {
    		// performIdentifierAction takes an item id and flags; both constants are 0, which is
    		// the submenu's item id, so the hardware menu key opens the overflow submenu.
    		menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU);
    		return true;
    	}
       return super.onKeyUp(keyCode, event);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	switch(id) {
	    	case android.R.id.home:
	    		onBackPressed();
	    		break;
    		case OPTION_MENU_ITEM_MENU :
    			Intent intent = new Intent(this, MenuActivity.class);
    			startActivity(intent);
    			finish();
    			break;
    	}
        // Returns true for every id, including ones not handled above.
        return true;
    }
	
	
	/**
	 * Shows the waiting dialog, then runs the blocking PIN check on a new thread so the UI thread
	 * is not held during the network call.
	 */
	private void execute() {
		ProgressDialogUtil.show(this,"",getResources().getString(R.string.label_waiting));
	    new Thread(new Runnable() {
			@Override
			public void run() {
				performCheckPinExistOrNot();
	        	ProgressDialogUtil.hide();
			}
	    }).start();
		
	}
	
	/**
	 * The matching init method must have looked up the button and the text fields first; otherwise
	 * b and the fields read in onClick are null.
	 */
	private void initComponentListener(String view) {
		Button b = null ;
		if (VIEW_SET_PIN.equals(view)) {
			b = btnSubmit ;
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newPin = txtPin.getText().toString() ;
					confirmPin = txtConfirmPin.getText().toString() ;
					
					// Only both-blank gives the empty error; one blank and one filled falls to the
					// mismatch branch, e.g. "1234" and "" shows error_newPassword_not_match. The
					// match test is untrimmed, so " 12" and "12" do not match.
					if (newPin.trim().equals("") && confirmPin.trim().equals("")) {
						showAlertDialog(CashTransferActivity.this,R.string.alert_dialog_title, R.string.error_newPassword_empty);
			        } else if (!newPin.equals(confirmPin)){
			        	showAlertDialog(CashTransferActivity.this,R.string.alert_dialog_title, R.string.error_newPassword_not_match);
			        } else {
						ProgressDialogUtil.show(CashTransferActivity.this,"",getResources().getString(R.string.label_waiting));
					    new Thread(new Runnable() {
							@Override
							public void run() {
								performUpdatePinSubmitButtonClicked();
					        	ProgressDialogUtil.hide();
							}
					    }).start();
			        }
				}
			});
		}
		else if (VIEW_SEARCH_USER.equals(view)) {
			b = btnSearch ;
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					username = txtUsername.getText().toString() ;
					if (username.trim().equals("")) {
						showAlertDialog(CashTransferActivity.this,R.string.alert_dialog_title, R.string.error_empty_username);
			        }
			        else {
			        	ProgressDialogUtil.show(CashTransferActivity.this,"",getResources().getString(R.string.label_waiting));
				        new Thread(new Runnable() {
							@Override
							public void run() {
								performSearchTransferUserButtonClicked();
					        	ProgressDialogUtil.hide();
							}
					    }).start();
			        }
				}
			});
		}
		else if (VIEW_TRANSFER_AMOUNT.equals(view)) {
			b = btnSubmit ;
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Re-read from the disabled field that initTransferComponents filled with the
					// searched username.
					username = txtUsername.getText().toString () ;
					amount = txtAmount.getText().toString() ;
					securityPin = txtSecurityPin.getText().toString() ;
					
					// isBlank treats null, "" and whitespace-only as missing; amount is checked
					// before the PIN, so only the first problem is reported. Amount is sent as
					// typed text with no numeric parsing here.
					if (StringUtils.isBlank(amount)) {
						showAlertDialog(CashTransferActivity.this,R.string.alert_dialog_title, R.string.error_empty_amount);
					} else if (StringUtils.isBlank(securityPin)){
						showAlertDialog(CashTransferActivity.this,R.string.alert_dialog_title, R.string.error_empty_securityPin);
					} else {
			        	
						ProgressDialogUtil.show(CashTransferActivity.this,"",getResources().getString(R.string.label_waiting));
					    new Thread(new Runnable() {
							@Override
							public void run() {
								performTransferButtonClicked();
								ProgressDialogUtil.hide();
							}
					    }).start();
			        }
					
				}
				
			});
		}
	}
	
	private void initTransferComponents() {
		
		txtUsername = (EditText) findViewById(R.id.txt_username) ;
		txtName = (EditText) findViewById(R.id.txt_name) ;
		txtAmount = (EditText) findViewById(R.id.txt_amount) ;
		txtSecurityPin = (EditText) findViewById(R.id.txt_security_pin) ; 
		// Username and name are read-only, so the transfer goes to the user the search returned.
		txtUsername.setEnabled(false);
		txtName.setEnabled(false);
		
		txtUsername.setText(username);
		// name was set by performSearchTransferUserButtonClicked before it posted success.
		txtName.setText(name);
		
		btnSubmit = (Button) findViewById(R.id.btn_submit) ;
		initComponentListener(VIEW_TRANSFER_AMOUNT);
	}
	
	private void initSetPinComponents() {
		txtPin = (EditText) findViewById(R.id.txt_pin) ;
        txtConfirmPin = (EditText) findViewById(R.id.txt_confirm_pin);
        btnSubmit = (Button)findViewById(R.id.btn_submit);
        initComponentListener(VIEW_SET_PIN);
	}
	
	private void initSearchComponents() {
		txtUsername = (EditText) findViewById(R.id.txt_username) ;
        btnSearch = (Button) findViewById(R.id.btn_search) ;
        initComponentListener(VIEW_SEARCH_USER);
	}
	
	/**
	 * Created on the main thread with the default constructor, so handleMessage runs on the main
	 * looper, which lets it call setContentView for results posted from background threads.
	 */
	private Handler checkSecurityPinHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		  super.handleMessage(msg);
		  Bundle b = msg.getData();
		  int whatMsg = msg.what ;
		  Log.d(TAG, "status : " + whatMsg) ;
		  
		  if (whatMsg == Constants.MESSAGE_CODE_SUCCESS) {
			  Log.d(TAG, "status is success") ;
			  
			  // true when no security pin is set yet
			  boolean isSetSecurityPinRequired = b.getBoolean("contentMsg");
			  // A missing contentMsg key reads as false, so a success message from
			  // performUpdatePinSubmitButtonClicked, which puts no contentMsg, goes straight to
			  // the search screen.
			  if (isSetSecurityPinRequired) {
				  setContentView(R.layout.set_pin) ;
				  setTitle(R.string.view_security_pin);
				  initSetPinComponents();
			  } else {
				  setContentView(R.layout.search_username) ;
				  setTitle(R.string.view_transfer);
				  initSearchComponents();
			  }
		  } else {
			  showAlertDialog(CashTransferActivity.this,R.string.alert_dialog_title, b.getString("errorMsg"));
		  }
		}
	};
	
	private Handler searchTransferUserHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		  super.handleMessage(msg);
		  int status = msg.what ;
		  Bundle b = msg.getData();
		  
		  if (status == Constants.MESSAGE_CODE_SUCCESS) {
			  // Swaps to the transfer form; initTransferComponents then fills it from the username
			  // and name fields.
			  setContentView(R.layout.cash_transfer) ;
			  setTitle(R.string.view_transfer);
			  initTransferComponents();
		  } else {
			  showAlertDialog(CashTransferActivity.this,R.string.alert_dialog_title, b.getString("errorMsg"));
		  }
		}
		
	};
	
	private Handler saveTransferHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int status = msg.what ;
			if (status == Constants.MESSAGE_CODE_SUCCESS) {
				// Clears amount and PIN but keeps the user, so another transfer to the same user
				// needs only a new amount and PIN.
				txtAmount.setText("");
				txtSecurityPin.setText("");
				Toast.makeText(CashTransferActivity.this, R.string.message_transfer_saved , Toast.LENGTH_SHORT).show();
			} else {
				Bundle b = msg.getData();
				showAlertDialog(CashTransferActivity.this,R.string.alert_dialog_title, b.getString("errorMsg"));
			}
		}
	};
	
   /**
    * Runs on a background thread; it only builds and posts a Message and leaves UI work to
    * checkSecurityPinHandler.
    */
   private void performCheckPinExistOrNot() {
    	Message msg = Message.obtain();
        Bundle content = new Bundle();
        String errorMsg = null ;
        boolean exist = false ;
        
        try {
        	Map<String, String> params = new HashMap<String, String>();
        	// Blocking call; any exception, including a JSON parse error or a missing key, lands
        	// in the catch and becomes the generic network-fail message.
        	String rs = NetworkManager.connectApi(ApplicationData.getInstance().getProcessUrl() + "/cm/api/isSecurityPinExist", params);
        	Log.d(TAG,rs);
        	JSONObject root = new JSONObject(rs);
        	String status = root.getString("status");
        	if ( "1".equals(status) ) {
        		exist = root.getBoolean("exist");
        		Log.d(TAG, "exist : " + exist);
        		// Inverted so the posted value means setup is required: exist true gives false and
        		// the search screen, exist false gives true and the set-PIN screen.
        		exist = !exist;
        	} else {
        		errorMsg = root.getString("errorMessage") ;
        	}
		 	
        } catch(Exception e) {
        	Log.e(TAG, e.getMessage(), e);
        	errorMsg = getResources().getString(R.string.error_network_fail);
        }
        
        if (errorMsg != null) {
        	// On success what keeps the value a fresh Message.obtain() gives, 0, and only the
        	// Bundle carries the result.
        	msg.what = Constants.MESSAGE_CODE_ERROR ;
        	content.putString("errorMsg", errorMsg);
        }
        else {
        	content.putBoolean("contentMsg", exist);
        }
        
        msg.setData(content);
        checkSecurityPinHandler.sendMessage(msg);
    }
    
    
   public void performUpdatePinSubmitButtonClicked() {
    	Message msg = Message.obtain();
        Bundle content = new Bundle();
        String errorMsg = null ;
        
        try {
        	Map<String, String> params = new HashMap<String, String>();
        	// newPin was captured on the UI thread in the click listener before this thread
        	// started.
        	params.put("securityPin", newPin);

        	String rs = NetworkManager.connectApi(ApplicationData.getInstance().getProcessUrl() + "/cm/api/updateSecurityPin", params);
        	Log.d(TAG,rs);
        	JSONObject root = new JSONObject(rs);
        	String status = root.getString("status");
        	if (!"1".equals(status) ) {
        		errorMsg = root.getString("errorMessage") ;
        	}
        } catch(Exception e) {
        	Log.e(TAG, e.getMessage(), e);
        	errorMsg = getResources().getString(R.string.error_network_fail);
        }
        
        if (errorMsg != null) {
        	msg.what = Constants.MESSAGE_CODE_ERROR ;
        	content.putString("errorMsg", errorMsg);
        }
        
        msg.setData(content);
        // Posts to checkSecurityPinHandler rather than a handler of its own; with no contentMsg in
        // the bundle, success leads to the search screen.
        checkSecurityPinHandler.sendMessage(msg);
    }

   
   
   public void performSearchTransferUserButtonClicked() {
	    	Message msg = Message.obtain();
	        Bundle content = new Bundle();
	        String errorMsg = null ;
	        
	        try {
	        	Map<String, String> params = new HashMap<String, String>();
	        	params.put("username", username);

	        	String rs = NetworkManager.connectApi(ApplicationData.getInstance().getProcessUrl() + "/cm/api/searchTransferUser", params);
	        	Log.d(TAG,rs);
	        	JSONObject root = new JSONObject(rs);
	        	String status = root.getString("status");
	        	if ("1".equals(status) ) {
	        		// Stored in a field, not in the Bundle; searchTransferUserHandler reads
	        		// nothing from the message on success, and initTransferComponents takes name
	        		// from here.
	        		name = root.getString("name");
	        	} else {
	        		errorMsg = root.getString("errorMessage") ;
	        	}
	        } catch(Exception e) {
	        	Log.e(TAG, e.getMessage(), e);
	            errorMsg = getResources().getString(R.string.error_network_fail);
	        }
	        
	        if (errorMsg != null) {
	        	msg.what = Constants.MESSAGE_CODE_ERROR ;
	        	content.putString("errorMsg", errorMsg);
	        }
	        
	        msg.setData(content);
	        // On success the Bundle is empty and what stays 0, so only the message's what tells
	        // the handler which branch to take.
	        searchTransferUserHandler.sendMessage(msg);
    }
   
   
   /**
    * Sends the three values captured at click time; success clears the form in
    * saveTransferHandler, and failure shows the server's errorMessage or the network-fail text.
    */
   private void performTransferButtonClicked() {
    	Message msg = Message.obtain();
        Bundle content = new Bundle();
        String errorMsg = null ;
        
        try {

        	Map<String, String> params = new HashMap<String, String>();
        	params.put("username", username);
        	params.put("amount", amount);
        	params.put("securityPin", securityPin);

        	String rs = NetworkManager.connectApi(ApplicationData.getInstance().getProcessUrl() + "/cm/api/saveTransfer", params);
        	Log.d(TAG,rs);
        	JSONObject root = new JSONObject(rs);
        	String status = root.getString("status");
        	if (!"1".equals(status) ) {
        		errorMsg = root.getString("errorMessage") ;
        	}
        } catch(Exception e) {
        	Log.e(TAG, e.getMessage(), e);
        	errorMsg = getResources().getString(R.string.error_network_fail);
        }
        
        if (errorMsg != null) {
        	msg.what = Constants.MESSAGE_CODE_ERROR ;
        	content.putString("errorMsg", errorMsg);
        }
        
        msg.setData(content);
        saveTransferHandler.sendMessage(msg);
    }
}
