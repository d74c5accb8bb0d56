/*
 * Runs a bet-history search over the network and hands the outcome to a Handler that a subclass
 * registers. performSearch picks an endpoint from the search mode, keeps a successful raw reply in
 * the shared response field, and posts a message that carries errorMsg in its bundle on failure.
 * setHandler must be called before any search runs.
 */
package com.sk.activity.history;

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
    protected Handler handler;
    protected String response;
    protected int currentPage = 1;
    public static final String SMS_SEARCH_MODE = "SMS_SEARCH_MODE";
    public static final String PAGE_SEARCH_MODE = "PAGE_SEARCH_MODE";
    public static final String VIEW_BET_DETAIL_MODE = "VIEW_BET_DETAIL_MODE";
    public static final String BET_DETAIL_SEARCH_MODE = "BET_DETAIL_SEARCH_MODE";

    protected String searchMode;
    protected String searchText;
    protected String selectedDrawBetDate;
    protected String selectedUserId;
    protected String drawBetDateMode;
    protected String selectedCurrency;

    protected void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected Handler getHandler() {
        return handler;
    }


    /**
     * Blocks on the network, so callers run it on worker threads. A reply "0;Bad date" gives
     * errorMsg "Bad date", and "1;..." stores the whole reply in response; a lone "0" makes get(1)
     * throw, which the catch turns into the network-failure text.
     */
    public void performSearch(String searchMode, Map<String, String> params) {

        this.searchMode = searchMode;

        String httpMethod = "";
        // Any other mode, including null, uses the SMS endpoint.
        if (PAGE_SEARCH_MODE.equals(searchMode)) {
            httpMethod = "/cm/mobile/lastTicketV2";
        } else if(BET_DETAIL_SEARCH_MODE.equals(searchMode)) {
            httpMethod = "/cm/mobile/searchBetDetailV2";
        } else {
            httpMethod = "/cm/mobile/searchBySmsV2";
        }

        String dataResponse = null;
        String errorMsg = null;
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        try {
            dataResponse =
                    NetworkManager.connect(ApplicationData.getInstance().getProcessUrl() + httpMethod, params);

            List<String> resultArr = StringUtil.parseToList(dataResponse, ";");
            if (resultArr.size() > 0 && (resultArr.get(0).equals("1") || resultArr.get(0).equals("0"))) {
                if ("1".equals(resultArr.get(0))) {
                    // response is written before the message is posted, so the handler sees the
                    // new reply.
                    response = dataResponse;
                } else {
                    errorMsg = resultArr.get(1);
                }
            } else {
                errorMsg = getResources().getString(R.string.error_network_fail);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            errorMsg = getResources().getString(R.string.error_network_fail);
        }

        // On success, what keeps the obtained message's default value and the bundle stays empty.
        if (errorMsg != null) {
            msg.what = Constants.MESSAGE_CODE_ERROR;
            bundle.putString("errorMsg", errorMsg);
        }

        msg.setData(bundle);
        getHandler().sendMessage(msg);
    }
}
