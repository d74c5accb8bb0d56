/*
 * Shows void-history receipts one per page in a ViewPager and pages through server result pages by
 * adding loading slots before and after the records. Swiping onto a loading slot moves the server
 * page index in receiptMasterVO and starts a background fetch built by
 * constructPerformSearchParam. The handler registered in initComponent then parses the response
 * into the same receiptMasterVO and rebuilds the pager, or restores the index on failure. The
 * options menu steps the pager and shares, prints or rebuys whichever record receiptMasterVO marks
 * as current.
 */
package com.sk.activity.voidhistory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm88.R;
import com.sk.activity.MenuActivity;
import com.sk.transformer.ReceiptResultTransformer;
import com.sk.utils.Constants;
import com.sk.utils.HtmlUtil;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.vo.ReceiptHolderVO;
import com.sk.vo.ReceiptMasterVO;
import com.sk.vo.ReceiptMasterVO.SearchActionMode;
import com.sk.vo.ReceiptVO;
import com.sk.vo.VoidHistorySearchCriteriaVO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class VoidHistoryResultActivity extends HistoryActivity {

	private static final String TAG = "VoidHistoryResultActivity";

	/**
	 * Shared by the UI thread and the fetch threads; holds the records, the current record index,
	 * the server page index and the pending search mode.
	 */
	private ReceiptMasterVO<VoidHistorySearchCriteriaVO> receiptMasterVO;

	private ViewPager viewPager;

	private TextView lblPage;

	/**
	 * Set by the adapter's setPrimaryItem to the page view the pager treats as primary.
	 */
	private View currentView;

	/**
	 * Each item constant is used as both the menu item id and its order, so the values also fix
	 * the menu layout.
	 */
	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;

	private static final int OPTION_MENU_ITEM_PREVIOUS = 0;

	private static final int OPTION_MENU_ITEM_NEXT = 1;

	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 2;

	private static final int OPTION_MENU_ITEM_REBUY = 3;

	private static final int OPTION_MENU_ITEM_PRINT = 4;

	private static final int OPTION_MENU_ITEM_SHARE = 5;

	private static final int OPTION_MENU_ITEM_MENU = 6;

	private Handler voidHistoryResultHanlder = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Void History Result Activity Handler");
			// On success, `response` is parsed into receiptMasterVO, which replaces the record
			// list before the pager is rebuilt.
			if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				new ReceiptResultTransformer()
						.parseResult(receiptMasterVO, response);

				// After a backward fetch the pager lands on the last record of the new page;
				// getLastRecPageIndex gives its pager position.
				if (SearchActionMode.PREVIOUS.equals(receiptMasterVO
						.getSearchActionMode())) {
					// Move to the very last index of the previous search
					receiptMasterVO
							.setCurrentRecIndex(receiptMasterVO
									.getMaxRecIndex() - 1);
					// The old page views are removed before a new adapter is set, because the
					// adapter count is fixed when each adapter is made.
					viewPager.removeAllViews();
					viewPager.setAdapter(new CustomPagerAdapter());
					viewPager.setCurrentItem(receiptMasterVO
							.getLastRecPageIndex());
				} else if (SearchActionMode.NEXT.equals(receiptMasterVO
						.getSearchActionMode())) {
					// Move to the very first index of the next search
					receiptMasterVO.setCurrentRecIndex(0);
					viewPager.removeAllViews();
					viewPager.setAdapter(new CustomPagerAdapter());
					// Position 1 is the first record when a dummy first page sits at position 0.
					viewPager.setCurrentItem(1);
				}

				// Cleared so the mode describes only a fetch still in flight.
				receiptMasterVO.setSearchActionMode(SearchActionMode.NORMAL);

				// To Refresh button state
				supportInvalidateOptionsMenu();
			} else {
				// On failure the screen returns to the record it showed: after a failed NEXT the
				// server page index is stepped back one, the record index goes to the last record,
				// and the pager moves one position left; after a failed PREVIOUS the index is
				// stepped forward again, to the first record, one position right.
				boolean previous = SearchActionMode.PREVIOUS.equals(receiptMasterVO
						.getSearchActionMode());
				if (previous) {
					receiptMasterVO.gotoNextServerPageIndex();
					receiptMasterVO.setCurrentRecIndex(0);
				} else {
					receiptMasterVO.gotoPreviousServerPageIndex();
					receiptMasterVO.setCurrentRecIndex(receiptMasterVO
							.getMaxRecIndex() - 1);
				}
				showAlertDialog(VoidHistoryResultActivity.this,
						R.string.alert_dialog_title, msg.getData().getString(
								"errorMsg"));
				// Moving the pager off the loading slot fires onPageSelected for a real record,
				// which sets the record index and page label again.
				viewPager.setCurrentItem(viewPager.getCurrentItem()
						+ (previous ? 1 : -1));
			}
		}

	};

	/**
	 * Builds the fetch parameters from the saved search criteria; callers move the server page
	 * index first, so "idx" names the page being fetched.
	 */
	private Map<String, String> constructPerformSearchParam() {
		VoidHistorySearchCriteriaVO criteria = receiptMasterVO
				.getSearchCriteriaVO();
		Map<String, String> apiParamMap = new HashMap<String, String>();
		apiParamMap.put("pid", criteria.getSelectedUserName());
		// The date goes under "dd" only in DRAW_DATE mode; any other mode, including null, sends
		// it under "bd".
		if ("DRAW_DATE".equals(criteria
				.getSelectedDrawBetDateMode())) {
			apiParamMap.put("dd", StringUtil.urlEncode(criteria
					.getSelectedDrawBetDate()));
		} else {
			apiParamMap.put("bd", StringUtil.urlEncode(criteria
					.getSelectedDrawBetDate()));
		}
		apiParamMap.put("crc", criteria.getSelectedCurrency());
		apiParamMap.put("idx", String.valueOf(receiptMasterVO
				.getCurrentServerPageIndex()));
		// Always sent as the fixed value "1".
		apiParamMap.put("vr", "1");
		return apiParamMap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_result);
		setTitle(R.string.view_void_history);
		// Must run before initComponent, which reads receiptMasterVO immediately.
		initParams();
		initComponent();
		initComponentListener();
	}

	private void initParams() {
		// The launching intent must carry the master VO under "receiptMasterVO"; without it
		// initComponent fails on a null reference.
		receiptMasterVO = (ReceiptMasterVO<VoidHistorySearchCriteriaVO>) getIntent()
				.getSerializableExtra("receiptMasterVO");
	}

	private void initComponent() {

		lblPage = (TextView) findViewById(R.id.lbl_page);
		// The "1 / total" label is shown only when there is at least one record; otherwise it
		// keeps its layout visibility.
		if (receiptMasterVO.getMaxRecIndex() > 0) {
			lblPage.setText(" 1 / "
					+ String.valueOf(receiptMasterVO.getTotalPage()));
			lblPage.setVisibility(View.VISIBLE);
		}

		setHistoryHandler(voidHistoryResultHanlder);

		CustomPagerAdapter adapter = new CustomPagerAdapter();
		viewPager = (ViewPager) findViewById(R.id.vpg_panel);
		viewPager.setAdapter(adapter);

		// Starts on the first real record, skipping a leading loading slot.
		viewPager.setCurrentItem(receiptMasterVO.hasDummyFirstPage() ? 1 : 0);

		// Attached after the initial setCurrentItem, so that first positioning does not run the
		// fetch logic.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Check If it is dummy for search
				Thread thread;
				// The mode and the server page index are set on the UI thread before the worker
				// reads them in constructPerformSearchParam.
				if (receiptMasterVO.isIndexDummyFirstPage(index)) {
					// Perform search for previous
					receiptMasterVO.setSearchActionMode(SearchActionMode.PREVIOUS);
					receiptMasterVO.gotoPreviousServerPageIndex();
					lblPage.setVisibility(View.INVISIBLE);
					ProgressDialogUtil.show(VoidHistoryResultActivity.this, "",
							getResources().getString(R.string.label_waiting));
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Only the backward fetch waits 2000 ms before loading; an
								// interrupt is logged and the load still runs.
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							loadVoidHistory(constructPerformSearchParam());
							ProgressDialogUtil.hide();
						}
					});

				} else if (receiptMasterVO.isIndexDummyLastPage(index)) {
					// Perform search for next
					receiptMasterVO.setSearchActionMode(SearchActionMode.NEXT);
					receiptMasterVO.gotoNextServerPageIndex();
					lblPage.setVisibility(View.INVISIBLE);
					ProgressDialogUtil.show(VoidHistoryResultActivity.this, "",
							getResources().getString(R.string.label_waiting));
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							loadVoidHistory(constructPerformSearchParam());
							ProgressDialogUtil.hide();
						}
					});

				} else {
					receiptMasterVO.setSearchActionMode(SearchActionMode.NORMAL);
					// Maps pager position to record index by removing the leading slot; for
					// example, with a dummy first page, position 3 gives record index 2.
					receiptMasterVO
							.setCurrentRecIndex(index
									- (receiptMasterVO.hasDummyFirstPage() ? 1
											: 0));
					lblPage.setText(String.valueOf(receiptMasterVO
							.getCurrentDisplayPage())
							+ " / "
							+ String.valueOf(receiptMasterVO.getTotalPage()));
					lblPage.setVisibility(View.VISIBLE);
					// To Refresh button state
					supportInvalidateOptionsMenu();
					// The early return leaves `thread` unassigned in this branch, which Java
					// accepts only because thread.start() is never reached here.
					return;
				}
				thread.start();
			}

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

		});
		enableHomeAsUp();
	}

	/**
	 * Serves one view per position, with loading text at the dummy slots and receipt text
	 * elsewhere, from the receiptMasterVO as it is when each page is built.
	 */
	private class CustomPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(View collection, int position) {

			LayoutInflater inflater = (LayoutInflater) collection.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View viewItem = inflater.inflate(R.layout.textview_content, null);
			TextView tv = (TextView) viewItem
					.findViewById(R.id.textView_content);

			String content = "";

			// Loading slots only show placeholder text; the fetch itself is started from
			// onPageSelected.
			if (receiptMasterVO.isIndexDummyFirstPage(position)
					|| receiptMasterVO.isIndexDummyLastPage(position)) {
				content = getResources().getString(R.string.label_loading);
				tv.setText(content);
			} else {
				int index = receiptMasterVO.hasDummyFirstPage() ? position - 1
						: position;
				ReceiptVO receiptVO = receiptMasterVO.getReceiptVOList().get(
						index);
				// Leading whitespace is stripped from the receipt text before ReceiptHolderVO
				// formats it.
				ReceiptHolderVO receiptHolderVO = new ReceiptHolderVO(
						StringUtils.stripStart(receiptVO.getReceiptContent(), null));

				// Voided receipts are drawn as plain red text; the others go through
				// applyReceiptSpans with their username and bet order id.
				if (receiptVO.isVoided()) {
					tv.setTextColor(Color.RED);
					content = receiptHolderVO.getDisplayReceiptContent();
					tv.setText(content);
				} else {
					applyReceiptSpans(receiptHolderVO, receiptVO, tv,
							receiptVO.getUsername(), receiptVO.getBetOrderId());
				}
			}
			tv.refreshDrawableState();
			((ViewPager) collection).addView(viewItem);

			return viewItem;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);

		}

		// Taken when the adapter is made: a fetch moves the server page index (and so the dummy
		// slots) before its page arrives and a new adapter is set.
		private final int count = receiptMasterVO.getPageAdapterCount();

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check, because instantiateItem returns the page view itself as its key.
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no saved state of its own.
			return null;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			currentView = (View) object;
		}
	}

	public String formatReceiptContent(String text) {
		String val = HtmlUtil.convertToHtmlLineBreak(text);
		// Removes a single trailing "%" only if present; text without one is unchanged.
		val = StringUtils.removeEnd(val, "%");

		return val;
	}

	private void initComponentListener() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Clear is necessary for programmatically created menu
		menu.clear();
		MenuItem prev;
		// Previous is disabled only on server page 1 or below while the pager is at position 0;
		// for example, page index 1 at item 0 shows the grey icon. Next stays enabled in every
		// case.
		if (receiptMasterVO.getCurrentServerPageIndex() <= 1
				&& viewPager.getCurrentItem() == 0) {
			prev = menu.add(OPTION_OVERFLOW_MENU_GROUP_ID,
					OPTION_MENU_ITEM_PREVIOUS, OPTION_MENU_ITEM_PREVIOUS,
					R.string.menu_previous)
					.setIcon(R.drawable.arrow_previous_disabled)
					.setEnabled(false);
		} else {
			prev = menu.add(OPTION_OVERFLOW_MENU_GROUP_ID,
					OPTION_MENU_ITEM_PREVIOUS, OPTION_MENU_ITEM_PREVIOUS,
					R.string.menu_previous).setIcon(
					R.drawable.arrow_previous_enabled);
		}
		prev.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem next = menu.add(OPTION_OVERFLOW_MENU_GROUP_ID,
				OPTION_MENU_ITEM_NEXT, OPTION_MENU_ITEM_NEXT,
				R.string.menu_next)
				.setIcon(R.drawable.arrow_next_enabled);
		next.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID,
				OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_OVERFLOW_MENU,
				getResources().getString(R.string.menu_title_exit));
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_REBUY,
				OPTION_MENU_ITEM_REBUY, getResources()
						.getString(R.string.menu_rebuy)).setIcon(
				R.drawable.rebuy);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_PRINT,
				OPTION_MENU_ITEM_PRINT, getResources().getString(
						R.string.menu_print)).setIcon(R.drawable.print);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_SHARE,
				OPTION_MENU_ITEM_SHARE, getResources()
						.getString(R.string.menu_share)).setIcon(
				R.drawable.share);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU,
				OPTION_MENU_ITEM_MENU, getResources()
						.getString(R.string.menu_menu)).setIcon(
				R.drawable.menu);

		configureMenuItem(overflowMenu);

		// Kept so onKeyUp can open the overflow submenu; supportInvalidateOptionsMenu rebuilds
		// this whole menu.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// The hardware menu key opens the overflow submenu, but only after a menu has been
		// created.
		if (keyCode == KeyEvent.KEYCODE_MENU && this.menu != null) {
			this.menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU, 0);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case OPTION_MENU_ITEM_NEXT:
			// The Next and Previous buttons only move the pager; onPageSelected then decides
			// whether a fetch is needed, so stepping onto a loading slot fetches just as a swipe
			// would.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			break;
		case OPTION_MENU_ITEM_PREVIOUS:
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			break;
		case OPTION_MENU_ITEM_SHARE:
			// Share and print both use the record at getCurrentRecIndex, rendered the same way as
			// on screen.
			ReceiptVO receiptVO = receiptMasterVO.getReceiptVOList().get(
					receiptMasterVO.getCurrentRecIndex());

			String shareContent = new ReceiptHolderVO(StringUtils.stripStart(
					receiptVO.getReceiptContent(), null))
					.getDisplayReceiptContent();
			sendShare(shareContent);

			break;
		case OPTION_MENU_ITEM_PRINT:
			ReceiptVO receiptVOLocal = receiptMasterVO.getReceiptVOList().get(
					receiptMasterVO.getCurrentRecIndex());

			String printContent = new ReceiptHolderVO(StringUtils.stripStart(
					receiptVOLocal.getReceiptContent(), null))
					.getDisplayReceiptContent();
			print(this, printContent);
			break;
		case OPTION_MENU_ITEM_REBUY:
			performRebuy();
			break;
		case OPTION_MENU_ITEM_MENU:
			startActivity(new Intent(this, MenuActivity.class));
			finish();
			break;
		case android.R.id.home:
			// No break is present, so execution falls into default, which does nothing; every item
			// returns true.
			onBackPressed();
		default:
			break;
		}
		return true;
	}

	public void performRebuy() {
		ProgressDialogUtil.show(this, "",
				getResources().getString(R.string.label_waiting));

		// Currency, bet content and username are read on the UI thread before the worker starts,
		// so the rebuy uses the record shown at tap time even if the pager moves.
		ReceiptVO receiptVO = receiptMasterVO.getReceiptVOList().get(
				receiptMasterVO.getCurrentRecIndex());
		final String currency = receiptVO.getCurrency();
		final String betContent = receiptVO.getBetContent();
		final String username = receiptVO.getUsername();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Calls the inherited four-argument overload, not this method, and hides the
				// progress dialog when it returns.
				performRebuy(VoidHistoryResultActivity.this, username,
						betContent, currency);
				ProgressDialogUtil.hide();
			}
		}).start();

	}
}
