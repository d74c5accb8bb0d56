/*
 * Shows the transaction history returned by the server as a list. On create, a worker thread
 * fetches the records into modelList and posts the outcome to loadTrxHistoriesHandler, which
 * builds the adapter on the UI thread only on success. MenuArrayAdapter turns each record into a
 * row: a title from the type code, the date, an amount whose sign and colour depend on type and
 * direction, and a status label. ViewHolder caches each row's text views so that recycled rows
 * skip the lookups.
 */
package com.sk.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.TransferMenuActivity;
import com.sk.activity.model.TrxHistoryModel;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.connection.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrxHistoryActivity extends BaseActivity {
	
	private static final String TAG = "TrxHistoryActivity";
	
	/**
	 * Type codes are matched against each record's type in getView; an unknown code gives an empty
	 * title and a green, unsigned amount.
	 */
	public static final String DEPOSIT = "D";
	
	public static final String WITHDRAWAL = "W";
	
	public static final String TRANSFER = "T";
	
	public static final String ADUSTMENT = "A";
	
	/**
	 * Status codes: S shows success, R shows rejected, and any other value, including null, shows
	 * pending.
	 */
	public static final String TRX_STATUS_SUCCESS = "S";
	
	public static final String TRX_STATUS_REJECTED = "R";
	
	/**
	 * Written by the worker thread and read by initComponents on the UI thread after the success
	 * message; it stays null if the fetch fails before the list is created.
	 */
	private List<TrxHistoryModel> modelList = null;

	private ListView listView;
	
	/**
	 * Session username, compared case-insensitively with a transfer's fromUsername to decide its
	 * direction.
	 */
	private String currentUsername = null;
	
	
	private void execute() {
		ProgressDialogUtil.show(TrxHistoryActivity.this,"", getResources()
				.getString(R.string.label_waiting));
		new Thread(new Runnable() {
			public void run() {
				loadTrxHistories();

				ProgressDialogUtil.hide();
			}
		}).start();
	}

	/**
	 * Runs only after a successful load, so modelList is non-null here; an empty list gives an
	 * empty ListView.
	 */
	private void initComponents() {
		listView = (ListView) findViewById(android.R.id.list);

		Log.d(TAG, "modelList : " + modelList);
		MenuArrayAdapter adapter = new MenuArrayAdapter(this, modelList);
		listView.setAdapter(adapter);
	}
	
	
	/**
	 * Bound to the UI thread that creates the activity, so initComponents may touch views here.
	 */
	private Handler loadTrxHistoriesHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			int status = msg.what;
			Log.d(TAG, "status : " + status);
			if (status == Constants.MESSAGE_CODE_SUCCESS) {
				Log.d(TAG, "status is success");
				initComponents();
			} else {
				showAlertDialog(TrxHistoryActivity.this, R.string.alert_dialog_title, bundle.getString("errorMsg"));
			}
		}
	};
	
	@Override
    public void onBackPressed() {
		// Back is swallowed without calling super, so the hardware key does nothing; the home item
		// is the way out.
		return;
    }
	
	private void loadTrxHistories() {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();

		String processUrl = ApplicationData.getInstance().getProcessUrl()
				+ "/cm/api/transferTransactions";

		String errorMsg = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			String json = NetworkManager.connectApi(processUrl, params);

			Log.d(TAG, json);
			JSONObject jsonObject = new JSONObject(json);
			// Created before the status check, so a non-success response still leaves an empty
			// list, though the error path never shows it.
			modelList = new ArrayList<TrxHistoryModel>();
			
			String status = jsonObject.getString("status");
			if ("1".equals(status)) {

				JSONArray metaDataArray = jsonObject.getJSONArray("details");
				
				// getJSONArray throws when details is missing, which is reported as a network
				// failure; a present but empty array gives a successful, empty history.
				if(metaDataArray != null && metaDataArray.length() != 0) {
					for (int i = 0, j = metaDataArray.length(); i < j; i++) {
						JSONObject tempJSONObject = metaDataArray.getJSONObject(i);
						TrxHistoryModel trxHistoryModel = new TrxHistoryModel();
						trxHistoryModel.setType(tempJSONObject.getString("type"));
						trxHistoryModel.setFromUsername(tempJSONObject.getString("fromUsername"));
						trxHistoryModel.setFromName(tempJSONObject.getString("fromName"));
						
						trxHistoryModel.setToUsername(tempJSONObject.getString("toUsername"));
						trxHistoryModel.setToName(tempJSONObject.getString("toName"));
						
						trxHistoryModel.setTrxDate(tempJSONObject.getString("trxDate"));
						trxHistoryModel.setCurrency(tempJSONObject.getString("currency"));
						trxHistoryModel.setAmount(tempJSONObject.getString("amount"));
						
						// getString throws on any missing field, so one incomplete record fails
						// the whole load with the network-failure message.
						trxHistoryModel.setStatus(tempJSONObject.getString("status"));
							
						modelList.add(trxHistoryModel);
					}
				}	
			} else {
				errorMsg = jsonObject.getString("errorMessage");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}
		
		// what is set only on failure; success keeps the value from Message.obtain().
		if (errorMsg != null) {
			msg.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMsg);
		} else {
			bundle.putBoolean("contentMsg", false);
		}

		
		msg.setData(bundle);
		loadTrxHistoriesHandler.sendMessage(msg);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trx_history);

		setTitle(R.string.view_trx_history);
		enableHomeAsUp();
		
		currentUsername = ApplicationData.getInstance().getUsername();
		execute();
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home :
				// Home opens TransferMenuActivity and finishes this screen instead of going back.
				Intent intent = new Intent(this, TransferMenuActivity.class);
				startActivity(intent);
				finish();
				break;
		}

		return true;
	}
	
	private class MenuArrayAdapter extends ArrayAdapter<TrxHistoryModel> {
		private final Context context;
		private final List<TrxHistoryModel> trxModelList;

		public MenuArrayAdapter(Context context, List<TrxHistoryModel> trxModelList) {
			// menu_list is handed to the superclass, but getView below inflates trx_history_list
			// itself and never uses the superclass's row.
			super(context, R.layout.menu_list, trxModelList);
			this.context = context;
			this.trxModelList = trxModelList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TrxHistoryModel rowModel = null;
			View rowView = convertView;
			// A recycled convertView already carries its ViewHolder tag, so inflation and holder
			// creation happen only for new rows.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// With a null root, the inflater ignores the row layout's own layout parameters.
				rowView = inflater.inflate(R.layout.trx_history_list, null);

				ViewHolder viewHolder = new ViewHolder(rowView);
				rowView.setTag(viewHolder);
			}
			rowModel = trxModelList.get(position);

			ViewHolder holder = (ViewHolder) rowView.getTag();
			
			String amount = rowModel.getAmount();
			String title = "";
			boolean isNegativeAmount = false;
			if(DEPOSIT.equals(rowModel.getType())) {
				title = TrxHistoryActivity.this.getResources().getString(R.string.label_deposit);
			}  else if(WITHDRAWAL.equals(rowModel.getType())) {
				title = TrxHistoryActivity.this.getResources().getString(R.string.label_withdrawal);
				// Withdrawals are always shown as outgoing: "100.00" becomes "-100.00" in red.
				amount = "-" + amount;
				isNegativeAmount = true;
			} else if(ADUSTMENT.equals(rowModel.getType())) {
				title = TrxHistoryActivity.this.getResources().getString(R.string.label_adjustment);
				
				// Adjustments keep the server's sign with no prefix added: "-5" shows red, "5"
				// shows green.
				isNegativeAmount = amount.startsWith("-");
			} else if(TRANSFER.equals(rowModel.getType())) {
				title = TrxHistoryActivity.this.getResources().getString(R.string.label_transfer);
				
				Log.d(TAG, "currentUsername : " + currentUsername + ", model.getFromUsername() : " + rowModel.getFromUsername() + 
						"currentUsername.equalsIgnoreCase(model.getFromUsername()) : " + currentUsername.equalsIgnoreCase(rowModel.getFromUsername()));
				// A transfer whose sender matches the current user, ignoring case, is outgoing: "
				// [toUsername]" is appended to the title and the amount gets a minus; incoming
				// transfers keep the plain title and a green amount.
				if(currentUsername.equalsIgnoreCase(rowModel.getFromUsername())) {
					title += " [" + rowModel.getToUsername() + "]";
					amount = "-" + amount;
					isNegativeAmount = true;
				}
			} 
			
			String statusString = "";
			if(TRX_STATUS_SUCCESS.equals(rowModel.getStatus())) {
				statusString = TrxHistoryActivity.this.getResources().getString(R.string.label_success);
			} else {
				statusString = TrxHistoryActivity.this.getResources().getString(TRX_STATUS_REJECTED.equals(rowModel.getStatus()) ? R.string.label_rejected : R.string.label_pending);
			}
			
			holder.getTitle().setText(title);
			holder.getDesc().setText(rowModel.getTrxDate());
			holder.getAmount().setText(amount);
			
			holder.getStatus().setText(statusString);
			
			Log.d(TAG, "After isNegativeAmount : " + isNegativeAmount);
			
			// Red for withdrawals, outgoing transfers and negative adjustments; green for
			// everything else, deposits included.
			holder.getAmount().setTextColor(isNegativeAmount ? Color.RED : Color.GREEN);
			
			return rowView;
		}
	}

	/**
	 * Holds one row's root view and finds each TextView the first time its getter is called, then
	 * returns the cached view on later binds of the recycled row.
	 */
	private class ViewHolder {

		protected View itemView;

		/** The title view */

		protected TextView titleView;

		protected TextView descView;
		
		protected TextView statusView;

		protected TextView amountView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public TextView getAmount() {
			if (null == amountView) {
				amountView = (TextView) itemView.findViewById(R.id.lbl_amount);
			}

			return amountView;
		}
		
		public TextView getDesc() {
			if (null == descView) {
				descView = (TextView) itemView.findViewById(R.id.lbl_menu_detail);
			}

			return descView;
		}

		public TextView getStatus() {
			if (null == statusView) {
				statusView = (TextView) itemView.findViewById(R.id.lbl_status);
			}

			return statusView;
		}
		
		public TextView getTitle() {
			if (null == titleView) {
				titleView = (TextView) itemView.findViewById(R.id.lbl_menu_title);
			}

			return titleView;
		}
	}

}
