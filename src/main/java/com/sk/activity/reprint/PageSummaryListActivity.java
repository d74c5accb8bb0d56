/*
 * Lists page-history entries passed in by the caller and, when one is tapped, opens
 * ReprintResultActivity with the receipt data already held in that entry, without a server
 * request. A tap starts a worker thread that copies the entry's fields into the activity and posts
 * an empty Message. On the main thread, reprintHandler builds the result intent from those fields.
 * The options menu offers a submenu that returns to MenuActivity, and the menu key opens that
 * submenu.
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
import com.sk.activity.model.PageHistory;
import com.sk.utils.ProgressDialogUtil;

import java.util.List;

public class PageSummaryListActivity extends BaseActivity {
	private static final String TAG = "PageSummaryListActivity";
	
	private static final int	OPTION_OVERFLOW_MENU_GROUP_ID 						= 0;
	private static final int	OPTION_MENU_ITEM_OVERFLOW_MENU 						= 0;
	private static final int	OPTION_MENU_ITEM_MENU 								= 1;
	
	/**
	 * Bound to the main thread's looper because it is created with the activity. It ignores
	 * msg.what and always opens the result screen, since performSearchBetReceipt has no failure
	 * case.
	 */
	private Handler reprintHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(PageSummaryListActivity.this, ReprintResultActivity.class);
			intent.putExtra("viewTitle", R.string.view_reprint);
			intent.putExtra("orderId", orderId);
			intent.putExtra("receiptContent", displayResult);
			intent.putExtra("orderEntry", orderEntry);
			intent.putExtra("orderStatus", orderStatus);
			intent.putExtra("currency", orderCurrency);
			intent.putExtra("selectedUsername", selectedUsername);
			startActivity(intent);
		}
	};
	
	private ListView listView;
	/**
	 * Copied from the tapped PageHistory before the message is sent, then read by reprintHandler.
	 */
	private String orderId;
	private String displayResult;
	private String orderEntry;
	private String orderStatus;
	private String orderCurrency;
	/**
	 * Taken from the starting intent and only forwarded to the result screen.
	 */
	private String selectedUsername;
	
	private Activity getActivity() {
		return this;
	}
	
	private void initComponents() {
		// Read under this key from the starting extras; the adapter is built directly on this
		// list.
		List<PageHistory> pageHistoryList = getIntent().getExtras()
				.getParcelableArrayList("ReprintActivity.pageHistoryHolder");
		selectedUsername = (String)getIntent().getSerializableExtra("selectedUsername");
		
		MenuArrayAdapter adapter = new MenuArrayAdapter(PageSummaryListActivity.this, pageHistoryList);
		listView = (ListView)findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				final PageHistory pageHistory = (PageHistory)listView.getAdapter().getItem(position);
				ProgressDialogUtil.show(getActivity(), "", getResources().getString(R.string.label_waiting));
				// The work here is only field copies, yet it still goes through a worker thread
				// and reprintHandler. The dialog is hidden right after the message is posted.
				new Thread(new Runnable(){
					@Override
					public void run() {
						performSearchBetReceipt(pageHistory);
						ProgressDialogUtil.hide();
					}
				}).start();
			}
		});
		enableHomeAsUp();
	}
	
	/**
	 * Copies the receipt fields, then sends a Message whose what and data are unused. The fields
	 * must be set before sendMessage, because the handler reads them when it runs.
	 */
	private void performSearchBetReceipt(PageHistory pageHistory) {
		orderId = pageHistory.orderId;
		displayResult = pageHistory.displayResult;
		orderEntry = pageHistory.orderEntry;
		orderStatus = pageHistory.orderStatus;
		orderCurrency = pageHistory.orderCurrency;
		
		Message message = Message.obtain();
		
		reprintHandler.sendMessage(message);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary);
		setTitle(R.string.view_order_summary);
		initComponents();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		SubMenu subMenu1 = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));
		MenuItem subMenu1Item1 = subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, 1, getResources().getString(R.string.menu_menu));
		subMenu1Item1.setIcon(R.drawable.menu);
		
		configureMenuItem(subMenu1);
		
		// Kept so that onKeyUp can open the submenu with the menu key.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if(menu!=null) {
					// Both constants are 0, so this runs the submenu item with id 0 and no flags.
					// Until the options menu exists, the key falls through to the default
					// handling.
					menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU);
					return true;
				}
				break;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled by returning true. Choosing the menu item finishes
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
	 * Binds each PageHistory to a summary_list row showing only its summary text, reusing recycled
	 * rows through the ViewHolder in their tag.
	 */
	private class MenuArrayAdapter extends ArrayAdapter<PageHistory> {
		private final Context context;
		private final List<PageHistory> pageHistoryList;
		
		public MenuArrayAdapter(Context context, List<PageHistory> pageHistoryList) {
			super(context, R.layout.summary_list, pageHistoryList);
			this.context = context;
			this.pageHistoryList = pageHistoryList;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View rowView = convertView;
			
			if(rowView == null){
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.summary_list, null);
				viewHolder = new ViewHolder(rowView);
				rowView.setTag(viewHolder);
			}
			
			// Debug logging of the list, the cached TextView and the entry, for each row bound.
			Log.d("PageSummaryListActivity", "pageHistoryList : "+pageHistoryList);
			PageHistory pageHistory = pageHistoryList.get(position);
			viewHolder = (ViewHolder)rowView.getTag();
			Log.d("PageSummaryListActivity", "viewHolder.getSummary() : "+viewHolder.getSummary());
			Log.d("PageSummaryListActivity", "numberHistory : "+pageHistory);
			
			viewHolder.getSummary().setText(pageHistory.summary);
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
		 * Caches the TextView lookup so each row calls findViewById only once.
		 */
		public TextView getSummary()	{
			if(summary == null) {
				summary = (TextView)rowView.findViewById(R.id.lbl_summary);
			}
			return summary;
		}
	}
}
