/*
 * Lets the user send an amount to one member picked on the member list screen. That member arrives
 * as a parcelable extra and fills the username and balance fields. The submit click checks the
 * amount and the stored password, then runs performSubmitButtonClicked on a worker thread. That
 * method posts to the server and reports back through transferHandler, so toasts and dialogs are
 * shown on the UI thread. A successful transfer clears both member caches in ApplicationData, so
 * the next screens fetch fresh data.
 */
package com.sk.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.model.MemberBalance;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;

import java.util.List;

public class TransferActivity extends BaseActivity {
	public static final String SIMPLE_CLASS_NAME = "AccountManagementActivity";
	private static final String TAG = "TransferActivity";
	
	private EditText txtUsername;
	private EditText txtBalance;
	private EditText txtAmount;
	private EditText txtPassword;
	
	private Button btnSubmit;
	
	private String selectedUsername;
	private String amount;
	private String password;

	private MemberBalance memberBalance;
	
    /**
     * Created with the no-argument constructor while the activity is being built, so it binds to
     * the main looper and handles its messages on the UI thread.
     */
    private Handler transferHandler = new Handler() 
    { 
        @Override 
        public void handleMessage(Message msg) 
        { 
            super.handleMessage(msg); 

            if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
            	// Update Member cached
            	ApplicationData.getInstance().setMemberStatusList(null);
            	Toast.makeText(TransferActivity.this, R.string.message_transfer_saved, Toast.LENGTH_SHORT).show();
            } else {
                // The error text comes from the Bundle that performSubmitButtonClicked fills under
                // the key errorMsg.
                String errorMsg = msg.getData().getString("errorMsg");
                showAlertDialog(TransferActivity.this, R.string.alert_dialog_title, errorMsg);
            }
        } 
    }; 

    /**
     * Runs on the worker thread started by the submit listener, which must set amount first. It
     * blocks on the network call and ends by posting one Message to transferHandler.
     */
    public void performSubmitButtonClicked() {
		// construct HTTP parameter
    	selectedUsername = txtUsername.getText().toString();
		StringBuffer param = new StringBuffer();
  		param.append("id=" + selectedUsername)
  			.append("&transfer=" + amount);
  		
  		String errorMsg = null;
  		String urlTransfer = null;
  		Message msg = Message.obtain();
  		Bundle data = new Bundle();
  		String resultStr = null;
		
  		try {
  			urlTransfer = ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/transfer.aspx";

  			resultStr = NetworkManager.connect(urlTransfer, param.toString());
  			// The reply is split on ';'. A first token of 1 means success. A first token of 0
  			// means failure, with the server's message in the second token, so a reply of 0;msg
  			// sets errorMsg to msg. Any other first token, or an empty reply, falls back to the
  			// generic network error.
  			List<String> resultList = StringUtil.parseToList(resultStr, ";");
			if (resultList.size() > 0) {
  				if (resultList.get(0).equals("1") || resultList.get(0).equals("0")) {
  					boolean isSuccess = "1".equals(resultList.get(0));
  					if (isSuccess) {
  						// invalidate cached transfer member list
  						ApplicationData.getInstance().setTransferMemberList(null);
  					} else {
  						errorMsg = resultList.get(1);
  					}
  				} else {
  					errorMsg = getResources().getString(R.string.error_network_fail);
  				}
			} else {
				errorMsg = getResources().getString(R.string.error_network_fail);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}
  		
  		// Only the error path sets what and fills the Bundle; the handler tells the two cases
  		// apart by comparing what with MESSAGE_CODE_SUCCESS.
  		if (errorMsg != null) {
  			msg.what = Constants.MESSAGE_CODE_ERROR;
  			data.putString("errorMsg", errorMsg);
  		}
  		
  		msg.setData(data);
  		transferHandler.sendMessage(msg);

    }

	/**
	 * Back reopens the member list explicitly because TransferMemberActivity finishes itself when
	 * it opens this screen, so there is nothing beneath to return to.
	 */
	@Override
	public void onBackPressed() {
        startActivity(new Intent(this, TransferMemberActivity.class));     
        finish();    
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer);
		setTitle(R.string.view_transfer);
				
        initComponent();
        initComponentListener();
	}

	private void initComponent() {
        // This screen must be started with the member under this key, which is the key
        // TransferMemberActivity uses when it builds the intent.
        memberBalance = (MemberBalance) getIntent().getExtras().getParcelable("MemberActivity.selectedMember");

		txtUsername = (EditText) findViewById(R.id.txt_username);
		txtUsername.setText(memberBalance.getUserId());

		txtBalance = (EditText) findViewById(R.id.txt_balance);
		txtBalance.setText(memberBalance.getBalance());
		
		txtAmount = (EditText) findViewById(R.id.txt_amount);
		txtPassword = (EditText) findViewById(R.id.txt_password);
		
		// The numeric input type brings up a number keypad, and the transformation masks the
		// digits as they are typed.
		txtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
		txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		
		txtAmount.requestFocus();
	}
	
	private void initComponentListener() {
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The values are copied into fields here so the worker thread uses what was
				// entered at click time.
				amount = txtAmount.getText().toString();
				password = txtPassword.getText().toString();
				
				// retrieve data
				if (amount.equals("")) {
					showAlertDialog(TransferActivity.this
							, R.string.alert_dialog_title, R.string.error_empty_amount);
				} else {
					
					try {
						// This only checks that the text parses as a double, such as 12.5 or 1e3.
						// The parsed value is discarded, and the raw text is what gets sent.
						Double.parseDouble(amount);
					} catch (Exception e) {
						showAlertDialog(TransferActivity.this
								, R.string.alert_dialog_title, R.string.error_invalid_amount);
						return;
					}
					
					// The password is compared with the one kept in ApplicationData and is not
					// part of the transfer request.
					if (!ApplicationData.getInstance().getPassword().equals(password)) {
						showAlertDialog(TransferActivity.this
								, R.string.alert_dialog_title, R.string.error_invalid_password);
					} else {
						
						// wait while connecting to server.
						// display progress dialog
						ProgressDialogUtil.show(TransferActivity.this
								, "", getResources().getString(R.string.label_waiting));

						// The progress dialog is hidden from the worker once
						// performSubmitButtonClicked returns; results reach the UI only through
						// transferHandler.
						new Thread(new Runnable() {
							public void run() {
								// connect to server
								performSubmitButtonClicked();
								// close progress bar
								ProgressDialogUtil.hide();
							}
						}).start();
					}
				}
			}
		});
	}

}
