/*
 * Shows the winning text passed by WinningActivity in the "displayResult" extra and offers print,
 * share and return-to-menu actions from an overflow submenu. initComponent stores the text in
 * displayContent, which print uses, while share reads it back from the TextView.
 */
package com.sk.activity.winning;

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

/** The result activity application. */
public class WinningResultActivity extends ResultActivity {

	private TextView content;
	private String displayContent;

	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0x00;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0x00;
	private static final int OPTION_MENU_ITEM_PRINT = 0x01;
	private static final int OPTION_MENU_ITEM_SHARE = 0x02;
	private static final int OPTION_MENU_ITEM_MENU = 0x03;

	private void initComponent() {
		content = (TextView) findViewById(R.id.tw_receipt);

		Intent intent = getIntent();
		// The String put with putExtra is read back through getSerializableExtra and cast to
		// String.
		displayContent = (String) intent.getSerializableExtra("displayResult");
		content.setText(displayContent);

		enableHomeAsUp();
	}

	private void initComponentListener() {
	}

	/**
	 * The empty body means returned results are ignored and the inherited handling does not run.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		setTitle(R.string.view_winning);

		initComponent();
		initComponentListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();

		// One overflow submenu under id 0 holds print, share and menu, ordered by their ids 1 to
		// 3.
		SubMenu overFlowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_OVERFLOW_MENU, getResources().getString(
				R.string.menu_title_exit));

		overFlowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_PRINT, OPTION_MENU_ITEM_PRINT, getResources().getString(R.string.menu_print)).setIcon(R.drawable.print);
		overFlowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_SHARE, OPTION_MENU_ITEM_SHARE, getResources().getString(R.string.menu_share)).setIcon(R.drawable.share);
		overFlowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);

		configureMenuItem(overFlowMenu);

		this.menu = menu;

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Once the menu exists, the hardware menu key opens the overflow submenu instead of the
		// default panel.
		case KeyEvent.KEYCODE_MENU:
			if (menu != null) {
				menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_OVERFLOW_MENU);

				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Print uses displayContent, share uses the TextView text set from the same string, menu
		// replaces this screen with MenuActivity, and home acts as back; every item is reported
		// handled.
		switch (item.getItemId()) {
		case OPTION_MENU_ITEM_PRINT:
			print(WinningResultActivity.this, displayContent);
			break;
		case OPTION_MENU_ITEM_SHARE:
			sendShare(content.getText().toString());
			break;
		case OPTION_MENU_ITEM_MENU:
			Intent menuIntent = new Intent(WinningResultActivity.this, MenuActivity.class);
			startActivity(menuIntent);
			finish();
			break;
		case android.R.id.home:
			onBackPressed();
		}

		return true;
	}
}
