/*
 * Lets the user choose a draw date and any of eight draw types, queries the server for those
 * results and opens DrawResult2Activity with the returned text. onCreate binds the views with all
 * boxes checked and the date set from the application default, then wires a touch-driven date
 * picker and the submit button. Submit runs setData and validateInput on the UI thread, shows a
 * progress dialog and starts a worker thread for performSearch. performSearch posts a Message to
 * drawResultHandler, which opens the result screen or shows the error.
 */
package com.sk.activity.result;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.DateUtil;
import com.sk.utils.DrawTypeUtil;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DrawResultActivity extends BaseActivity   {

    private final static String TAG="DrawResultActivity";

    private final static int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
    /**
     * The overflow submenu is created with id 0, the same value onKeyUp passes to
     * performIdentifierAction to open it; the menu item uses id 1.
     */
    private final static int OPTION_MENU_ITEM_OVERFLOW_MENU = OPTION_OVERFLOW_MENU_GROUP_ID + 0;
    private final static int OPTION_MENU_ITEM_MENU = OPTION_OVERFLOW_MENU_GROUP_ID + 1;

    private CheckBox chkBox_mg;
    private CheckBox chkBox_pm;
    private CheckBox chkBox_toto;
    private CheckBox chkBox_s4;
    private CheckBox chkBox_l4;
    private CheckBox chkBox_st;
    private CheckBox chkBox_sc;
    private CheckBox chkBox_hl;
    private EditText txtDrawDate;

    private Button btnSubmit;

    private DatePickerDialog.OnDateSetListener drawDateSetListener = null;

    /**
     * Set on the UI thread by setData before the worker starts, then read by performSearch;
     * displayResult is written on the worker before the handler message is sent, so the handler
     * sees the new value.
     */
    private String searchDrawType;
    private String displayResult;
    private String searchDrawDate;

    private Calendar drawDate = null;

    /**
     * Created in a field initializer on the thread building the activity, so its messages run
     * there and it can safely start activities and show dialogs for the worker thread.
     */
    private Handler drawResultHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "Draw Result Activity Handler");
            // A success message is one whose what was never changed; performSearch only sets what
            // when an error occurred.
            if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
                Intent displayresult = new Intent(DrawResultActivity.this, DrawResult2Activity.class);
                displayresult.putExtra("displayResult", displayResult);
                startActivity(displayresult);
            } else {
                Bundle b = msg.getData();
                showAlertDialog(DrawResultActivity.this,
                        R.string.alert_dialog_title, b.getString("errorMsg"));
            }
        }
    };

    private void initComponent() {
        txtDrawDate = (EditText) findViewById(R.id.txt_drawbet_date);

        chkBox_mg = (CheckBox) findViewById(R.id.chk_box_magnum);
        chkBox_pm = (CheckBox) findViewById(R.id.chk_box_pm);
        chkBox_toto = (CheckBox) findViewById(R.id.chk_box_toto);
        chkBox_s4 = (CheckBox) findViewById(R.id.chk_box_s4);
        chkBox_l4 = (CheckBox) findViewById(R.id.chk_box_l4);
        chkBox_st = (CheckBox) findViewById(R.id.chk_box_st);
        chkBox_sc = (CheckBox) findViewById(R.id.chk_box_sc);
        chkBox_hl = (CheckBox) findViewById(R.id.chk_box_hl);

        // initially check all check box
        chkBox_mg.setChecked(true);
        chkBox_pm.setChecked(true);
        chkBox_toto.setChecked(true);
        chkBox_s4.setChecked(true);
        chkBox_l4.setChecked(true);
        chkBox_st.setChecked(true);
        chkBox_sc.setChecked(true);
        chkBox_hl.setChecked(true);

        btnSubmit = (Button) findViewById(R.id.btn_submit);


        drawDate = Calendar.getInstance();
        // The picker and the label both start from the application's default draw date, not today.
        drawDate.setTime(ApplicationData.getInstance().getDefaultDrawDate());

        updateDrawDateLabel();

        enableHomeAsUp();
    }

    private void initComponentListener() {
        drawDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker reports a zero-based month, the same base Calendar.MONTH uses, so it
                // is stored unchanged.
                drawDate.set(Calendar.YEAR, year);
                drawDate.set(Calendar.MONTH, monthOfYear);
                drawDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                Log.d(TAG, "startDate : " + drawDate.getTime());

                updateDrawDateLabel();
            }
        };

        txtDrawDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The dialog opens on whatever date drawDate currently holds, so reopening
                        // it shows the last choice.
                        DatePickerDialog startDateDialog = new DatePickerDialog(
                                DrawResultActivity.this, drawDateSetListener,
                                drawDate.get(Calendar.YEAR), drawDate
                                .get(Calendar.MONTH), drawDate
                                .get(Calendar.DAY_OF_MONTH));
                        // Passing the dialog itself as click listener keeps its own handling, so
                        // OK delivers the chosen date to drawDateSetListener and cancel just
                        // closes it.
                        startDateDialog.setButton(
                                DatePickerDialog.BUTTON_POSITIVE, getResources()
                                        .getString(R.string.button_ok),
                                startDateDialog);
                        startDateDialog.setButton(
                                DatePickerDialog.BUTTON_NEGATIVE, getResources()
                                        .getString(R.string.button_cancel),
                                startDateDialog);
                        startDateDialog.show();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Every touch is consumed, so the text field's own touch handling does not run and
                // the date changes only through the dialog.
                return true;
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setData must run before validateInput, which checks the draw-type string setData
                // builds; an invalid choice returns before the progress dialog is shown.
                setData();
                if (!validateInput()) {
                    return;
                }
                ProgressDialogUtil.show(DrawResultActivity.this, "", getResources().getString(R.string.label_waiting));

                // The network call runs off the UI thread; the result reaches the UI through
                // drawResultHandler, and the progress dialog is hidden once performSearch returns,
                // whether or not it failed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        performSearch();
                        ProgressDialogUtil.hide();
                    }
                }).start();
            }
        });
    }

    private void performSearch() {
        Map<String, String> request = new HashMap<String, String>();
        // Parameters go as a map with keys "dd" for the encoded date and "dt" for the draw-type
        // codes, sent to the process URL rather than the general one.
        request.put("dd", searchDrawDate);
        request.put("dt", searchDrawType);

        String error = null;
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        try {
            String result = NetworkManager.connect(ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/result", request);

            List<String> temp = StringUtil.parseToList(result, ";");

            // Split on ";": "1;a;b" stores b as the text for the result screen, "0;msg" shows msg
            // in the alert, and an empty reply or any other first token shows the network-failure
            // text.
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
            // Connection errors and replies too short for the get calls above both end here as a
            // network failure.
            Log.e(TAG, e.getMessage(), e);
            error = getResources().getString(R.string.error_network_fail);
        }

        if (error != null) {
            msg.what = Constants.MESSAGE_CODE_ERROR;
            b.putString("errorMsg", error);
        }
        // The bundle is attached even on success, when it is empty; the handler reads it only on
        // the error branch.
        msg.setData(b);
        drawResultHandler.sendMessage(msg);
    }

    private void setData() {

        // Formatted as yyyy-MM-dd and URL-encoded before it goes into the request.
        searchDrawDate = StringUtil.urlEncode(DateUtil
                .convertDateToString(drawDate.getTime(), "yyyy-MM-dd"));

        // Each checked box adds the code DrawTypeUtil gives for its letter and the user's draw
        // format, in the fixed order M, P, T, S, B, K, W, H; with only the first and third boxes
        // checked the result is getDrawType(f, "M") followed by getDrawType(f, "T").
        StringBuilder tempDrawType = new StringBuilder();

        if (chkBox_mg.isChecked()) {
            tempDrawType.append(DrawTypeUtil.getDrawType(getDrawFormatForUser(ApplicationData
                    .getInstance().getLoginUserId()), "M"));
        }

        if (chkBox_pm.isChecked()) {
            tempDrawType.append(DrawTypeUtil.getDrawType(getDrawFormatForUser(ApplicationData
                    .getInstance().getLoginUserId()), "P"));
        }

        if (chkBox_toto.isChecked()) {
            tempDrawType.append(DrawTypeUtil.getDrawType(getDrawFormatForUser(ApplicationData
                    .getInstance().getLoginUserId()), "T"));
        }

        if (chkBox_s4.isChecked()) {
            tempDrawType.append(DrawTypeUtil.getDrawType(getDrawFormatForUser(ApplicationData
                    .getInstance().getLoginUserId()), "S"));
        }

        if (chkBox_l4.isChecked()) {
            tempDrawType.append(DrawTypeUtil.getDrawType(getDrawFormatForUser(ApplicationData
                    .getInstance().getLoginUserId()), "B"));
        }

        if (chkBox_st.isChecked()) {
            tempDrawType.append(DrawTypeUtil.getDrawType(getDrawFormatForUser(ApplicationData
                    .getInstance().getLoginUserId()), "K"));
        }

        if (chkBox_sc.isChecked()) {
            tempDrawType.append(DrawTypeUtil.getDrawType(getDrawFormatForUser(ApplicationData
                    .getInstance().getLoginUserId()), "W"));
        }

        if (chkBox_hl.isChecked()) {
            tempDrawType.append(DrawTypeUtil.getDrawType(getDrawFormatForUser(ApplicationData
                    .getInstance().getLoginUserId()), "H"));
        }

        // With no box checked this stays empty, which validateInput rejects.
        searchDrawType = tempDrawType.toString();

    }

    private void updateDrawDateLabel() {
        txtDrawDate.setText(DateUtil.convertDateToString(drawDate.getTime()));
    }

    private boolean validateInput() {
        // isBlank also rejects a string of only whitespace, in case the codes DrawTypeUtil returns
        // are blank.
        if (StringUtils.isBlank(searchDrawType)) {
            showAlertDialog(DrawResultActivity.this,
                    R.string.alert_dialog_title, R.string.error_empty_drawType);
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_draw_result);

        setTitle(R.string.view_drawResult);

        initComponent();

        initComponentListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();

        // The submenu gets group 0 and item id 0, so the menu key in onKeyUp can open it by that
        // id.
        SubMenu subMenu1 = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));

        subMenu1.add(OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, getResources().getString(R.string.menu_menu))
                .setIcon(R.drawable.menu);

        configureMenuItem(subMenu1);

        this.menu = menu;
        // The superclass still gets a say on whether the menu is shown after the items are added.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_MENU == keyCode) {
            if (null != menu) {
                // Pressing the hardware menu key opens the overflow submenu directly; before the
                // options menu has been created, the key goes to the superclass.
                menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, 0);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True is returned for any item, including ids not matched here.
        switch (item.getItemId()) {
            case OPTION_MENU_ITEM_MENU:
                Intent menus = new Intent(DrawResultActivity.this, MenuActivity.class);
                startActivity(menus);
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
