/*
 * Displays a result text that the launching screen passes as the "displayResult" extra, shown in a
 * single TextView with a home-as-up action. An overflow submenu offers print, share and a jump to
 * the main menu. Printing, sharing, menu setup and the menu field are inherited, and
 * onOptionsItemSelected routes each item id to one of them.
 */
package com.sk.activity.result;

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

public class DrawResult2Activity extends ReprintResultActivity {
    private static final String TAG = "DrawResult2Activity";

    private final static int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
    /**
     * The overflow submenu uses 0 as its group id, and its three items use ids 1 to 3, which also
     * serve as their display order.
     */
    private final static int OPTION_MENU_ITEM_OVERFLOW_MENU = OPTION_OVERFLOW_MENU_GROUP_ID + 0;
    private final static int OPTION_MENU_ITEM_PRINT = OPTION_OVERFLOW_MENU_GROUP_ID + 1;
    private final static int OPTION_MENU_ITEM_SHARE = OPTION_OVERFLOW_MENU_GROUP_ID + 2;
    private final static int OPTION_MENU_ITEM_MENU = OPTION_OVERFLOW_MENU_GROUP_ID + 3;

    private TextView content;

    private String displayContent;

    private void initComponent() {
        Log.i(TAG, "initComponent");

        content = (TextView) findViewById(R.id.tw_receipt);

        // The text is read back as a Serializable extra and kept in displayContent so that print
        // can use it later without going back to the view.
        displayContent = (String) getIntent().getSerializableExtra("displayResult");
        Log.i(TAG, "displayContent : " + displayContent);
        content.setText(displayContent);

        Log.i(TAG, "Before init action bar : ");
        enableHomeAsUp();

        Log.i(TAG, "displayContent : " + displayContent);
    }

    private void initComponentListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.result);

        setTitle(R.string.view_drawResult);

        initComponent();

        initComponentListener();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();

        // The three actions sit in one submenu whose title is the exit label; configureMenuItem
        // then adjusts that submenu before the menu is kept in the inherited field.
        SubMenu subMenu1 = menu.addSubMenu(OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, Menu.NONE, getResources().getString(R.string.menu_title_exit));

        subMenu1.add(OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_PRINT, OPTION_MENU_ITEM_PRINT, getResources().getString(R.string.menu_print))
                .setIcon(R.drawable.print);

        subMenu1.add(OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_SHARE, OPTION_MENU_ITEM_SHARE, getResources().getString(R.string.menu_share))
                .setIcon(R.drawable.share);

        subMenu1.add(OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, getResources().getString(R.string.menu_menu))
                .setIcon(R.drawable.menu);

        configureMenuItem(subMenu1);

        this.menu = menu;

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case OPTION_MENU_ITEM_PRINT:
                // Print sends the stored extra while share sends the TextView's text; both hold
                // the same string because initComponent copies one into the other.
                print(this, displayContent);
                break;
            case OPTION_MENU_ITEM_SHARE:
                sendShare(content.getText().toString());
                break;
            case OPTION_MENU_ITEM_MENU:
                // The main menu is started and this screen finished, so back from the menu does
                // not return here.
                Intent menus = new Intent(this, MenuActivity.class);
                startActivity(menus);
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // True is returned for every item, including ids not matched above, so no selection falls
        // through to the superclass.
        return true;
    }
}
