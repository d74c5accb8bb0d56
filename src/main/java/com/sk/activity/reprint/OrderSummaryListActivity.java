/*
 * Lists earlier orders passed in by the caller and, when one is tapped, fetches that order's
 * receipt from the server and opens ReprintResultActivity with it. initComponents binds the list
 * through MenuArrayAdapter and starts a worker thread for each tap. performSearchBetReceipt runs
 * on that thread, parses the reply into the activity's receipt fields and posts a Message to
 * reprintHandler. On the main thread, reprintHandler either starts the result screen from those
 * fields or shows the error text. The fields are written before the message is sent, so the
 * handler reads them only after they are set.
 */
package com.sk.activity.reprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.activity.model.NumberHistory;
import com.sk.utils.AlertDialogUtil;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSummaryListActivity extends BaseActivity {
	private static final String TAG = "OrderSummaryListActivity";
	
	private static final int	OPTION_OVERFLOW_MENU_GROUP_ID 						= 0;
	private static final int	OPTION_MENU_ITEM_OVERFLOW_MENU 						= 0;
	private static final int	OPTION_MENU_ITEM_MENU 								= 1;
	
	/**
	 * Created along with the activity, so it is bound to the main thread's looper; handleMessage
	 * can start activities and show dialogs even though its messages come from the worker thread.
	 */
	private Handler reprintHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// performSearchBetReceipt sets what only on error and leaves the default from
			// Message.obtain() on success, so this test relies on that default equalling
			// Constants.MESSAGE_CODE_SUCCESS.
			if(msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				Intent intent = new Intent(OrderSummaryListActivity.this, ReprintResultActivity.class);
				intent.putExtra("viewTitle", R.string.view_reprint);
				intent.putExtra("orderId", orderId);
				intent.putExtra("receiptContent", displayResult);
				intent.putExtra("orderEntry", orderEntry);
				intent.putExtra("orderStatus", orderStatus);
				intent.putExtra("currency", orderCurrency);
				intent.putExtra("selectedUsername", selectedUsername);
				startActivity(intent);
			} else {
				AlertDialogUtil.showAlertDialog(
						OrderSummaryListActivity.this,
	    				R.string.alert_dialog_title, 
	    				msg.getData().getString("errorMsg"));
			}
	    }
	};
	
	private ListView listView;
	/**
	 * Receipt fields filled by performSearchBetReceipt on the worker thread and read by
	 * reprintHandler to build the result intent; they keep the last successful receipt.
	 */
	private String orderId;
	private String displayResult;
	private String orderEntry;
	private String orderStatus;
	private String orderCurrency;
	/**
	 * Taken from the starting intent, sent as pid with every receipt request and forwarded to the
	 * result screen.
	 */
	private String selectedUsername;
	
	private Activity getActivity() {
		return this;
	}
	
	private void initComponents() {
		// The caller must put the list under this key; the adapter is built directly on it.
		List<NumberHistory> numberHistoryList = getIntent().getExtras()
				.getParcelableArrayList("ReprintActivity.numberHistoryHolder");
		selectedUsername = (String)getIntent().getSerializableExtra("selectedUsername");
		
		MenuArrayAdapter adapter = new MenuArrayAdapter(OrderSummaryListActivity.this, numberHistoryList);
		listView = (ListView)findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Made final so the worker thread can read the tapped entry's orderId.
				final NumberHistory numberHistory = (NumberHistory)listView.getAdapter().getItem(position);
				ProgressDialogUtil.show(getActivity(), "", getResources().getString(R.string.label_waiting));
				// The request runs off the main thread. The dialog is hidden once
				// performSearchBetReceipt returns, whether or not it succeeded, because that
				// method catches exceptions from the request and parsing.
				new Thread(new Runnable(){
					@Override
					public void run() {
						performSearchBetReceipt(numberHistory.orderId);
				    	ProgressDialogUtil.hide();
					}
				}).start();
			}
	    });
		enableHomeAsUp();
	}

	/**
	 * Fetches one order's receipt and turns the reply into a Message for reprintHandler. The reply
	 * is split on ';'. A first field of "1" means success, with order id, receipt text, entry,
	 * status and currency in fields 1-5. A first field of "0" means field 1 holds the server's
	 * error text, so "0;Closed" yields errMsg "Closed". Any other first field, an empty reply, or
	 * an exception falls back to the generic network-failure text; this includes a "1" reply with
	 * fewer than six fields.
	 */
	private void performSearchBetReceipt(String requestedOrderId) {
		// Set when the reply can't be used; it makes errMsg the network-failure string, overriding
		// anything else.
		boolean executeBack = false;
		
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("pid", selectedUsername);
		parameterMap.put("orderId", requestedOrderId);
		parameterMap.put("vr", "1");
		
		Message message = Message.obtain();
		Bundle data = new Bundle();
		String errMsg = null;
		
		try {
			String resultStr = NetworkManager.connect(ApplicationData.getInstance().getProcessUrl()
					+ "/cm/mobile/receipt", parameterMap);
			
			List<String> resultList = StringUtil.parseToList(resultStr, ";");
			if(resultList.size() > 0
					&& (resultList.get(0).equals("1") || resultList.get(0).equals("0"))) {
				if("1".equals(resultList.get(0))) {
					orderId = resultList.get(1);
					displayResult = resultList.get(2);
					orderEntry = resultList.get(3);
					orderStatus = resultList.get(4);
					orderCurrency = resultList.get(5);
				} else {
					errMsg = resultList.get(1);
				}
			} else {
				executeBack = true;
			}
		} catch(Exception e) {
			Log.e(TAG, e.getMessage(), e);
			executeBack = true;
		}
		
		if(executeBack) { 
			errMsg = getResources().getString(R.string.error_network_fail);
		}
		
		// Only failures get a what code and an errorMsg; a success message carries an empty
		// bundle.
		if(errMsg != null) {
			message.what = Constants.MESSAGE_CODE_ERROR;
			data.putString("errorMsg", errMsg);
		}
		
		message.setData(data);
		reprintHandler.sendMessage(message);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary);
        setTitle(R.string.view_order_summary);
        initComponents();
    }
	
	/**
	 * Builds one submenu with id 0 that holds a single item returning to MenuActivity. The Menu is
	 * kept so that onKeyUp can open the submenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		SubMenu subMenu1 = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));
		MenuItem subMenu1Item1 = subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, 1, getResources().getString(R.string.menu_menu));
		subMenu1Item1.setIcon(R.drawable.menu);
        
		configureMenuItem(subMenu1);
		
		this.menu = menu;
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if(menu!=null) {
				// Both constants are 0, so this runs the item with id 0, which is the submenu
				// built in onCreateOptionsMenu, with no flags. Until the options menu exists, the
				// key falls through to the default handling.
				menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU);
				return true;
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including unmatched ones. Choosing the menu item finishes
		// this screen after starting MenuActivity.
		switch (item.getItemId()) {
	    case OPTION_MENU_ITEM_MENU:
	    	startActivity(new Intent(this, MenuActivity.class));
	        finish();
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
	 * Binds each NumberHistory to a summary_list row that shows only its summary text.
	 */
	private class MenuArrayAdapter extends ArrayAdapter<NumberHistory> {
		private final Context context;
		private final List<NumberHistory> numberHistoryList;
		
		public MenuArrayAdapter(Context context, List<NumberHistory> numberHistoryList) {
			super(context, R.layout.summary_list, numberHistoryList);
			this.context = context;
			this.numberHistoryList = numberHistoryList;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View rowView = convertView;
			
			// A row is inflated and given a ViewHolder only when no recycled view is passed in. A
			// reused row already carries its holder in its tag, which is why the holder is read
			// back from the tag below in both cases.
			if(rowView == null){
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.summary_list, null);
				viewHolder = new ViewHolder(rowView);
				rowView.setTag(viewHolder);
			}
			
			NumberHistory numberHistory = numberHistoryList.get(position);
			viewHolder = (ViewHolder)rowView.getTag();
			
			viewHolder.getSummary().setText(numberHistory.summary);
			return rowView;
		}
		
	}
	
	private class ViewHolder {
		protected TextView summary;
		protected View rowView;
		
		public ViewHolder(View rowView) {
			this.rowView = rowView;
		}
		
		/**
		 * Looks up the TextView on first use and caches it, so a recycled row calls findViewById
		 * only once.
		 */
		public TextView getSummary()	{
			if(summary == null) {
				summary = (TextView)rowView.findViewById(R.id.lbl_summary);
			}
			return summary;
		}
	}
}
