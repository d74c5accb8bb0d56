/*
 * Shows the text passed in the displayResult extra and offers print, share and return-to-menu
 * actions from an overflow submenu. initComponent reads the extra into displayContent and into the
 * TextView. onOptionsItemSelected then prints displayContent, shares the TextView's current text,
 * or opens MenuActivity and finishes. The hardware menu key opens the submenu just as on the
 * search screen, but up here acts like back.
 */
package com.sk.activity.means;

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

public class MeansResultActivity extends ResultActivity  {
	private final static int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private final static int OPTION_MENU_ITEM_PRINT = 1;
	private final static int OPTION_MENU_ITEM_SHARE = 2;
	private final static int OPTION_MENU_ITEM_MENU = 3;
	private final static int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private TextView content;
	private String displayContent;
	private void initComponent() {
		content = (TextView)findViewById(R.id.tw_receipt);
		// The extra is the String that MeansActivity put under "displayResult"; if it is absent,
		// displayContent is null.
		displayContent = (String)getIntent().getSerializableExtra("displayResult");
		content.setText(displayContent);
		enableHomeAsUp();
	}
	
	private void initComponentListener() {
		
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		setTitle(R.string.view_means);
		initComponent();
		initComponentListener();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first means that rebuilding the menu does not add a second submenu.
		menu.clear();
		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));
		// The order values 1 to 3 place print, share and menu in that sequence inside the submenu.
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_PRINT, 1, getResources().getString(R.string.menu_print)).setIcon(R.drawable.print);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_SHARE, 2, getResources().getString(R.string.menu_share)).setIcon(R.drawable.share);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, 3, getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);
		
		configureMenuItem(overflowMenu);
		
		this.menu = menu;

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Hardware menu key opens the overflow submenu
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menu != null) {
				menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU, 0);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case OPTION_MENU_ITEM_PRINT:	
				// Print uses the stored extra, while share reads the TextView. Nothing in this
				// class changes the view after initComponent, so both hold the same text.
				print(MeansResultActivity.this, displayContent);
				break;
			case OPTION_MENU_ITEM_SHARE:	
				sendShare(content.getText().toString());
				break;
			case OPTION_MENU_ITEM_MENU:
				startActivity(new Intent(this, MenuActivity.class));
				finish();
				break;
			case android.R.id.home:
				// Up acts as back here, returning to the previous screen instead of navigating to
				// MenuActivity.
				onBackPressed();
				break;
			default:
				break;
		}
		return true;
	}
}
