/*
 * Shows bet statistic report text passed in by BetStatisticActivity and offers print, share and
 * return-to-main-menu actions from an overflow submenu. The text arrives in the "displayResult"
 * Intent extra, is read once in initComponent, and is kept both in displayContent and in the
 * TextView.
 */
package com.sk.activity.statistic;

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

public class BetStatisticResultActivity extends ResultActivity {

	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_PRINT = Menu.FIRST;
	private static final int OPTION_MENU_ITEM_SHARE = Menu.FIRST << 1;
	/**
	 * With Menu.FIRST being 1, print, share and menu get IDs 1, 2 and 3 (1 << 1 | 1 = 3), and the
	 * submenu is 0. The IDs double as order values.
	 */
	private static final int OPTION_MENU_ITEM_MENU = Menu.FIRST << 1 | Menu.FIRST;

	private TextView content;

	private String displayContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		setTitle(R.string.view_bet_statistic);

		initComponent();
		initComponentListener();
	}

	private void initComponent() {
		content = (TextView) findViewById(R.id.tw_receipt);
		// BetStatisticActivity stores the extra as a String, which is Serializable, so the cast
		// holds. If the extra is absent, displayContent is null.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing avoids a duplicate submenu when the menu is built again.
		menu.clear();
		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_OVERFLOW_MENU,
				getResources().getString(R.string.menu_title_exit));
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_PRINT, OPTION_MENU_ITEM_PRINT, getResources().getString(R.string.menu_print)).setIcon(
				R.drawable.print);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_SHARE, OPTION_MENU_ITEM_SHARE, getResources().getString(R.string.menu_share)).setIcon(
				R.drawable.share);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, getResources().getString(R.string.menu_menu)).setIcon(
				R.drawable.menu);

		configureMenuItem(overflowMenu);
		// Kept in the inherited field for onKeyUp below.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Until the menu is stored, the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_MENU && this.menu != null) {
			menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU, 0);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case OPTION_MENU_ITEM_PRINT:
			// Print sends the stored report string, while share sends the TextView's current text;
			// both come from the same extra.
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
		}
		// True is returned for all items, so unhandled IDs are not passed to the superclass.
		return true;
	}
}
