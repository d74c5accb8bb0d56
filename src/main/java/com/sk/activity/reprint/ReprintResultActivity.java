/*
 * Shows one order's receipt from Intent extras and offers print, share, void, rebuy and menu
 * entries in an overflow submenu. orderStatus decides the display: "1" shows the receipt as red
 * plain text, and any other status shows it in black with spans from applyReceiptSpans. The void
 * entry appears only for status "0". Rebuy and void run on worker threads through the
 * ResultActivity helpers, showing a progress dialog before the call and hiding it after.
 */
package com.sk.activity.reprint;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import com.cm88.R;
import com.sk.activity.MenuActivity;
import com.sk.activity.ResultActivity;
import com.sk.activity.bet.VoidPromtDialog;
import com.sk.utils.AlertDialogUtil;
import com.sk.utils.ProgressDialogUtil;
import com.sk.vo.ReceiptHolderVO;

public class ReprintResultActivity extends ResultActivity {
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_PRINT = 1;
	private static final int OPTION_MENU_ITEM_SHARE = 2;
	private static final int OPTION_MENU_ITEM_VOID = 3;
	private static final int OPTION_MENU_ITEM_REBUY = 4;
	private static final int OPTION_MENU_ITEM_MENU = 5;

	private TextView content;
	private String orderId;
	private String receipt;
	protected String orderEntry;
	protected String orderStatus;
	protected String orderCurrency;
	protected String selectedUsername;
	private ReceiptHolderVO receiptHolderVO;

	private void initComponent() {
		content = (TextView) findViewById(R.id.tw_receipt);
		// Every extra is read as a Serializable String; with no receiptContent, the TextView is
		// left as the layout defines it.
		receipt = (String) getIntent().getSerializableExtra("receiptContent");
		selectedUsername = (String) getIntent().getSerializableExtra("selectedUsername");
		orderId = (String) getIntent().getSerializableExtra("orderId");
		orderEntry = (String) getIntent().getSerializableExtra("orderEntry");
		orderStatus = (String) getIntent().getSerializableExtra("orderStatus");
		orderCurrency = (String) getIntent().getSerializableExtra("currency");
		receiptHolderVO = new ReceiptHolderVO(receipt);

		if (receipt != null) {
			// Status "1" gets red plain text; any other status, including null, gets black text
			// with spans.
			if ("1".equals(orderStatus)) {
				content.setTextColor(Color.parseColor(getResources().getString(R.color.red)));
				content.setText(receiptHolderVO.getDisplayReceiptContent());
			} else {
				content.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
				applyReceiptSpans(receiptHolderVO, content, selectedUsername, orderId);
			}
		}
		// Void is enabled only for status "0"; onCreateOptionsMenu and onOptionsItemSelected both
		// read this flag.
		setEnableVoidMenu("0".equals(orderStatus));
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
		// The title comes from the caller's viewTitle extra and falls back to view_reprint.
		setTitle(getIntent().getIntExtra("viewTitle", R.string.view_reprint));

		initComponent();
		initComponentListener();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sk.activity.ResultActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps repeated calls from adding the submenu twice.
		menu.clear();
		SubMenu subMenu1 = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, /* itemId */
		0, /* order */
		getResources().getString(R.string.menu_title_exit));

		subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_PRINT, /* itemId */
		1, /* order */
		getResources().getString(R.string.menu_print)).setIcon(R.drawable.print);

		subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_SHARE, /* itemId */
		2, /* order */
		getResources().getString(R.string.menu_share)).setIcon(R.drawable.share);

		// The void entry is left out unless status "0" enabled it.
		if (isEnableVoidMenu()) {
			subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_VOID, /* itemId */
			3, /* order */
			getResources().getString(R.string.menu_void)).setIcon(R.drawable.trash_can);
		}

		subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_REBUY, /* itemId */
		4, /* order */
		getResources().getString(R.string.menu_rebuy)).setIcon(R.drawable.rebuy);

		subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, /* itemId */
		5, /* order */
		getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);

		configureMenuItem(subMenu1);

		this.menu = menu;

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCoode, KeyEvent event) {
		if (keyCoode == KeyEvent.KEYCODE_MENU && menu != null) {
			menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU);
			return true;
		}

		return super.onKeyUp(keyCoode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case OPTION_MENU_ITEM_REBUY:
				performRebuy();
				break;
			case OPTION_MENU_ITEM_VOID:
				// Checked again on selection, so a void request while voiding is disabled shows
				// error_cannot_void instead of the confirm prompt.
				if (!isEnableVoidMenu()) {
					AlertDialogUtil.showAlertDialog(ReprintResultActivity.this, R.string.alert_dialog_title, R.string.error_cannot_void);
				} else {
					new VoidPromtDialog(this, R.string.confirm_dialog_title, R.string.label_confirm_void_order).show();
				}

				break;
			case OPTION_MENU_ITEM_PRINT:
				// Print and share take the TextView's current text, so after a void the voided
				// receipt.
				print(ReprintResultActivity.this, content.getText().toString());
				break;
			case OPTION_MENU_ITEM_SHARE:
				String receipt = content.getText().toString();
				sendShare(receipt);
				break;

			case OPTION_MENU_ITEM_MENU:
				startActivity(new Intent(this, MenuActivity.class));
				this.finish();
				break;

			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Runs the four-argument performRebuy helper on a worker with the order's entry and currency;
	 * the progress dialog is hidden once it returns.
	 */
	public void performRebuy() {
		ProgressDialogUtil.show(ReprintResultActivity.this, "", getResources().getString(R.string.label_waiting));
		new Thread(new Runnable() {
			@Override
			public void run() {
				performRebuy(ReprintResultActivity.this, selectedUsername, orderEntry, orderCurrency);
				ProgressDialogUtil.hide();
			}
		}).start();
	}

	/**
	 * Passes the content TextView together with the user and order id to the void helper, and
	 * hides the progress dialog after it returns.
	 */
	public void performVoid() {
		ProgressDialogUtil.show(ReprintResultActivity.this, "", getResources().getString(R.string.label_waiting));
		new Thread(new Runnable() {
			@Override
			public void run() {
				performVoid(ReprintResultActivity.this, content, selectedUsername, orderId);
				ProgressDialogUtil.hide();
			}
		}).start();
	}
}
