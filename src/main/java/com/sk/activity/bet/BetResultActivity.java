/*
 * Shows the receipt of a bet just placed and offers void, print, share and a return to the main
 * menu. onCreate reads the receipt text, order id, user name and SMS number from the launching
 * Intent and renders the receipt with applyReceiptSpans. When an SMS number came along, it also
 * sends the receipt by SMS on a worker thread behind a wait dialog. The options menu keeps every
 * action inside one submenu, which the hardware menu key opens. Voiding goes through
 * VoidPromtDialog, which checks the password and calls back performVoid; that runs the inherited
 * void on a worker thread and hands it this screen's receipt view.
 */
package com.sk.activity.bet;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import com.cm88.R;
import com.sk.activity.MenuActivity;
import com.sk.activity.ResultActivity;
import com.sk.utils.ProgressDialogUtil;
import com.sk.vo.ReceiptHolderVO;

import org.apache.commons.lang3.StringUtils;

public class BetResultActivity extends ResultActivity {
    /**
     * Receipt view; print and share read its current text, and performVoid passes it to the
     * inherited void together with the user name and order id.
     */
    private TextView content;
    private ReceiptHolderVO receiptHolderVO;
    private String orderId;
    private String selectedUsername;
    private String smsNo;

    private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;

    private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;

    /**
     * Each action's id also serves as its menu order, so the actions appear in the submenu (id 0)
     * as void, print, share, menu, numbered 1 to 4.
     */
    private static final int OPTION_MENU_ITEM_VOID = 1;
    private static final int OPTION_MENU_ITEM_PRINT = 2;
    private static final int OPTION_MENU_ITEM_SHARE = 3;
    private static final int OPTION_MENU_ITEM_MENU = 4;

    private void initComponent() {

        content = findViewById(R.id.tw_receipt);

        Intent i = getIntent();
        // Each extra is cast to String, and a missing one comes back as null; a null or blank
        // smsNo simply skips the SMS step in onCreate.
        receiptHolderVO = new ReceiptHolderVO((String) i.getSerializableExtra("receiptContent"));
        orderId = (String) i.getSerializableExtra("orderId");
        selectedUsername = (String) i.getSerializableExtra("selectedUsername");
        smsNo = (String) i.getSerializableExtra("smsNo");

        // Runs after the fields above are set, because it takes the user name and order id along
        // with the receipt holder.
        applyReceiptSpans(receiptHolderVO, content, selectedUsername, orderId);

        enableHomeAsUp();

    }

    private void initComponentListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        // Back returns to BetActivity without the selected user, whereas Up in
        // onOptionsItemSelected passes it along; finish() keeps this receipt off the back stack.
        Intent i = new Intent(this, BetActivity.class);
        startActivity(i);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.result);
        setTitle(getIntent().getIntExtra("viewTitle", 0));

        initComponent();
        initComponentListener();

        // isNotBlank treats null, "" and whitespace alike, so only a real number starts the send;
        // initComponent must already have run to fill smsNo.
        if(StringUtils.isNotBlank(smsNo)) {
            ProgressDialogUtil.show(BetResultActivity.this, "", getResources().getString(R.string.label_waiting));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sends the display form of the receipt, not the raw extra string the holder
                    // was built from.
                    sendSms(BetResultActivity.this, smsNo, orderId, receiptHolderVO.getDisplayReceiptContent());
                    ProgressDialogUtil.hide();
                }
            }).start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SubMenu overflowItemMenu = menu.addSubMenu(BetResultActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                BetResultActivity.OPTION_MENU_ITEM_OVERFLOW_MENU, BetResultActivity.OPTION_MENU_ITEM_OVERFLOW_MENU,
                getResources().getString(R.string.menu_title_exit));

        overflowItemMenu.add(BetResultActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                BetResultActivity.OPTION_MENU_ITEM_VOID, BetResultActivity.OPTION_MENU_ITEM_VOID,
                getResources().getString(R.string.menu_void)).setIcon(R.drawable.trash_can);

        overflowItemMenu.add(BetResultActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                BetResultActivity.OPTION_MENU_ITEM_PRINT, BetResultActivity.OPTION_MENU_ITEM_PRINT,
                getResources().getString(R.string.menu_print)).setIcon(R.drawable.print);

        overflowItemMenu.add(BetResultActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                BetResultActivity.OPTION_MENU_ITEM_SHARE, BetResultActivity.OPTION_MENU_ITEM_SHARE,
                getResources().getString(R.string.menu_share)).setIcon(R.drawable.share);

        overflowItemMenu.add(BetResultActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                BetResultActivity.OPTION_MENU_ITEM_MENU, BetResultActivity.OPTION_MENU_ITEM_MENU,
                getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);


        configureMenuItem(overflowItemMenu);

        // Kept in the inherited field so onKeyUp can open the submenu; until this runs, the menu
        // key falls through to the superclass.
        this.menu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (this.menu != null) {
                // performIdentifierAction takes an item id and then flags; both constants are 0,
                // so this opens the submenu added with id 0, with no flags.
                this.menu.performIdentifierAction(BetResultActivity.OPTION_OVERFLOW_MENU_GROUP_ID,
                        BetResultActivity.OPTION_MENU_ITEM_OVERFLOW_MENU);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is a framework id, so it cannot clash with the small action ids 1 to
        // 4.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i = new Intent(this, BetActivity.class);
                i.putExtra("selectedUsername", selectedUsername);
                startActivity(i);
                finish();
                break;
            case BetResultActivity.OPTION_MENU_ITEM_VOID:
                // Only shows the password prompt; a correct password makes the dialog call
                // performVoid below, otherwise it shows an error and nothing is voided.
                VoidPromtDialog dialog = new VoidPromtDialog(this, R.string.confirm_dialog_title, R.string.label_confirm_void_order);
                dialog.show();


                break;
            case BetResultActivity.OPTION_MENU_ITEM_PRINT:
                // Prints the receipt as it is shown, so after a void the voided one.
                print(BetResultActivity.this, content.getText().toString());

                break;
            case BetResultActivity.OPTION_MENU_ITEM_SHARE:
                // Share sends the text as it is displayed, as print does.
                sendShare(content.getText().toString());
                break;
            case BetResultActivity.OPTION_MENU_ITEM_MENU:
                Intent menuIntent = new Intent(this, MenuActivity.class);
                startActivity(menuIntent);
                finish();
                break;
            default:
                break;
        }

        // Every item, known or not, is reported as handled.
        return true;
    }

    /**
     * Called by VoidPromtDialog after the password check. The wait dialog is shown on the calling
     * thread before the worker starts, and the worker hides it only after the inherited void
     * returns.
     */
    public void performVoid() {
        ProgressDialogUtil.show(BetResultActivity.this, "", getResources().getString(R.string.label_waiting));

        new Thread(new Runnable() {
            @Override
            public void run() {
                performVoid(BetResultActivity.this, content, selectedUsername, orderId);
                ProgressDialogUtil.hide();
            }
        }).start();

    }


}
