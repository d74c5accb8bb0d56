/*
 * Shows the members the user can transfer to, each row as user id and balance, using the list view
 * and row holder inherited from MemberActivity. On create, loadMemberList either fetches the list
 * from the server on a worker thread or takes it from ApplicationData. Either way, fillMemberList
 * runs through transferHandler on the UI thread. The fetched list becomes the cache that
 * TransferActivity clears after a transfer. Tapping a row opens TransferActivity with that member
 * and finishes this screen.
 */
package com.sk.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.cm88.R;
import com.sk.activity.model.MemberBalance;
import com.sk.activity.profile.MemberActivity;
import com.sk.utils.AlertDialogUtil;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class TransferMemberActivity extends MemberActivity {
	private static final String TAG = "TransferMemberActivity";
	/**
	 * Written on the worker thread, by parsing or by copying the cache, before the handler message
	 * is sent; read by fillMemberList on the UI thread.
	 */
	private List<MemberBalance> transferMemberList;
	
    /**
     * A success code binds the list; any other code shows the server or network error carried in
     * the Bundle.
     */
    private Handler transferHandler = new Handler() 
    { 
        @Override 
        public void handleMessage(Message msg) 
        { 
            super.handleMessage(msg); 
           
            Log.d(TAG, "Member Activity Handler");
            if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
            	fillMemberList();
            } else {
                String errorMsg = msg.getData().getString("errorMsg");
                AlertDialogUtil.showAlertDialog(TransferMemberActivity.this, R.string.alert_dialog_title, errorMsg);
            	
            }
        } 
    }; 

    // Adapter use for data binding
    private class MemberArrayAdapter extends ArrayAdapter<MemberBalance> {

		private final Context context;
		private final List<MemberBalance> memberList;
		
		/**
		 * Keeps its own reference to the same list it hands to ArrayAdapter so getView can index
		 * it by position.
		 */
		public MemberArrayAdapter(Context context, List<MemberBalance> memberList) {
			super(context, android.R.layout.simple_list_item_1, memberList);
			this.context = context;
			this.memberList = memberList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its holder as a tag, so the inflate and holder
			// creation below only happen for new rows.
			View rowView  = convertView;
			// Reuse existing row view
			if (rowView == null) {
				// Create new row view

				LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(android.R.layout.simple_list_item_1, null);
				
				// Cache view fields into the holder
				TransferMemberActivity.ViewHolder holder = new TransferMemberActivity.ViewHolder(rowView);
				rowView.setTag(holder);
			}

			MemberBalance member = memberList.get(position);

			MemberActivity.ViewHolder holder = (MemberActivity.ViewHolder) rowView.getTag();
			
			// populate data into the TextViews
			holder.getTitle().setText(member.getUserId() + " - " + member.getBalance());

			return rowView;
		}

    }

    /**
     * A new adapter is built on every call; if the parent has not set up listView, nothing is
     * bound.
     */
    private void fillMemberList() {
    	MemberArrayAdapter adapter = new MemberArrayAdapter(TransferMemberActivity.this, transferMemberList);
    	
    	if (listView != null) {
    		listView.setAdapter(adapter);
    	}
    }
	
	private void loadMemberList() {
		
		// wait ProgressDialog
		ProgressDialogUtil.show(TransferMemberActivity.this, "", getResources().getString(R.string.label_waiting));

		new Thread(new Runnable() {
			public void run() {
				// determine should query server or used cache
				if (ApplicationData.getInstance().getTransferMemberList() == null) {
					Log.d(TAG, "Load new Members");
					// query our server to get member information
					loadMembers();

					// set cache after load
					ApplicationData.getInstance().setTransferMemberList(transferMemberList);
				} else {
					// use cache
					transferMemberList = ApplicationData.getInstance().getTransferMemberList();
					
					// The list is filled by the handler, on the UI thread.
					transferHandler.sendEmptyMessage(Constants.MESSAGE_CODE_SUCCESS);
					// This branch posts its own success message because loadMembers, which
					// normally sends it, is skipped.
					Log.d(TAG, "Use existing Members");
				}
				
				// close progress bar
				ProgressDialogUtil.hide();
			}
		}).start();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.view_transfer);

        loadMemberList();
	}

	/**
	 * Sends an empty parameter string. A success reply needs at least three ';' tokens with the
	 * member data in the third; a shorter one throws on get(2), and the catch turns that into the
	 * network error.
	 */
	private void loadMembers() {
		StringBuffer param = new StringBuffer();
  		
  		String errorMsg = null;
  		String urlTransferMember = null;
  		Message msg = Message.obtain();
  		Bundle data = new Bundle();
  		String resultStr = null;
		
  		try {
  			urlTransferMember = ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/transferMember.aspx";
  			
  			resultStr = NetworkManager.connect(urlTransferMember, param.toString());
  			Log.d(TAG, "result : " + resultStr);
  			List<String> resultList = StringUtil.parseToList(resultStr, ";");
  			if (resultList.size() > 0) {
  				if (resultList.get(0).equals("1") || resultList.get(0).equals("0")) {
  					boolean isSuccess = "1".equals(resultList.get(0));
  					if (isSuccess) {
  						// get result
  						memberInfo = resultList.get(2);
  						
  						// update MemberInformation
  						parseMemberInformation(memberInfo);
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
  		
  		if (errorMsg != null) {
  			msg.what = Constants.MESSAGE_CODE_ERROR;
  			data.putString("errorMsg", errorMsg);
  		}
  		
  		msg.setData(data);
  		transferHandler.sendMessage(msg);
	}
	
	private void parseMemberInformation(String memberStatusInfo) {
		List<String> memberStatusList = StringUtil.parseToList(memberStatusInfo, "@@");

		// The list is rebuilt from scratch, so a reply with no valid entries yields an empty list
		// rather than null.
		transferMemberList = new ArrayList<MemberBalance>();
		for (String memberStatus : memberStatusList) {
			List<String> memberStatusDetail = StringUtil.parseToList(memberStatus, "*");
			if (memberStatusDetail.size() == 2) {
				MemberBalance member = new MemberBalance(memberStatusDetail.get(0), memberStatusDetail.get(1));
				transferMemberList.add(member);
			}
		}
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		
		// The clicked item is read from the adapter by position and passed as a parcelable under
		// the key that TransferActivity reads.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentAdapter, View view, final int position, long id) {
				new Thread(new Runnable() {
					public void run() {
						Intent intent = new Intent(TransferMemberActivity.this, TransferActivity.class);

						intent.putExtra("MemberActivity.selectedMember", ((MemberBalance) listView.getAdapter().getItem(position)));
						
				        startActivity(intent);
				        // This screen closes once TransferActivity starts. TransferActivity's back
				        // handler restarts it, and the restarted screen reuses the cache unless a
				        // transfer cleared it.
				        finish();
					}
				}).start();
			}
		});
		enableHomeAsUp();
	}
}
