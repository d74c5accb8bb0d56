/*
 * Search screen for finding a bet to void: the user picks an account, a bet date and a page, then
 * submits, and the inherited submit runs on a worker thread behind a wait dialog. onCreate lets
 * ReprintActivity set itself up, then swaps in this screen's layout and sets the parent's void
 * flag. Because of that swap, initComponent must rebind the inherited views to the new layout
 * before any listener uses them. The date picker writes into the Calendar object that betDate
 * shares with the parent, and updateLabel shows it in the text field. The options menu offers only
 * a return to the main menu.
 */
package com.sk.activity.bet;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SpinnerAdapter;

import com.cm88.R;
import com.sk.activity.MenuActivity;
import com.sk.activity.reprint.ReprintActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.DateUtil;
import com.sk.utils.ProgressDialogUtil;

import java.util.Calendar;

public class VoidActivity extends ReprintActivity {

    private static final String TAG = VoidActivity.class.getSimpleName();

    private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;

    private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;

    private static final int OPTION_MENU_ITEM_MENU = 1;

    private EditText txtBetDate;

    private Button btnSubmit;

    /**
     * Stays null until initComponentListener runs; the touch listener, the only reader, is
     * attached after it is set.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = null;

    /**
     * The inherited date that the search sends, as the bet date (this layout has no draw-date
     * button). It starts at the current date and time. The picker changes only year, month and
     * day, so the time of day stays as it was at creation.
     */
    private Calendar betDate = drawBetDate;

    private void initComponent() {
        // The inherited views that the search reads are bound to this layout's; the user list is the
        // one ReprintActivity made.
        SpinnerAdapter userAdapter = cbbUser.getAdapter();

        // The adapter must be read before this reassignment, because afterwards cbbUser points at
        // the spinner from void_bet rather than the one the parent filled.
        cbbUser = findViewById(R.id.cbb_user);
        cbbUser.setAdapter(userAdapter);

        txtBetDate = findViewById(R.id.txt_drawBetDate);

        txtPage = findViewById(R.id.txt_page);
        // The page field starts at the last page number stored in ApplicationData.
        txtPage.setText(ApplicationData.getInstance().getLastestPageNo());

        btnSubmit = findViewById(R.id.btn_submit);

        // Needs txtBetDate bound first; shows betDate formatted by DateUtil.
        updateLabel();

        enableHomeAsUp();

    }


    private void initComponentListener() {
        this.dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Calendar and DatePicker both count months from 0, so monthOfYear goes in
                // unchanged: picking March gives 2, and MONTH becomes 2.
                betDate.set(Calendar.YEAR, year);
                betDate.set(Calendar.MONTH, monthOfYear);
                betDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();

            }

        };

        txtBetDate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens a picker, so one tap (down, any moves, up) shows one
                // dialog, preset to the current betDate.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    new DatePickerDialog(VoidActivity.this,
                            dateSetListener, betDate
                            .get(Calendar.YEAR), betDate.get(Calendar.MONTH),
                            betDate.get(Calendar.DAY_OF_MONTH)).show();
                }
                // Returning true consumes every touch, so the EditText's own handling (focus,
                // cursor, soft keyboard) never runs and the date can only be changed through the
                // picker.
                return true;
            }

        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown on the UI thread before the worker starts; the worker hides it once
                // performSubmitButtonClicked returns.
                ProgressDialogUtil.show(VoidActivity.this, "", getResources().getString(R.string.label_waiting));

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        performSubmitButtonClicked();
                        ProgressDialogUtil.hide();
                    }
                }).start();
            }
        });

    }


    private void updateLabel() {

        txtBetDate.setText(DateUtil.convertDateToString(betDate.getTime()));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.void_bet);
        setTitle(R.string.view_void);
        setVoidActivity(true);


        // Must follow setContentView, because initComponent looks up views that exist only in
        // void_bet.
        initComponent();
        initComponentListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SubMenu overflowItemMenu = menu.addSubMenu(VoidActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                VoidActivity.OPTION_MENU_ITEM_OVERFLOW_MENU, VoidActivity.OPTION_MENU_ITEM_OVERFLOW_MENU,
                getResources().getString(R.string.menu_title_exit));

        overflowItemMenu.add(VoidActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                VoidActivity.OPTION_MENU_ITEM_MENU, VoidActivity.OPTION_MENU_ITEM_MENU,
                getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);

        configureMenuItem(overflowItemMenu);

        this.menu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (this.menu != null) {
                this.menu.performIdentifierAction(VoidActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                        VoidActivity.OPTION_MENU_ITEM_OVERFLOW_MENU);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves exactly like Back.
                onBackPressed();
                break;
            case VoidActivity.OPTION_MENU_ITEM_MENU:
                Intent menuIntent = new Intent(this, MenuActivity.class);
                startActivity(menuIntent);
                finish();
                break;
            default:
                break;
        }

        return true;
    }


}
