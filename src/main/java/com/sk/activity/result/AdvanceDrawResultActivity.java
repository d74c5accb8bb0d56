/*
 * Shows a horizontally swiped pager of six panels, each a fresh copy of the same layout, and opens
 * it on the second panel. It also holds a winnings search path. setData reads the date, currency
 * and user selections into fields. performSearch sends them as a query string to the server's
 * winning endpoint, parses the semicolon-separated reply into a result or error text, and posts
 * the outcome to winningHandler, which only logs it.
 */
package com.sk.activity.result;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.DateUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;

import java.util.Calendar;
import java.util.List;

public class AdvanceDrawResultActivity extends BaseActivity {

    private final static String TAG="WinningActivity";

    private Spinner cbbUser;
    private Spinner cbbCurrency;
    private EditText txtDrawDate;

    private Button btnSubmit;

    private DatePickerDialog.OnDateSetListener drawDateSetListener = null;

    /**
     * Written by setData and read by performSearch, so setData has to run first for the request to
     * carry current selections; displayResult is set only when the server reports success.
     */
    private String selectedUsername;
    private String displayResult;
    private String searchDrawDate;

    private String currency;

    private Calendar drawDate = Calendar.getInstance();

    /**
     * Built in a field initializer, so the no-argument Handler binds to the looper of the thread
     * constructing the activity; it only logs messages, including the error code and bundle
     * performSearch sends.
     */
    private Handler winningHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "Report Activity Handler");
        }
    };

    private void initComponent() {
        final MyPagerAdapter adapter = new MyPagerAdapter();
        ViewPager pager = (ViewPager) findViewById(R.id.vpg_panel);
        pager.setAdapter(adapter);
        // Opening on index 1 rather than 0 leaves one panel to swipe back to.
        pager.setCurrentItem(1);
    }

    private void initComponentListener() {
    }

    public void farLeftButtonClick(View button) {
        Toast.makeText(this, "Far Left Button Clicked", Toast.LENGTH_SHORT).show();
    }

    public void farRightButtonClick(View button) {
        Toast.makeText(this, "Far Right Elephant Button Clicked", Toast.LENGTH_SHORT).show();
    }

    private void performSearch() {
        // Produces e.g. "drawDate=<encoded yyyy/MM/dd>&drawType=&currency=&id=<user>"; drawType is
        // always sent empty, and an empty currency comes from setData choosing the first of
        // several spinner entries.
        StringBuffer request = new StringBuffer();
        request.append("drawDate=" + searchDrawDate).append("&drawType=")
                .append("&currency=" + currency).append("&id="
                + selectedUsername);

        String error = null;
        Message msg = Message.obtain();
        Bundle b = new Bundle();

        try {
            String result = NetworkManager.connect(ApplicationData.getInstance().getUrl() + "/cm/mobile/winning", request.toString());

            List<String> temp = StringUtil.parseToList(result, ";");

            // The reply is split on ";" and its first token decides the outcome: "1;a;b" stores b
            // as displayResult, "0;msg" makes msg the error, and an empty list or any other
            // leading token counts as a network failure.
            if (temp.size() > 0
                    && (temp.get(0).equals("1") || temp.get(0).equals("0"))) {
                if ("1".equals(temp.get(0))) {
                    displayResult = temp.get(2);
                } else {
                    error = temp.get(1);
                }
            } else {
                error = getResources().getString(R.string.error_network_fail);
            }

        } catch (Exception e) {
            // Connection errors and replies too short for the get calls above both land here and
            // are reported as a network failure.
            Log.e(TAG, e.getMessage(), e);
            error = getResources().getString(R.string.error_network_fail);
        }

        // On success msg.what keeps its Message.obtain default and the bundle stays empty, but it
        // is attached either way so the handler always gets a bundle.
        if (error != null) {
            msg.what = Constants.MESSAGE_CODE_ERROR;
            b.putString("errorMsg", error);
        }
        msg.setData(b);
        winningHandler.sendMessage(msg);
    }

    private void setData() {
        // The date is formatted with slashes and then URL-encoded because it is placed raw into
        // the query string.
        searchDrawDate = StringUtil.urlEncode(DateUtil.convertDateToString(drawDate.getTime(), "yyyy/MM/dd"));

        // Selecting the first entry when there are several sends an empty currency; if the spinner
        // has only one entry, that entry's text is sent even at position 0.
        if (cbbCurrency.getSelectedItemPosition() == 0 && cbbCurrency.getAdapter().getCount() > 1) {
            currency = "";
        } else {
            currency = cbbCurrency.getSelectedItem().toString();
        }

        selectedUsername = cbbUser.getSelectedItem().toString();
    }

    private void updateDrawDateLabel() {
        Log.d(TAG, "txtStartDate : " + txtDrawDate);
        txtDrawDate.setText(DateUtil.convertDateToString(drawDate.getTime()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.advance_draw_result);

        initComponent();
    }

    /**
     * The pager gets back the inflated view itself as each page's key, which is why
     * isViewFromObject compares by identity and destroyItem can cast the key straight to a View.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // this method will be invoked when the panel is displayed

            // the container is ViewPager,
            // at this point, we should tell ViewPager which control will be used for displaying which panel
            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Every call inflates a new view with no parent; addView then attaches it to the
            // pager, so destroyItem must remove it again or pages would pile up.
            View layout = inflater.inflate(R.layout.draw_result_pager, null);

            // let ViewPager manage the 'layout' control
            ((ViewPager) container).addView(layout, 0);

            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
