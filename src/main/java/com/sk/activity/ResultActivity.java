/*
 * Runs receipt actions for receipt screens: voiding a whole order, voiding one bet number line,
 * rebuying an order, and sending a receipt by SMS or share. Void calls post pid and oi, plus vrp
 * for a single number, and read a reply split on ';'. A first field of "1" means success with the
 * new receipt text in the third field, and "0" means failure with the message in the second. Any
 * other reply, or any exception, becomes the network-fail message. Success paths leave msg.what as
 * Message.obtain() returns it, and only failures set MESSAGE_CODE_ERROR.
 */
package com.sk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.cm88.R;
import com.sk.activity.bet.BetActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;
import com.sk.utils.sms.SMSManager;
import com.sk.vo.ReceiptHolderVO;
import com.sk.vo.ReceiptVO;
import com.sk.widget.custom.ReceiptClickableSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Base for receipt screens. Each operation runs synchronously on the calling thread and posts its
 * outcome to resultHandler, which applies UI changes. Results reach the views through the caller,
 * content, receiptTextView and receiptVO fields. Each call overwrites these, so the most recent call
 * decides which views a result updates.
 */
public class ResultActivity extends BaseActivity {
	
	private static final String TAG = "ResultActivity";
	
	/**
	 * Codes carried in the message bundle as activityCode; resultHandler picks its branch by them
	 * and logs and drops any other value.
	 */
	private static final int ACTIVITY_VOID          = 1;
	private static final int ACTIVITY_VOID_VO       = 2;
	private static final int ACTIVITY_REBUY         = 3;
	private static final int ACTIVITY_SMS           = 4;
	private static final int ACTIVITY_VOID_NUMBER   = 5;
	
	/**
	 * Read through isEnableVoidMenu; cleared after a successful whole-order void.
	 */
	private boolean isEnableVoidMenu               = false;
	private Activity caller;
	private TextView content;
	private TextView receiptTextView;
	private ReceiptVO receiptVO;
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to that
	 * thread's looper and runs these UI updates there, even for messages posted from the worker
	 * thread in performVoidSingleBetNumber.
	 */
	Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);		
			Bundle b = msg.getData();
			int activityCode = b.getInt("activityCode");
			Log.d(TAG, msg.what + " : activityCode : " + activityCode);
			// Any what other than the success code shows errorMsg in an alert instead of running
			// an activity-code branch.
			if(msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				// Default toast text; only the single-number void branch changes it.
				int customMessage = R.string.message_order_voided;					
				if(ACTIVITY_VOID == activityCode) {
					// parseColor only accepts color text such as #RRGGBB, so the red color
					// resource must resolve to that form.
					content.setTextColor(Color.parseColor(getResources().getString(R.color.red)));
					
					content.setText(b.getString("contentMsg"));
					// Clearing the flag and then invalidating the options menu makes the menu
					// rebuild with the flag now false.
					setEnableVoidMenu(false);
					supportInvalidateOptionsMenu();
					
				} else if(ACTIVITY_VOID_VO == activityCode) {
					receiptVO.setVoided(true);
					receiptVO.setReceiptContent(b.getString("contentMsg"));
					
					// stripStart with a null strip set removes leading whitespace before the
					// receipt text is parsed again for display.
					ReceiptHolderVO receiptHolderVO = new ReceiptHolderVO(StringUtils.stripStart(receiptVO.getReceiptContent(), null));
					receiptTextView.setTextColor(Color.RED);
					receiptTextView.setText(receiptHolderVO.getDisplayReceiptContent());
					receiptTextView.refreshDrawableState();
					supportInvalidateOptionsMenu();
				} else if(ACTIVITY_REBUY == activityCode) {
					Intent intent = new Intent(caller, BetActivity.class);
					intent.putStringArrayListExtra("orderEntryList", b.getStringArrayList("orderEntryList"));
					intent.putExtra("selectedUsername", b.getString("selectedUsername"));
					intent.putExtra("currency", b.getString("orderCurrency"));
					startActivity(intent);
					// Returns before the toast: a rebuy only opens BetActivity.
					return;
				} else if(ACTIVITY_SMS == activityCode) {
					showAlertDialog(caller, 
							R.string.alert_dialog_title, 
							getResources().getString(R.string.message_sms_sent));
					// SMS success is reported by alert, so the toast is skipped.
					return;
				} else if(ACTIVITY_VOID_NUMBER == activityCode) {
					customMessage = R.string.message_number_voided;
					String selectedUserName = b.getString("selectedUserName");
					String orderId = b.getString("orderId");
					
					ReceiptHolderVO receiptHolderVO = new ReceiptHolderVO(b.getString("contentMsg"));
					// The redrawn links carry the same receipt, so a later void updates it too.
					applyReceiptSpans(receiptHolderVO, receiptVO, receiptTextView, selectedUserName, orderId);
					
					// receiptVO is null when the caller used the overload without one; then only
					// the text is redrawn.
					if(receiptVO != null) {
						receiptVO.setReceiptContent(b.getString("contentMsg"));
					}
				} else {
					Log.w(TAG, "No Activity Found for Activity Code : " + activityCode);
					return;
				}
				
				// Reached only by the whole-order void, receipt void and single-number void
				// branches.
				Toast.makeText(caller, customMessage, Toast.LENGTH_SHORT).show();
				
			} else {
				showAlertDialog(caller, 
						R.string.alert_dialog_title, 
						msg.getData().getString("errorMsg"));
			}
		}
	};
	
	/**
	 * Runs on the worker thread started by performVoidSingleBetNumber. It stores the view, its
	 * Activity context and the receipt in fields so the handler can redraw them; the view's
	 * context must be an Activity, or the cast throws before any request.
	 */
	private void performVoidSingleBetNumberOperation(TextView receiptTextView, final ReceiptHolderVO.PositionReceiptHolderVO receiptLineHolderVO,
			final ReceiptVO receiptVO, String customerName, String orderId) {
		this.caller = (Activity) receiptTextView.getContext();
		this.receiptTextView = receiptTextView;
		
		this.receiptVO = receiptVO;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", customerName);
		params.put("oi", orderId);
		// vrp carries the selected line's server-side content.
		params.put("vrp", receiptLineHolderVO.getServerReceiptLineContent());
		
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("activityCode", ACTIVITY_VOID_NUMBER);
		bundle.putString("selectedUserName", customerName);
		bundle.putString("orderId", orderId);
		
		String errorMessage = null;
  		try {
  	  		String responseContent = NetworkManager.connect(ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/voidNumber", params);
  	  		List<String> resultList = StringUtil.parseToList(responseContent, ";");
  	  		Log.d(TAG, "resultList : " + resultList);
  	  		
  	  		// Only a first field of "1" or "0" counts as a reply. A reply such as "1;x" with no
  	  		// third field makes get(2) throw, and the catch turns that into the network-fail
  	  		// message like any other error.
  	  		if(resultList.size() > 0 && (resultList.get(0).equals("1") || resultList.get(0).equals("0"))) {
  	  			if("1".equals(resultList.get(0))) {
  	  				bundle.putString("contentMsg", resultList.get(2));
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
  	  	
  	  	// Only failures change what; a success carries contentMsg, selectedUserName and orderId
  	  	// for the redraw.
  	  	if(errorMessage != null) {
			msg.what = Constants.MESSAGE_CODE_ERROR;						
			bundle.putString("errorMsg", errorMessage);
		}
  	  	
		msg.setData(bundle);
		resultHandler.sendMessage(msg);
	}
	
	/**
	 * Overload for callers without a ReceiptVO; the spans then carry null for it.
	 */
	protected void applyReceiptSpans(ReceiptHolderVO receiptHolderVO, TextView receiptTextView, String customerName, String orderId) {
		applyReceiptSpans(receiptHolderVO, null, receiptTextView, customerName, orderId);
	}
	
	/**
	 * Rebuilds the receipt text with spans. Each line that allows cancelling gets a
	 * ReceiptClickableSpan over its void-link range, and each line flagged red gets a red
	 * foreground over its line range. Void links are left out for every line when
	 * enableVoidSingleBetNumber is "0"; any other value, null included, allows them.
	 */
	protected void applyReceiptSpans(ReceiptHolderVO receiptHolderVO, ReceiptVO receiptVO, TextView receiptTextView, String customerName, String orderId) {
		SpannableString s = new SpannableString(receiptHolderVO.getDisplayReceiptContent());
		
		boolean allowMultipleVoidSingleBetNumber = 
			!"0".equals(ApplicationData.getInstance().getEnableVoidSingleBetNumber());

		for(ReceiptHolderVO.PositionReceiptHolderVO receiptLineHolderVO : receiptHolderVO.getPositionReceiptHolderVOList()) {
			if(receiptLineHolderVO.isAllowedToCancelNumber() && allowMultipleVoidSingleBetNumber) {
				s.setSpan(
					new ReceiptClickableSpan(receiptLineHolderVO, receiptVO, customerName, orderId), 
					receiptLineHolderVO.getVoidLinkStartPos(), 
					receiptLineHolderVO.getVoidLinkEndPos(), 
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			
			if(receiptLineHolderVO.isDisplayFontInRed()) {
				s.setSpan(
					new ForegroundColorSpan(Color.RED), 
					receiptLineHolderVO.getStartPos(),
					receiptLineHolderVO.getEndPos(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
		
		receiptTextView.setText(s, TextView.BufferType.SPANNABLE);
		// LinkMovementMethod routes taps on the view to click spans in its text; without it the
		// void links would not respond.
		receiptTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public boolean isEnableVoidMenu() {
		return isEnableVoidMenu;
	}

	/**
	 * Rewrites the first line of the order text and posts the lines as a rebuy message; the
	 * handler then opens BetActivity with them. Any exception, such as an empty first line making
	 * substring throw, is reported as the rebuy-failed message instead.
	 */
	public void performRebuy(Activity activity, String selectedUsername, String orderText, String orderCurrency) {
		caller = activity;
		
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("activityCode", ACTIVITY_REBUY);
		
		try {
			ArrayList<String> orderEntryList = (ArrayList<String>) StringUtil.parseToList(orderText, "\n");
			String firstLine = orderEntryList.get(0).trim();
			// buy format "#" keeps the # symbol followed by the default draw day of month
			String buyFormat = ApplicationData.getInstance().getBuyFormat();

			// A first line starting with # is replaced: with buy format "#" it becomes # plus the
			// day of month of the default draw date, so a draw on the 7th gives "#7"; with any
			// other format it becomes "1". Other first lines have "D" replaced with empty text.
			if (firstLine.substring(0, 1).equals("#")) { // Draw Date Specified
				if (buyFormat.equals("#"))
				{
					Calendar cal = Calendar.getInstance();
					cal.setTime(ApplicationData.getInstance().getDefaultDrawDate());
					orderEntryList.set(0, "#" + cal.get(Calendar.DAY_OF_MONTH));
				}
				else
				{
					orderEntryList.set(0, "1");
				}
			} else {
				orderEntryList.set(0, StringUtil.replace(firstLine, "D", ""));
			}
			
			bundle.putStringArrayList("orderEntryList", orderEntryList);
			bundle.putString("selectedUsername", selectedUsername);
			bundle.putString("orderCurrency", orderCurrency);
			Log.d(TAG, "orderEntryList : " + orderEntryList);

			msg.setData(bundle);
			resultHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", getResources().getString(R.string.error_rebuy_failed));
			msg.setData(bundle);
			resultHandler.sendMessage(msg);
		}
	}

	/**
	 * Voids a whole order through the void endpoint; on success the handler shows the returned
	 * receipt, with special receipt symbols removed, in red in textView and disables the void
	 * menu.
	 */
	public void performVoid(Activity activity, TextView textView, String uid, String orderId) {
		this.caller = activity;
		this.content = textView;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", uid);
		params.put("oi", orderId);
		
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("activityCode", ACTIVITY_VOID);
		
		String errorMessage = null;
  		try {
  	  		String responseContent = NetworkManager.connect(ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/void", params);
  	  		List<String> resultList = StringUtil.parseToList(responseContent, ";");
  	  		Log.d(TAG, "resultList : " + resultList);
  	  		
  	  		if(resultList.size() > 0 && (resultList.get(0).equals("1") || resultList.get(0).equals("0"))) {
  	  			if("1".equals(resultList.get(0))) {
  	  				String orderNumber = resultList.get(1);
  	  				bundle.putString("contentMsg", StringUtil.removeSpecialReceiptSymbol(resultList.get(2)));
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
  	  	
  	  	if(errorMessage != null) {
			msg.what = Constants.MESSAGE_CODE_ERROR;						
			bundle.putString("errorMsg", errorMessage);
		}
  	  	
		msg.setData(bundle);
		resultHandler.sendMessage(msg);
	}
	
	/**
	 * Same request as the overload above. On success the handler marks the ReceiptVO voided and
	 * redraws receiptTextView.
	 */
	public void performVoid(Activity activity, ReceiptVO receiptVO, TextView textView, String uid, String orderId) {
		this.caller = activity;
		this.receiptVO = receiptVO;
		this.receiptTextView = textView;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", uid);
		params.put("oi", orderId);
		
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		// This code makes the handler update receiptVO and receiptTextView rather than content.
		bundle.putInt("activityCode", ACTIVITY_VOID_VO);
		
		String errorMessage = null;
  		try {
  	  		String responseContent = NetworkManager.connect(ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/void", params);
  	  		List<String> resultList = StringUtil.parseToList(responseContent, ";");
  	  		Log.d(TAG, "resultList : " + resultList);
  	  		
  	  		if(resultList.size() > 0 && (resultList.get(0).equals("1") || resultList.get(0).equals("0"))) {
  	  			if("1".equals(resultList.get(0))) {
  	  				String orderNumber = resultList.get(1);
  	  				bundle.putString("contentMsg", StringUtil.removeSpecialReceiptSymbol(resultList.get(2)));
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
  	  	
  	  	if(errorMessage != null) {
			msg.what = Constants.MESSAGE_CODE_ERROR;						
			bundle.putString("errorMsg", errorMessage);
		}
  	  	
		msg.setData(bundle);
		resultHandler.sendMessage(msg);
	}
	
	/**
	 * Shows the waiting dialog on the calling thread, then runs the request on a new thread and
	 * hides the dialog only after the operation has posted its message.
	 */
	public void performVoidSingleBetNumber(final TextView receiptTextView, final ReceiptHolderVO.PositionReceiptHolderVO receiptLineHolderVO,
			final ReceiptVO receiptVO, final String customerName, final String orderId) {
		ProgressDialogUtil.show((Activity) receiptTextView.getContext(), "", getResources().getString(R.string.label_waiting));
        new Thread(new Runnable() {
          @Override
          public void run() {
        	  performVoidSingleBetNumberOperation(receiptTextView, receiptLineHolderVO, receiptVO, customerName, orderId);
        	  ProgressDialogUtil.hide();
          }
        }).start();
	}
	
	/**
	 * Overload without a ReceiptVO; the handler then redraws the text but updates no receipt
	 * object.
	 */
	public void performVoidSingleBetNumber(TextView receiptTextView, ReceiptHolderVO.PositionReceiptHolderVO receiptLineHolderVO,
			String customerName, String orderId) {
		performVoidSingleBetNumber(receiptTextView, receiptLineHolderVO, null, customerName, orderId);
	}

	/**
	 * Opens the system chooser for a plain-text send of value, titled with label_share_via.
	 */
	public void sendShare(String value) { 
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, value);
		intent.setType("text/plain");
		
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.label_share_via)));
	}
	
	/**
	 * Sends content by SMS after removing special receipt symbols; a "1" from SMSManager.sendSms
	 * is treated as failure and shown as error_sms_failed, and any other result as success.
	 */
	public void sendSms(Activity activity, String number, String content) {
		this.caller = activity;
		
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("activityCode", ACTIVITY_SMS);
		
		if("1".equals(SMSManager.sendSms(number, StringUtil.removeSpecialReceiptSymbol(content)))) {
			msg.what = Constants.MESSAGE_CODE_ERROR;						
			bundle.putString("errorMsg", getResources().getString(R.string.error_sms_failed));
		}
		
		msg.setData(bundle);
		resultHandler.sendMessage(msg);
	}
	
	/**
	 * Sends content unchanged; only when sending succeeds is the server told of the SMS, with oi
	 * and so.
	 */
	public void sendSms(Activity activity, String number, String orderId, String content) {
		this.caller = activity;
		
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("activityCode", ACTIVITY_SMS);
		
		if("1".equals(SMSManager.sendSms(number, content))) {
			msg.what = Constants.MESSAGE_CODE_ERROR;						
			bundle.putString("errorMsg", getResources().getString(R.string.error_sms_failed));
		} else {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("oi", orderId);
				params.put("so", number);
				NetworkManager.connect(ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/sms", params);
			} catch (Exception e) {
		 		Log.e(TAG, e.getMessage(), e);
		 	}
		}
		
		msg.setData(bundle);
		resultHandler.sendMessage(msg);
	}

	public void setEnableVoidMenu(boolean isEnableVoidMenu) {
		this.isEnableVoidMenu = isEnableVoidMenu;
	}
}
