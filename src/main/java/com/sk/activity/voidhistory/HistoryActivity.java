/*
 * Holds the search state of a void history query and runs that query against the server, reporting
 * through a Handler that a subclass supplies. loadVoidHistory blocks and is meant for a worker
 * thread. On success it keeps the whole raw reply in response for the handler to parse.
 */
package com.sk.activity.voidhistory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cm88.R;
import com.sk.activity.ResultActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;

import java.util.List;
import java.util.Map;

public class HistoryActivity extends ResultActivity {
	private static final String TAG = "HistoryActivity";
	private Handler historyHandler;
	
	/**
	 * Server-side result page, starting at 1.
	 */
	protected int currentServerPageIndex = 1;
	protected String drawBetDateMode;
	protected String drawBetDate;
	protected String selectedUserId;
	protected String selectedCurrency;
	protected String response;
	
	protected Handler getHistoryHandler() {
		return historyHandler;
	}
	
	protected void setHistoryHandler(Handler historyHandler) {
		this.historyHandler = historyHandler;
	}
	
	/**
	 * Load result from server
	 * @param param the map of parameter
	 */
	protected void loadVoidHistory(Map<String, String> param) {

		String errorMsg = null;
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		String resultStr = null;

		try {
			String url = ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/voidHistoryV2";
			resultStr = NetworkManager.connect(url, param);
			List<String> resultList = StringUtil.parseToList(resultStr, ";");
			// Only a first token of 1 or 0 counts as a valid reply; 0 carries the server's message
			// as the second token.
			if (resultList.size() > 0) {
				if (resultList.get(0).equals("1") || resultList.get(0).equals("0")) {
					boolean isSuccess = "1".equals(resultList.get(0));
					if (isSuccess) {
						// The full string, including the status token, is kept for the handler to
						// parse.
						response = resultStr;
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
		// Subclasses must call setHistoryHandler before this runs, because the result of every
		// path is posted here.
		getHistoryHandler().sendMessage(msg);
	}

}
