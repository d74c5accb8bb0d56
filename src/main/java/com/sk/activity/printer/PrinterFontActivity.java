/*
 * Lets the user choose one of three printer font sizes and save that choice. The radio group is
 * preselected from ApplicationData's font type, where 0, 1 and 2 map to normal, double and super
 * double. Submit stores the checked button's position in the group, both in the "cm_1.0.0"
 * preferences and in ApplicationData. An overflow submenu, which the hardware menu key also opens,
 * leads to MenuActivity.
 */
package com.sk.activity.printer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.utils.ApplicationData;

public class PrinterFontActivity extends BaseActivity {

	private static final String TAG = "PrinterFontActivity";
	private Button btnSubmit;
	private RadioGroup radioFontGroup;
	
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;
	
	private void initComponents() {

		radioFontGroup = (RadioGroup) findViewById(R.id.rdg_font);

		
		int printerFontType = ApplicationData.getInstance().getPrinterFontType();

		// Any other stored value matches no branch, so no button is checked here.
		if (printerFontType == 0) {
			radioFontGroup.check(R.id.rd_normal);
		} else if (printerFontType == 1) {
			radioFontGroup.check(R.id.rd_double);
		} else if (printerFontType == 2) {
			radioFontGroup.check(R.id.rd_super_double);
		}

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the child index, not the view id. It equals 0, 1 or 2 only while the three
				// buttons are the group's first children in that order. With nothing checked, the
				// id is -1, findViewById returns null and indexOfChild gives -1, which is then
				// saved.
				int selectedIndex = radioFontGroup.indexOfChild(findViewById(radioFontGroup.getCheckedRadioButtonId()));

				savePrinterFontSetting(selectedIndex);
				Log.d(TAG, "selectedIndex : " + selectedIndex);
				Toast.makeText(PrinterFontActivity.this, R.string.message_printer_font_saved, Toast.LENGTH_SHORT).show();
			}

		});
		
		enableHomeAsUp();
	}

	private void savePrinterFontSetting(int fontType) {
		SharedPreferences settings = getSharedPreferences("cm_1.0.0", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("printerFontType", fontType);
		editor.commit();
		
		ApplicationData.getInstance().setPrinterFontType(fontType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_font_setting);
		setTitle(R.string.view_printerFont_setting);
		initComponents();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		
		// The submenu's item id, 0, is the one onKeyUp triggers so that the menu key opens it.
		SubMenu subMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, Menu.NONE, getResources().getString(R.string.menu_title_exit));
		MenuItem subMenuItem = subMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, Menu.FIRST, getResources().getString(R.string.menu_menu));
		subMenuItem.setIcon(R.drawable.menu);
		
		configureMenuItem(subMenu);
		
		// Kept so onKeyUp can open the submenu; before the menu is created, the key falls through
		// to the default handling.
		this.menu = menu;
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU: {
				if (menu != null) {
					menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU , 0);
					
					return true;
				}
			}
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case OPTION_MENU_ITEM_MENU: {
				Intent intent = new Intent(this, MenuActivity.class);
				startActivity(intent);
				// finish removes this screen, so going back from MenuActivity does not return
				// here.
				finish();
				break;
			}
			
			case android.R.id.home: {
				onBackPressed();
				break;
			}
		}
		
		// Reports every item as handled, including ids neither case matches.
		return true;
	}
}
