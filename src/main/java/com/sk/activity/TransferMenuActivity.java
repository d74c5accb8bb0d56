/*
 * Builds the wallet transfer submenu for the shared menu base class. It has three entries, for
 * cash transfer, withdrawal and transaction history, each with a resource title, description and
 * icon. The action bar up button returns to the main menu.
 */
package com.sk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.cm88.R;
import com.sk.activity.model.MenuModel;
import com.sk.activity.wallet.CashTransferActivity;
import com.sk.activity.wallet.TrxHistoryActivity;
import com.sk.activity.wallet.WithdrawalActivity;

import java.util.ArrayList;
import java.util.List;

public class TransferMenuActivity extends MenuActivity {

	/**
	 * Entries appear in the order they are added. Each one opens the activity class passed as its
	 * last argument.
	 */
	@Override
	protected List<MenuModel> createMenuModels() {
		List<MenuModel> rtn = new ArrayList<MenuModel>();
		rtn.add(new MenuModel(getResources().getString(
				R.string.submenu_title_transfer), getResources().getString(
				R.string.submenu_desc_transfer), R.drawable.transfer,
				CashTransferActivity.class));
		rtn.add(new MenuModel(getResources().getString(
				R.string.submenu_title_withdrawal), getResources().getString(
				R.string.submenu_desc_withdrawal), R.drawable.withdrawal,
				WithdrawalActivity.class));
		rtn.add(new MenuModel(getResources().getString(
				R.string.submenu_title_trx_history), getResources().getString(
				R.string.submenu_desc_trx_history), R.drawable.transfer_history,
				TrxHistoryActivity.class));
		return rtn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.view_transfer_menu);
		enableHomeAsUp();
	}

	/**
	 * Up starts MenuActivity and finishes this screen instead of popping the back stack. The
	 * method returns true for every item.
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
