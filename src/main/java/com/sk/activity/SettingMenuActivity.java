/*
 * Builds the settings submenu by handing the shared menu base class six entries, each pairing a
 * resource title and description with an icon and the activity it opens. It also sets the screen
 * title and enables the action bar up button. The up button returns to the main menu.
 */
package com.sk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.cm88.R;
import com.sk.activity.account.AccountManagementActivity;
import com.sk.activity.model.MenuModel;
import com.sk.activity.printer.DiscoverDevicesActivity;
import com.sk.activity.printer.PrinterFontActivity;
import com.sk.activity.profile.BetCustomizeActivity;
import com.sk.activity.profile.ChangePasswordActivity;
import com.sk.activity.profile.UserSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingMenuActivity extends MenuActivity {

	/**
	 * Entries are added in display order, and each title and description comes from string
	 * resources. The bet customize entry passes an extra false argument to MenuModel, which the
	 * other five entries leave out.
	 */
	@Override
	protected List<MenuModel> createMenuModels() {
		List<MenuModel> rtn = new ArrayList<MenuModel>();
		rtn.add(new MenuModel(getResources().getString(
				R.string.submenu_title_printerSetting), getResources()
				.getString(R.string.submenu_desc_printerSetting),
				R.drawable.printer, DiscoverDevicesActivity.class));
		rtn.add(new MenuModel(getResources().getString(
				R.string.submenu_title_printer_fontSetting), getResources()
				.getString(R.string.submenu_desc_printer_fontSetting),
				R.drawable.printer_1, PrinterFontActivity.class));
		rtn.add(new MenuModel(getResources().getString(
				R.string.submenu_title_change_password), getResources()
				.getString(R.string.submenu_desc_change_password),
				R.drawable.lock, ChangePasswordActivity.class));
		rtn.add(new MenuModel(getResources().getString(
				R.string.submenu_title_betCustomize), getResources()
				.getString(R.string.submenu_desc_betCustomize),
				R.drawable.save, BetCustomizeActivity.class, false));
		rtn.add(new MenuModel(getResources().getString(
				R.string.submenu_title_account_management), getResources()
				.getString(R.string.submenu_desc_account_management),
				R.drawable.smile, AccountManagementActivity.class));
		rtn.add(new MenuModel(getResources().getString(
				R.string.submenu_title_user_settting), getResources()
				.getString(R.string.submenu_desc_user_settting),
				R.drawable.user_settings, UserSettingActivity.class));
		return rtn;
	}

	/**
	 * The title and up button are set only after super.onCreate, so the base activity is set up
	 * before they are applied.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.view_setting_menu);
		enableHomeAsUp();
	}

	/**
	 * Up starts MenuActivity and finishes this screen, so the submenu does not stay on the back
	 * stack. Every item, even one not handled here, is reported as consumed by returning true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			startActivity(new Intent(this, MenuActivity.class));
			finish();
			break;
		default:
			break;
		}
		return true;
	}
}
