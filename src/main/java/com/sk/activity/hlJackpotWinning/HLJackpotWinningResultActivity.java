/*
 * Shows a report string passed by the caller under the displayResult extra. It offers print, share
 * and a jump to the main menu from an overflow submenu. initComponent fills the text view once at
 * creation. The menu handlers then reuse that same content: print takes the stored string and
 * share takes the view's text.
 */
package com.sk.activity.hlJackpotWinning;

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

/**
 * This activity provides the HL jackpot winning result facility.
 *
 */
public class HLJackpotWinningResultActivity extends ResultActivity {
	/**
	 * Id 0 is the overflow submenu itself, which the menu key opens; ids 1 to 3 are the items
	 * inside it, matched in onOptionsItemSelected.
	 */
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_PRINT = 1;
	private static final int OPTION_MENU_ITEM_SHARE = 2;
	private static final int OPTION_MENU_ITEM_MENU = 3;
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;

	private TextView content;
	private String displayContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		setTitle(R.string.view_hlJackpotWinning);
		
		initComponent();
		initComponentListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		String MENU_TITLE_EXIT = getResources().getString(R.string.menu_title_exit);
		String MENU_PRINT = getResources().getString(R.string.menu_print);
		String MENU_SHARE = getResources().getString(R.string.menu_share);
		String MENU_MENU = getResources().getString(R.string.menu_menu);

		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_OVERFLOW_MENU, MENU_TITLE_EXIT);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_PRINT, OPTION_MENU_ITEM_PRINT, MENU_PRINT).setIcon(R.drawable.print);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_SHARE, OPTION_MENU_ITEM_SHARE, MENU_SHARE).setIcon(R.drawable.share);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, MENU_MENU).setIcon(R.drawable.menu);
		configureMenuItem(overflowMenu);

		// Stored so the menu key can open the overflow; while it is null, onKeyUp defers to the
		// parent.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_MENU && this.menu!=null) {
    		this.menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU, 0);
    		return true;
    	} else {
    		return super.onKeyUp(keyCode, event);
    	}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case OPTION_MENU_ITEM_PRINT:
			print(this, displayContent);
			break;
		case OPTION_MENU_ITEM_SHARE:
			// Share reads the view's text, which holds the same string that print takes from
			// displayContent.
			sendShare(content.getText().toString());
			break;
		case OPTION_MENU_ITEM_MENU:
			startActivity(new Intent(this, MenuActivity.class));
			// finish drops this screen, so it is not left under the menu.
			finish();
			break;
		default:
			break;
		}

		return true;
	}
	

	private void initComponent() {
		content = (TextView) this.findViewById(R.id.tw_receipt);
		Intent intent = getIntent();
		// The caller puts this extra as a String, so the cast holds; the text view is filled once
		// here and not refreshed afterwards.
		displayContent = (String)intent.getSerializableExtra("displayResult");
		content.setText(displayContent);
		
		enableHomeAsUp();
	}

	private void initComponentListener() {
	}


	/**
	 * Left empty, so any result delivered to this activity is ignored instead of reaching the
	 * parent's handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { }

}
