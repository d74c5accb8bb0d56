/*
 * Result screen for an order found through the void search, reusing ReprintResultActivity for
 * everything except the options menu and rebuy. The menu offers print, share, void, rebuy and a
 * return to the main menu. Print and share read the receipt view as it is currently shown. Void is
 * refused for status "3" and otherwise goes through VoidPromtDialog, which calls the inherited
 * performVoid. Rebuy runs the inherited rebuy on a worker thread behind a wait dialog. The order
 * status, entry, currency and user it uses are all inherited fields.
 */
package com.sk.activity.bet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import com.cm88.R;
import com.sk.activity.MenuActivity;
import com.sk.activity.reprint.ReprintResultActivity;
import com.sk.utils.AlertDialogUtil;
import com.sk.utils.ProgressDialogUtil;

public class VoidResultActivity extends ReprintResultActivity {

    private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;

    private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;

    /**
     * Ids double as menu order, so the items appear as print, share, void, rebuy, menu; they need
     * to be unique only within this menu.
     */
    private static final int OPTION_MENU_ITEM_PRINT = 1;
    private static final int OPTION_MENU_ITEM_SHARE = 2;
    private static final int OPTION_MENU_ITEM_VOID = 3;
    private static final int OPTION_MENU_ITEM_REBUY = 4;
    private static final int OPTION_MENU_ITEM_MENU = 5;

    private static final String TAG = VoidResultActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "Inside Void Result");
    }

    /** The receipt as the screen shows it, which print and share use: after a void, the voided one. */
    private String receipt() {
        return ((TextView) findViewById(R.id.tw_receipt)).getText().toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // clear() drops any items already in the menu, and returning true without calling super
        // keeps the parent from adding its own, so only this submenu shows.
        menu.clear();

        SubMenu overflowItemMenu = menu.addSubMenu(VoidResultActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                VoidResultActivity.OPTION_MENU_ITEM_OVERFLOW_MENU, VoidResultActivity.OPTION_MENU_ITEM_OVERFLOW_MENU,
                getResources().getString(R.string.menu_title_exit));

        overflowItemMenu.add(VoidResultActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                VoidResultActivity.OPTION_MENU_ITEM_PRINT, VoidResultActivity.OPTION_MENU_ITEM_PRINT,
                getResources().getString(R.string.menu_print)).setIcon(R.drawable.print);
        overflowItemMenu.add(VoidResultActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                VoidResultActivity.OPTION_MENU_ITEM_SHARE, VoidResultActivity.OPTION_MENU_ITEM_SHARE,
                getResources().getString(R.string.menu_share)).setIcon(R.drawable.share);

        overflowItemMenu.add(VoidResultActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                VoidResultActivity.OPTION_MENU_ITEM_VOID, VoidResultActivity.OPTION_MENU_ITEM_VOID,
                getResources().getString(R.string.menu_void)).setIcon(R.drawable.trash_can);
        overflowItemMenu.add(VoidResultActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                VoidResultActivity.OPTION_MENU_ITEM_REBUY, VoidResultActivity.OPTION_MENU_ITEM_REBUY,
                getResources().getString(R.string.menu_rebuy)).setIcon(R.drawable.rebuy);
        overflowItemMenu.add(VoidResultActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                VoidResultActivity.OPTION_MENU_ITEM_MENU, VoidResultActivity.OPTION_MENU_ITEM_MENU,
                getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);


        configureMenuItem(overflowItemMenu);

        this.menu = menu;

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Delegates entirely, so any menu-key handling here is whatever ReprintResultActivity
        // provides.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case VoidResultActivity.OPTION_MENU_ITEM_PRINT:
                print(VoidResultActivity.this, receipt());

                break;
            case VoidResultActivity.OPTION_MENU_ITEM_SHARE:
                sendShare(receipt());
                break;
            // Checked before any password is asked: a status that trims to "3", such as " 3 ",
            // shows an error and no prompt.
            case VoidResultActivity.OPTION_MENU_ITEM_VOID:

                // status "3" marks an order that can no longer be voided
                if (orderStatus != null && orderStatus.trim().equals("3")) {
                    AlertDialogUtil.showAlertDialog(VoidResultActivity.this, R.string.alert_dialog_title, R.string.error_cannot_void);
                } else {

                    // Any other status, null included, goes to the password prompt, which on
                    // success calls the inherited performVoid.
                    VoidPromtDialog dialog = new VoidPromtDialog(this, R.string.confirm_dialog_title, R.string.label_confirm_void_order);

                    dialog.show();

                }
                break;
            case VoidResultActivity.OPTION_MENU_ITEM_REBUY:

                performRebuy();
                break;
            case VoidResultActivity.OPTION_MENU_ITEM_MENU:
                Intent menuIntent = new Intent(this, MenuActivity.class);
                startActivity(menuIntent);
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void performRebuy() {
        // The wait dialog appears on the UI thread. The worker calls the inherited four-argument
        // overload, not this method, so there is no recursion, and then hides the dialog.
        ProgressDialogUtil.show(VoidResultActivity.this, "", getResources().getString(R.string.label_waiting));
        new Thread(new Runnable() {
            @Override
            public void run() {
                performRebuy(VoidResultActivity.this, selectedUsername, orderEntry, orderCurrency);
                ProgressDialogUtil.hide();
            }
        }).start();
    }

}
