/*
 * Shows a list of members for one of two flows, chosen by an int extra, and opens the next screen
 * for the tapped member. onCreate reads the flow. loadMemberList then either takes a list cached
 * in ApplicationData or fetches one from the member endpoint on a background thread, parsing it
 * into ProfileSetting or MemberStatus objects. Results reach the UI only through Handlers created
 * with the activity, which wrap the list in an adapter and set it on listView. The parsed lists
 * live in fields shared by the worker thread and those handlers, and a fetched list is written
 * back to ApplicationData after the load.
 */
package com.sk.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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
import com.sk.activity.account.AccountManagementActivity;
import com.sk.activity.model.MemberStatus;
import com.sk.activity.model.ProfileSetting;
import com.sk.utils.AlertDialogUtil;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MemberActivity extends BaseActivity {

	/**
	 * Both overflow constants are 0: this group id and the submenu's item id, which onKeyUp later
	 * passes to performIdentifierAction.
	 */
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;
	
	private static final String TAG = "MemberActivity";
	
	/**
	 * Values read from the TARGET_PROCESS extra; the loading switch and the click handler act on
	 * the first two.
	 */
	public static final int TARGET_BET_CUSTOMIZE = 0;
	public static final int TARGET_ACCOUNT_MANAGEMENT = 1;
	public static final int TARGET_TRANSFER = 2;
	public static final String TARGET_PROCESS = "MemberActivity.targetProcess";
	public static final String SELECTED_MEMBER = "MemberActivity.selectedMember";
	/**
	 * Stays -1 when the launching intent has no TARGET_PROCESS extra, in which case no list is
	 * loaded and the title stays the bet-customize one.
	 */
	protected int targetProcess = -1;
	
	protected ListView listView;
	/**
	 * Raw second semicolon-separated part of the last successful member response, before it is
	 * split into entries.
	 */
	protected String memberInfo;
	
	/**
	 * Written by the worker thread while parsing or reading the cache, and read by the handlers on
	 * the main thread after the message is sent.
	 */
	private List<ProfileSetting> profileSettingList;
	private List<MemberStatus> accountMemberList;
	
	//ProfileSetting Handler (Bet Customize)
	private Handler profileSettingHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Member Activity Handler");
			// Built with the no-argument constructor while the activity is constructed, so this
			// runs on the main thread and the adapter is set there; the error text comes from the
			// bundle filled by loadBetCustomizeMembers.
			Bundle data = msg.getData();
			String errorMsg = null;
			int status = msg.what;
			if(status == Constants.MESSAGE_CODE_SUCCESS){
				fillProfileSetting();
			}else{
				errorMsg = data.getString("errorMsg");
				AlertDialogUtil.showAlertDialog(MemberActivity.this, R.string.alert_dialog_title, errorMsg);
			}
		}
	};
	
	//ProfileSetting Handler (Bet Customize)
	private Handler cachedProfileSettingHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Member Activity Handler");
			// Fills the list from whatever profileSettingList holds, without looking at the
			// message code.
			fillProfileSetting();
		}
	};
	
	//Account Management Handler (Account Management)
	private Handler accountHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Member Activity Handler");
			// Receives the outcome of loadAccountMembers; on a non-success code it shows the
			// errorMsg string that method put in the bundle.
			Bundle data = msg.getData();
			String errorMsg = null;
			int status = msg.what;
			if(status == Constants.MESSAGE_CODE_SUCCESS){
				fillAccountMemberList();
			}else{
				errorMsg = data.getString("errorMsg");
				AlertDialogUtil.showAlertDialog(MemberActivity.this, R.string.alert_dialog_title, errorMsg);
			}
		}
	};
	
	//Account Management Handler (Account Management)
	private Handler cachedAccountHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Used for the cached path, where accountMemberList was already taken from
			// ApplicationData, so no status is checked.
			fillAccountMemberList();
		}
	};
	
	private void fillAccountMemberList() {
		// A new adapter is built on each call, so the rows reflect the current list field; the
		// null check skips the update if the list view has not been bound.
		AccountArrayAdapter adapter = new AccountArrayAdapter(MemberActivity.this, accountMemberList);
		
		if(listView!=null){
			listView.setAdapter(adapter);
		}
	}

	private void fillProfileSetting() {
		ProfileSettingArrayAdapter adapter = new ProfileSettingArrayAdapter(MemberActivity.this, profileSettingList);
		
		if(listView!=null){
			listView.setAdapter(adapter);
		}
	}

	private void loadAccountMembers() {
		String errorMsg = null;
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		
		try{
			// No parameters are sent here; loadBetCustomizeMembers makes the same request with
			// bet=1 added.
			Map<String, String> requestParams = new HashMap<String, String>();
			String urlString = ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/member";
			
			String result = NetworkManager.connect(urlString, requestParams);
			Log.d(TAG, "result : "+result);
			// The response is split on ";": a first part of "1" means success with the member data
			// in the second part, "0" means failure with the server's message in the second part,
			// and anything else, such as an empty reply, is treated as a network failure. For
			// example "1;A01-John*1" yields memberInfo "A01-John*1".
			List<String> parts = StringUtil.parseToList(result, ";");
			
			if(parts.size()>0 && (parts.get(0).equals("1") || parts.get(0).equals("0"))){
				if("1".equals(parts.get(0))){
					memberInfo = parts.size()>1 ? parts.get(1) : "";
					parseAccountInformation(memberInfo);
				}else{
					errorMsg = parts.get(1);
				}
			}else{
				errorMsg = getResources().getString(R.string.error_network_fail);
			}
		}catch(Exception e){
			// Any exception from the request or parsing becomes the generic network-failure text,
			// so the handler still gets a message.
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}
		// Only the error case sets msg.what; the success case leaves the default what of an
		// obtained message for the handler to test.
		if(errorMsg != null){
			msg.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMsg);
		}
		msg.setData(bundle);
		accountHandler.sendMessage(msg);
	}
	
	private void loadBetCustomizeMembers(){
		String errorMsg = null;
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		
		try{
			Map<String, String> requestParams = new HashMap<String, String>();
			// This flag is the only difference from the account request in loadAccountMembers.
			requestParams.put("bet", "1");
			String urlString = ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/member";
			
			String result = NetworkManager.connect(urlString, requestParams);
			Log.d(TAG, "result : "+result);
			List<String> parts = StringUtil.parseToList(result, ";");
			
			if(parts.size()>0 && (parts.get(0).equals("1") || parts.get(0).equals("0"))){
				if("1".equals(parts.get(0))){
					memberInfo = parts.size()>1 ? parts.get(1) : "";
					parseBetCustomizeInformation(memberInfo);
				}else{
					errorMsg = parts.get(1);
				}
			}else{
				errorMsg = getResources().getString(R.string.error_network_fail);
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}
		if(errorMsg != null){
			msg.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMsg);
		}
		msg.setData(bundle);
		profileSettingHandler.sendMessage(msg);
	}

	private void loadMemberList() {
		// The worker thread hides the dialog after either branch finishes, including the cached
		// branch, which makes no request.
		ProgressDialogUtil.show(this, "", getResources().getString(R.string.label_waiting));
		
		new Thread(new Runnable(){
			public void run(){
				switch(targetProcess){
					case TARGET_BET_CUSTOMIZE:
						Log.d(TAG, "ApplicationData.getInstance().getProfileSettingList() : "+ApplicationData.getInstance().getProfileSettingList());
						// A null cache entry means no list has been fetched yet. After a fetch the
						// field is copied into the cache; if a first fetch failed, the field is
						// still null, so the cache stays empty and the next visit fetches again.
						if(ApplicationData.getInstance().getProfileSettingList() == null){
							Log.d(TAG, "Load new Members");
							loadBetCustomizeMembers();
							ApplicationData.getInstance().setProfileSettingList(profileSettingList);
						}else{
							// The cached path posts the success code to the same handler the fetch
							// uses, so the list is shown the same way.
							profileSettingList = ApplicationData.getInstance().getProfileSettingList();
							profileSettingHandler.sendEmptyMessage(Constants.MESSAGE_CODE_SUCCESS);
							Log.d(TAG, "Use existing Members");
						}
						break;
					case TARGET_ACCOUNT_MANAGEMENT:
						if(ApplicationData.getInstance().getMemberStatusList() == null){
							loadAccountMembers();
							ApplicationData.getInstance().setMemberStatusList(accountMemberList);
						}else{
							// Uses cachedAccountHandler, which fills the list without checking the
							// code.
							accountMemberList = ApplicationData.getInstance().getMemberStatusList();
							cachedAccountHandler.sendEmptyMessage(Constants.MESSAGE_CODE_SUCCESS);
						}
						break;
					default:break;
				}
				ProgressDialogUtil.hide();
			}
		}).start();
	}
	
	private void parseAccountInformation(String info){
		// Entries are split on "," and each on "*"; entries without exactly two parts are dropped.
		// The first part is split at its first "-": "A01-John*1" gives MemberStatus("A01", "John",
		// "1"), and a part with no "-" gives the whole part and an empty string.
		List<String> accountParts = StringUtil.parseToList(info, ",");
		accountMemberList = new ArrayList<MemberStatus>();
		for(String memberPart : accountParts){
			List<String> accountInfo = StringUtil.parseToList(memberPart, "*");
			if(accountInfo.size()==2){
				MemberStatus memberStatus = new MemberStatus(
						StringUtils.substringBefore(accountInfo.get(0), "-"),
						StringUtils.substringAfter(accountInfo.get(0), "-"),
						accountInfo.get(1));
				accountMemberList.add(memberStatus);
			}
		}
	}
	
	/**
	 * Entries are separated by "@@" and fields by ",". The entry whose first field equals
	 * getLoginUserId() takes its label and settings from ApplicationData, whatever its field count.
	 * Other entries are kept only with exactly 7 fields. From those, field 1 becomes the label, 3
	 * the bet method, 4 the bet format, 5 the line count and 6 the box format; field 2 is not
	 * used.
	 */
	private void parseBetCustomizeInformation(String info){
		List<String> profileSettingParts = StringUtil.parseToList(info, "@@");
		// The list is replaced on each call, so entries from an earlier response never linger.
		profileSettingList = new ArrayList<ProfileSetting>();
		for(String profileSettingPart : profileSettingParts){
			List<String> parameters = StringUtil.parseToList(profileSettingPart, ",");
			ProfileSetting setting = null;
			// The logged-in user's row uses the locally held settings rather than the server's,
			// with a label built as username, a space and the current user name in parentheses.
			if(ApplicationData.getInstance().getLoginUserId().equals(parameters.get(0))){
				setting = new ProfileSetting();
				setting.setUserId(parameters.get(0));
				setting.setDisplayUserLabel(ApplicationData.getInstance().getUsername()+" ("+ApplicationData.getInstance().getCurrentUserName()+")");
				setting.setBoxFormat(ApplicationData.getInstance().getBoxFormat());
				setting.setBetMethod(ApplicationData.getInstance().getBetMethod());
				setting.setBetFormat(ApplicationData.getInstance().getBetFormat());
				setting.setNoOfLine(ApplicationData.getInstance().getNumOfLine());
				profileSettingList.add(setting);
			} else if(parameters.size()==7){
				setting = new ProfileSetting();
				setting.setUserId(parameters.get(0));
				setting.setDisplayUserLabel(parameters.get(1));
				setting.setBetMethod(parameters.get(3));
				setting.setBetFormat(parameters.get(4));
				setting.setNoOfLine(parameters.get(5));
				setting.setBoxFormat(parameters.get(6));
				profileSettingList.add(setting);
			}
		}
	}

	protected void initComponent(){
		listView = (ListView) findViewById(android.R.id.list);
		// Tapping a row starts the next screen with the tapped item as a Parcelable extra under
		// SELECTED_MEMBER, then finishes this activity so back does not return to the list.
		// getItem works because both adapters pass their list to ArrayAdapter.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> av, View v, final int position, final long id) {
				new Thread(new Runnable(){
					public void run(){
						Intent intent = null;
						Parcelable member = null;
						
						// The cast matches the adapter that targetProcess caused to be set:
						// ProfileSetting rows for bet customize, MemberStatus rows for account
						// management.
						if(targetProcess == TARGET_BET_CUSTOMIZE){
							intent = new Intent(MemberActivity.this, BetCustomizeActivity.class);
							member = (ProfileSetting) listView.getAdapter().getItem(position);
						}else if(targetProcess == TARGET_ACCOUNT_MANAGEMENT){
							intent = new Intent(MemberActivity.this, AccountManagementActivity.class);
							member = (MemberStatus) listView.getAdapter().getItem(position);
						}
						
						intent.putExtra(SELECTED_MEMBER, member);
						startActivity(intent);
						MemberActivity.this.finish();
					}
				}).start();
			}
		});
		enableHomeAsUp();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.member);
		// Bet customize is the default title, replaced below for account management.
		this.setTitle(R.string.view_bet_customize);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null && bundle.containsKey(TARGET_PROCESS)){
			targetProcess = bundle.getInt(TARGET_PROCESS);
			
			switch(targetProcess){
				case TARGET_BET_CUSTOMIZE:
					this.setTitle(R.string.view_bet_customize);
					break;
				case TARGET_ACCOUNT_MANAGEMENT:
					this.setTitle(R.string.view_account_management);
					break;
				default:break;
			}
			
			// The load starts before initComponent binds listView, but its results arrive through
			// main-thread handlers, which cannot run until onCreate has returned.
			loadMemberList();
		}
		
		this.initComponent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A submenu with item id 0 and the exit title, holding one item with id 1 that opens
		// MenuActivity; the menu is kept in the inherited field for onKeyUp.
		final SubMenu overFlowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));
		overFlowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, 1, getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);
		
		this.configureMenuItem(overFlowMenu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_MENU){
			if(menu != null){
				// Opens the overflow submenu on the hardware menu key, passing id 0, which matches
				// the submenu's item id, and flags 0. Until the menu exists the key falls through
				// to the default handling.
				menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
    	switch (item.getItemId()){
    		case android.R.id.home:{
    			this.onBackPressed();
    			break;
    		}
    		case OPTION_MENU_ITEM_MENU:
    			Intent menuIntent = new Intent(MemberActivity.this, MenuActivity.class);
    			startActivity(menuIntent);
    			MemberActivity.this.finish();
    			break;
    		default:break;
    	}
        // Returns true for every item, including unhandled ones.
        return true;
	}
	
	/**
	 * Caches the text1 view of a row so repeated getView calls skip findViewById; it is stored as
	 * the row's tag.
	 */
	protected class ViewHolder {
		protected View itemView;
		protected TextView titleView;
		
		public ViewHolder(View view){
			this.itemView = view;
		}
		
		public TextView getTitle(){
			if(titleView == null){
				titleView = (TextView) itemView.findViewById(android.R.id.text1);
			}
			return titleView;
		}
	}
	
	private class ProfileSettingArrayAdapter extends ArrayAdapter<ProfileSetting>{
		private final Context context;
		private final List<ProfileSetting> profileSettingList;
		
		public ProfileSettingArrayAdapter(Context context, List<ProfileSetting> profileSettingList){
			super(context, android.R.layout.simple_list_item_1, profileSettingList);
            this.context = context;
            this.profileSettingList = profileSettingList;
		}
		
		/**
		 * Reuses convertView when given; a recycled row already carries the ViewHolder set as its
		 * tag when it was inflated below.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
			View rowView = convertView;
			ViewHolder viewHolder;
			
			if(rowView == null){
	    		LayoutInflater inflater = (LayoutInflater) context
	        			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(android.R.layout.simple_list_item_1, null);
				
				viewHolder = new ViewHolder(rowView);
				rowView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) rowView.getTag();
			}
			
			// Rows show only the display label; the other settings travel with the item when it is
			// clicked.
			ProfileSetting profileSetting = profileSettingList.get(position);
			TextView titleView = viewHolder.getTitle();
			titleView.setText(profileSetting.getDisplayUserLabel());
			
			return rowView;
		}
	}
	
	private class AccountArrayAdapter extends ArrayAdapter<MemberStatus>{
		private final Context context;
		private final List<MemberStatus> accountList;
		
		public AccountArrayAdapter(Context context, List<MemberStatus> accountList){
			super(context, android.R.layout.simple_list_item_1, accountList);
            this.context = context;
            this.accountList = accountList;
		}
		
		public View getView(int position, View convertView, ViewGroup parent){
			View rowView = convertView;
			ViewHolder viewHolder;
			
			if(rowView == null){
	    		LayoutInflater inflater = (LayoutInflater) context
	        			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(android.R.layout.simple_list_item_1, null);
				
				viewHolder = new ViewHolder(rowView);
				rowView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) rowView.getTag();
			}
			
			// Same row pattern as ProfileSettingArrayAdapter, showing the MemberStatus label.
			MemberStatus accountMember = accountList.get(position);
			TextView titleView = viewHolder.getTitle();
			titleView.setText(accountMember.getDisplayUserLabel());
			
			return rowView;
		}
	}
}
