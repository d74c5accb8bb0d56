/*
 * Lists the bet entries of an earlier search and fetches the detail of one on tap. onCreate reads
 * the search context from intent extras, builds the BetDetail list either from one already held in
 * ApplicationData or by splitting displayResult, and binds it to the ListView. Tapping an item
 * runs performSearch on a new thread, which calls the viewBetDetail service and sends a message to
 * resultHandler. The handler opens BetHistoryResultActivity with a one-receipt ReceiptMasterVO on
 * success or shows an alert with the error text.
 */
package com.sk.activity.history;

import android.app.AlertDialog;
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
import com.sk.activity.model.BetDetail;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;
import com.sk.vo.BetHistorySearchCriteriaVO;
import com.sk.vo.ReceiptMasterVO;
import com.sk.vo.ReceiptVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BetHistoryBetDetailResultActivity extends BaseActivity {
	
	private static final String TAG = "BetHistoryBetDetailResultActivity";
	
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;
	
	/**
	 * Search context copied from the intent in initParams; displayResult first holds the list
	 * text, and performSearch replaces it with the latest detail.
	 */
	private String displayResult;
	private String selectedUsername;
	private String selectedDrawBetDate;
	private String drawDate;
	private String currency;
	private String searchText;
	/**
	 * Set on a worker thread just before performSearch reads its order id.
	 */
	private BetDetail selectedBetDetail = null;
	private List<BetDetail> betDetailList = null;
	
	private ListView listView;
	
	/**
	 * Caches the row's text view, found on the first getTitle call, and is stored as the row's
	 * tag.
	 */
	protected class ViewHolder {
		protected View itemView;
		protected TextView titleView;
		
		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
		
		public TextView getTitle() {
			if (titleView == null) {
				titleView = (TextView) itemView.findViewById(android.R.id.text1);
			}
			
			return titleView;
		}
	}
	
	/**
	 * Shows each BetDetail's display text in a one-line row, reusing a recycled row and its holder
	 * when one is passed in.
	 */
	private class BetDetailArrayAdapter extends ArrayAdapter<BetDetail> {
		private final Context context;
		private final List<BetDetail> betDetailList;

		public BetDetailArrayAdapter(Context context, List<BetDetail> betDetailList) {
			super(context, android.R.layout.simple_list_item_1, betDetailList);
			this.context = context;
			this.betDetailList = betDetailList;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only newly inflated rows get a holder; recycled rows already carry one in their tag.
			if(convertView == null) {
	            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
	            ViewHolder viewHolder = new ViewHolder(convertView);
	            convertView.setTag(viewHolder);
	        }
			
			BetDetail betDetail = betDetailList.get(position);
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.getTitle().setText(betDetail.getDisplayInfo());
			
			return convertView;
		}
	}
	
	/**
	 * Any what value other than MESSAGE_CODE_SUCCESS shows the errorMsg text in an alert with a
	 * plain Ok button.
	 */
	protected Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                Log.d(TAG, "Bet Detail Activity Handler");
                
                if(msg.what == Constants.MESSAGE_CODE_SUCCESS) {
                	Intent intent = new Intent(BetHistoryBetDetailResultActivity.this, BetHistoryResultActivity.class);
                	// The result screen reads a ReceiptMasterVO: here one server page holding the
                	// fetched detail as the receipt of the selected order.
                	BetHistorySearchCriteriaVO searchCriteriaVO = new BetHistorySearchCriteriaVO();
                	searchCriteriaVO.setSearchMode("VIEW_BET_DETAIL_MODE");
                	searchCriteriaVO.setSelectedUserName(selectedUsername);
                	// selectedDrawBetDate holds the date mode passed by the intent, so it goes in
                	// as the mode, and drawDate as the date.
                	searchCriteriaVO.setSelectedDrawBetDateMode(selectedDrawBetDate);
                	searchCriteriaVO.setSelectedDrawBetDate(drawDate);
                	searchCriteriaVO.setSelectedCurrency(currency);
                	searchCriteriaVO.setSearchText(searchText);
                	ReceiptVO receiptVO = new ReceiptVO();
                	// The order and its detail come with the message, as a later tap overwrites the
                	// fields.
                	receiptVO.setBetOrderId(msg.getData().getString("orderId"));
                	receiptVO.setUsername(selectedUsername);
                	receiptVO.setCurrency(currency);
                	receiptVO.setReceiptContent(msg.getData().getString("displayResult"));
                	ReceiptMasterVO<BetHistorySearchCriteriaVO> receiptMasterVO = new ReceiptMasterVO<BetHistorySearchCriteriaVO>();
                	receiptMasterVO.setSearchCriteriaVO(searchCriteriaVO);
                	receiptMasterVO.setReceiptVOList(new ArrayList<ReceiptVO>(Arrays.asList(receiptVO)));
                	// Total pages and current server page are both 1, as this result holds exactly
                	// one receipt.
                	receiptMasterVO.setTotalPage(1);
                	receiptMasterVO.setCurrentServerPageIndex(1);
                	intent.putExtra("receiptMasterVO", receiptMasterVO);
                	startActivity(intent);
                }
                else {
                	AlertDialog.Builder builder = new AlertDialog.Builder(BetHistoryBetDetailResultActivity.this);
 	       		 builder.setTitle(R.string.alert_dialog_title);
 	       		 builder.setMessage(msg.getData().getString("errorMsg"));
 	       		 builder.setPositiveButton("Ok", null);
 	          		 builder.show();
                }
        }
	};
	
	/**
	 * The adapter is attached only when the list view has been bound.
	 */
	private void fillBetDetail() {
		BetDetailArrayAdapter adapter = new BetDetailArrayAdapter(this, betDetailList);
		if(listView != null) {
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * Each value is read as a serializable extra and cast to String; an absent extra gives null.
	 */
	private void initParams() {
		displayResult = (String) getIntent().getSerializableExtra("displayResult");
    	selectedUsername = (String) getIntent().getSerializableExtra("selectedUsername");
    	drawDate = (String) getIntent().getSerializableExtra("drawDate");
    	currency = (String) getIntent().getSerializableExtra("currency");
    	searchText = (String) getIntent().getSerializableExtra("searchText");
    	selectedDrawBetDate = (String) getIntent().getSerializableExtra("selectedDrawBetDate");
	}
	
	private void loadBetDetailList() {
		betDetailList = new ArrayList<BetDetail>();
		if(ApplicationData.getInstance().getBetDetailList() == null) {
			List<String> betDetailStringList = StringUtil.parseToList(displayResult, "@@");
			if(betDetailStringList != null) {
				for(String betDetailString : betDetailStringList) {
					String orderId = StringUtils.substringBefore(betDetailString, "*");
					betDetailList.add(new BetDetail(orderId, betDetailString));
				}
			}
			
			// Stores the new list, even an empty one, so it is not rebuilt from displayResult next
			// time.
			ApplicationData.getInstance().setBetDetailList(betDetailList);
		}
		else {
			betDetailList = ApplicationData.getInstance().getBetDetailList();
		}

		fillBetDetail();
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bet_detail_result);
        
        this.setTitle(R.string.view_bet_detail);
        
        initParams();
        
        // Must be bound before loadBetDetailList, because fillBetDetail attaches the adapter to
        // it.
        listView = (ListView) findViewById(android.R.id.list);
        loadBetDetailList();
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
            @Override
    		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            	// The network call runs off the UI thread; its outcome comes back through
            	// resultHandler.
            	Thread thread = new Thread(new Runnable() {
            		
                	public void run() {
                		// Reads the tapped item from the adapter into the shared field that
                		// performSearch uses.
                		selectedBetDetail = (BetDetail) listView.getAdapter().getItem(position);
                		performSearch();
    				}
    			});
    			thread.start();
    		}
    	    
    	});
        
        enableHomeAsUp();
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
    
    /**
     * Sends the user, currency and selected order id, with an empty idx, to the viewBetDetail path
     * of the process URL. The reply is split on ";": a first field of "1" means success with the
     * detail in the second field, "0" means the second field is the server's error text, and any
     * other reply gives the network-failure string.
     */
    public void performSearch() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("pid", selectedUsername);
		param.put("crc", currency);
		param.put("orderId", selectedBetDetail.getOrderId());
		param.put("idx", "");
		
		// what is set only on error; on success it keeps the value Message.obtain gives it.
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		
		String errorMsg = null;
		
        try {
        	String response = NetworkManager.connect(ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/viewBetDetail", param); 			
			List<String> responseResult = StringUtil.parseToList(response, ";");
			// Example: "1;DETAIL" stores "DETAIL" in displayResult and the bundle, while "0;No
			// record" makes errorMsg "No record".
			if(responseResult.size() > 0 && (responseResult.get(0).equals("1") || responseResult.get(0).equals("0"))) {
				if ("1".equals(responseResult.get(0))) {
					// displayResult is overwritten with the detail, and the message carries it on
					// with its order id.
					displayResult = responseResult.get(1);
					b.putString("orderId", param.get("orderId"));
					b.putString("displayResult", responseResult.get(1));
				} else {
					errorMsg = responseResult.get(1);
				}
			}
			else {
				errorMsg = getResources().getString(R.string.error_network_fail);
			}
		}
		catch(Exception e) {
			// Every exception, including one from a reply with too few fields, maps to the same
			// network-failure text.
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}
		
		if(errorMsg != null) {
			msg.what = Constants.MESSAGE_CODE_ERROR;
			b.putString("errorMsg", errorMsg);
		}
		
		msg.setData(b);
		// sendMessage hands the message to the handler's thread, so the dialog and activity start
		// in handleMessage run there rather than on this worker.
		resultHandler.sendMessage(msg);
	}

}
