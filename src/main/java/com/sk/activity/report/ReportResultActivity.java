/*
 * Shows the report text passed in the displayResult extra, which ReportActivity sets, and offers
 * print, share and a return to MenuActivity from an overflow submenu. onCreate sets the layout and
 * fills the text view, and the hardware menu key can also open the submenu.
 */
package com.sk.activity.report;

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

public class ReportResultActivity extends ResultActivity {
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_PRINT = 1;
	private static final int OPTION_MENU_ITEM_SHARE = 2;
	private static final int OPTION_MENU_ITEM_MENU = 3;

	private TextView content;
	private String displayContent;

	private void initComponent() {
		content = (TextView) findViewById(R.id.tw_receipt);
		// ReportActivity stores the extra as a String, so the cast holds; a missing extra gives
		// null, which leaves the view empty.
		displayContent = (String) getIntent().getSerializableExtra("displayResult");
		content.setText(displayContent);
		enableHomeAsUp();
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
		setTitle(R.string.view_report);

		initComponent();
		initComponentListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		// Clearing first keeps a repeated call from adding the submenu twice. Item ids 1 to 3
		// double as order values, which fixes the order as print, share, then menu.
		SubMenu subMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));
		subMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_PRINT, OPTION_MENU_ITEM_PRINT, getResources().getString(R.string.menu_print)).setIcon(R.drawable.print);
		subMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_SHARE, OPTION_MENU_ITEM_SHARE, getResources().getString(R.string.menu_share)).setIcon(R.drawable.share);
		subMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);
		configureMenuItem(subMenu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && menu != null) {
			// Both constants are 0, so the submenu with id 0 is performed, which opens it.
			menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
   	public boolean onOptionsItemSelected(MenuItem item) {
   		// Handle item selection
   		int itemId = item.getItemId();
   		switch (itemId) {
   			case OPTION_MENU_ITEM_PRINT:
   				// Print uses the stored string while share reads the view's current text; both
   				// hold the same content, since the view was set from that string.
   				print(this, displayContent);
   				break;
   			case OPTION_MENU_ITEM_SHARE:
   				sendShare(content.getText().toString());
   				break;
   			case OPTION_MENU_ITEM_MENU:
   				Intent intent = new Intent(this, MenuActivity.class);
   				startActivity(intent);
   				finish();
   				break;
			case android.R.id.home:
				onBackPressed();
				break;
   			default:
   				break;
   		}
   		// Returns true for every item, handled or not.
   		return true;
   	}


}
