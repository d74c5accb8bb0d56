/*
 * Shows bet history receipts one per page in a ViewPager, and fetches further server pages when
 * the user swipes onto a loading slot at either end. The receipt list, record index, server page
 * index and search action mode all live in the ReceiptMasterVO passed in the intent, and the page
 * listener, the options menu and the handler all read and change it. Swiping onto a dummy slot
 * sets PREVIOUS or NEXT mode, moves the server page index and starts a background search. The
 * inherited performSearch posts its outcome to the handler, which parses the response, rebuilds
 * the adapter and puts the mode back to NORMAL. Menu actions act on the record at the current
 * record index.
 */
package com.sk.activity.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.method.LinkMovementMethod;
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
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.cm88.R;
import com.sk.activity.MenuActivity;
import com.sk.activity.bet.VoidPromtDialog;
import com.sk.transformer.ReceiptResultTransformer;
import com.sk.utils.Constants;
import com.sk.utils.HtmlUtil;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.vo.BetHistorySearchCriteriaVO;
import com.sk.vo.ReceiptHolderVO;
import com.sk.vo.ReceiptMasterVO;
import com.sk.vo.ReceiptMasterVO.SearchActionMode;
import com.sk.vo.ReceiptVO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Network search and the shared response field come from HistoryActivity; dialogs, printing,
 * sharing, rebuy, void, span styling and the menu field are inherited from its superclasses.
 */
public class BetHistoryResultActivity extends HistoryActivity{

    private static final String TAG = "BetHistoryResultActivity";
    private ViewPager viewPager;
    private ReceiptMasterVO<BetHistorySearchCriteriaVO> receiptMasterVO;
    /**
     * Set by the adapter's setPrimaryItem to the page on screen; performVoid looks up the receipt
     * TextView in it, so it stays null until the pager has shown a page.
     */
    private View currentView;
    private TextView lblPage;
    /**
     * Menu item ids, also reused as order values in onCreateOptionsMenu;
     * OPTION_MENU_ITEM_OVERFLOW_MENU is also the id that the hardware menu key opens in onKeyUp.
     */
    private static final int OPTION_MENU_ITEM_PREVIOUS = 1;
    private static final int OPTION_MENU_ITEM_NEXT = 2;
    private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
    private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 3;
    private static final int OPTION_MENU_ITEM_REBUY = 4;
    private static final int OPTION_MENU_ITEM_VOID = 5;
    private static final int OPTION_MENU_ITEM_PRINT = 6;
    private static final int OPTION_MENU_ITEM_SHARE = 7;
    private static final int OPTION_MENU_ITEM_MENU = 8;

    /**
     * Built with the no-argument constructor during construction on the main thread, so messages
     * run there and may touch views even though performSearch posts them from worker threads;
     * success reads the response field that performSearch fills before posting.
     */
    private Handler betHistoryResultHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "Void History Result Activity Handler");

            if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
                ReceiptResultTransformer trans = new ReceiptResultTransformer();
                // Fills receiptMasterVO from the raw reply, so the record list now holds the newly
                // fetched server page.
                trans.parseResult(receiptMasterVO, response);

                if(SearchActionMode.PREVIOUS.equals(receiptMasterVO.getSearchActionMode())) {

                    // A PREVIOUS fetch came from swiping backwards, so the view lands on the last
                    // record of the fetched page.
                    receiptMasterVO.setCurrentRecIndex(receiptMasterVO.getMaxRecIndex() - 1);
                    // Old pages are dropped and a fresh adapter is set, because each adapter fixes
                    // its page count when it is created.
                    viewPager.removeAllViews();
                    viewPager.setAdapter(new CustomPagerAdapter());
                    viewPager.setCurrentItem(receiptMasterVO.getLastRecPageIndex());

                } else if (SearchActionMode.NEXT.equals(receiptMasterVO.getSearchActionMode())) {
                    receiptMasterVO.setCurrentRecIndex(0);
                    viewPager.removeAllViews();
                    viewPager.setAdapter(new CustomPagerAdapter());
                    // Item 1 is taken as the first record, one past the dummy first slot at
                    // position 0.
                    viewPager.setCurrentItem(1);
                }

                // Cleared so that a later failure is not read as a move in this fetch's direction.
                receiptMasterVO.setSearchActionMode(SearchActionMode.NORMAL);

                // Rebuilds the options menu so the Previous arrow and the rebuy and void entries
                // match the newly shown record.
                supportInvalidateOptionsMenu();
            } else {
                // On failure the screen returns to the record it showed: after a failed NEXT the
                // server page index is stepped back and the pager moves one item back off the
                // loading slot to the last record; after a failed PREVIOUS the index is stepped
                // forward again and the pager moves one item on to the first record.
                boolean previous = SearchActionMode.PREVIOUS.equals(receiptMasterVO.getSearchActionMode());
                if (previous) {
                    receiptMasterVO.gotoNextServerPageIndex();
                    receiptMasterVO.setCurrentRecIndex(0);
                } else {
                    receiptMasterVO.gotoPreviousServerPageIndex();
                    receiptMasterVO.setCurrentRecIndex(receiptMasterVO.getMaxRecIndex() - 1);
                }
                // The text comes from the errorMsg bundle key that performSearch sets on failure.
                showAlertDialog(BetHistoryResultActivity.this, R.string.alert_dialog_title, msg.getData().getString("errorMsg"));
                viewPager.setCurrentItem(viewPager.getCurrentItem() + (previous ? 1 : -1));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.receipt_result);

        setTitle(R.string.view_bet_history);
        // Order matters: initComponent reads receiptMasterVO, which initParams loads from the
        // intent.
        initParams();
        initComponent();
        initComponentListener();
    }

    /**
     * The empty body drops any result returned to this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Expects a serialized ReceiptMasterVO under the key "receiptMasterVO"; if it is missing the
     * field stays null and initComponent fails on its first call.
     */
    private void initParams() {
        receiptMasterVO = (ReceiptMasterVO<BetHistorySearchCriteriaVO>) getIntent().getSerializableExtra(
            "receiptMasterVO");
    }

    private void initComponent() {
        lblPage = (TextView) findViewById(R.id.lbl_page);
        // The label starts at "1" because the first real record is shown first; with no records
        // the label keeps the visibility set in the layout.
        if (receiptMasterVO.getMaxRecIndex() > 0) {
            //Has at least one record
            lblPage.setText(" 1 / " + String.valueOf(receiptMasterVO.getTotalPage()));
            lblPage.setVisibility(View.VISIBLE);
        }

        // Must be registered before any search runs, since performSearch posts to getHandler().
        setHandler(betHistoryResultHanlder);
        CustomPagerAdapter adapter = new CustomPagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.vpg_panel);
        viewPager.setAdapter(adapter);

        // When a dummy first page exists, position 0 is its loading slot, so the first record sits
        // at position 1.
        int firstPageIdx = 0;
        if (receiptMasterVO.hasDummyFirstPage()) {
            firstPageIdx = 1;
        }
        viewPager.setCurrentItem(firstPageIdx);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Reaching the dummy first slot means the user swiped back past the first loaded
                // record; the server page index is stepped back before the parameters are built,
                // so idx asks for the earlier page.
                if (receiptMasterVO.isIndexDummyFirstPage(position)) {
                    receiptMasterVO.setSearchActionMode(SearchActionMode.PREVIOUS);
                    receiptMasterVO.gotoPreviousServerPageIndex();
                    lblPage.setVisibility(View.INVISIBLE);
                    ProgressDialogUtil.show(BetHistoryResultActivity.this, "",
                        getResources().getString(R.string.label_waiting));
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException exception) {
                                exception.printStackTrace();
                            }
                            performSearch(receiptMasterVO.getSearchCriteriaVO().getSearchMode(),
                                constructPerformSearchParam());
                            // Runs only after performSearch returns, by which time the result
                            // message has already been posted.
                            ProgressDialogUtil.hide();
                        }
                    });
                    thread.start();
                } else if (receiptMasterVO.isIndexDummyLastPage(position)) {
                    receiptMasterVO.setSearchActionMode(SearchActionMode.NEXT);
                    receiptMasterVO.gotoNextServerPageIndex();
                    lblPage.setVisibility(View.INVISIBLE);
                    ProgressDialogUtil.show(BetHistoryResultActivity.this, "",
                        getResources().getString(R.string.label_waiting));
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            performSearch(receiptMasterVO.getSearchCriteriaVO().getSearchMode(),
                                constructPerformSearchParam());
                            ProgressDialogUtil.hide();
                        }
                    });
                    thread.start();
                } else {
                    receiptMasterVO.setSearchActionMode(SearchActionMode.NORMAL);
                    // Maps the pager position to a list index; for example, with a dummy first
                    // slot, position 3 is record index 2.
                    int dummyIdxCount = 0;
                    if (receiptMasterVO.hasDummyFirstPage()) {
                        dummyIdxCount = 1;
                    }
                    receiptMasterVO.setCurrentRecIndex(position - dummyIdxCount);

                    // Shows the page number of the current record out of the total, as worked out
                    // by receiptMasterVO.
                    lblPage.setText(String.valueOf(receiptMasterVO.getCurrentDisplayPage()) + " / "
                        + String.valueOf(receiptMasterVO.getTotalPage()));
                    lblPage.setVisibility(View.VISIBLE);

                    // The menu depends on the current record (void only while not voided), so it
                    // is rebuilt on every real page change.
                    supportInvalidateOptionsMenu();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        enableHomeAsUp();
    }

    private void initComponentListener() {
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {

        // The menu is built from scratch each time supportInvalidateOptionsMenu is called, so
        // earlier items must be cleared.
        menu.clear();

        // Previous is disabled only on server page 1 or lower while pager item 0 is shown; in
        // every other case a step back reaches either an earlier record or the dummy slot that
        // triggers a fetch.
        if(receiptMasterVO.getCurrentServerPageIndex() <= 1 && viewPager.getCurrentItem() == 0) {
            MenuItem previousMenu =
                    menu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_PREVIOUS, 1, R.string.menu_previous)
                            .setIcon(R.drawable.arrow_previous_disabled)
                            .setEnabled(false);
            previousMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            MenuItem previousMenu =
                    menu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_PREVIOUS, 1, R.string.menu_previous)
                            .setIcon(R.drawable.arrow_previous_enabled);
            previousMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        // Next is always enabled; stepping past the last record relies on a dummy last slot to
        // fetch more.
        MenuItem nextMenu =
                menu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_NEXT, 2, R.string.menu_next)
                        .setIcon(R.drawable.arrow_next_enabled);
        nextMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        SubMenu subMenu1 = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, 3,
                getResources().getString(R.string.menu_title_exit));
        // The current record decides the submenu: rebuy needs a record, and void also needs it not
        // yet voided; get throws if the current index is outside the list.
        ReceiptVO rebuyOrVoidVO = receiptMasterVO.getReceiptVOList().get(receiptMasterVO.getCurrentRecIndex());
        if (rebuyOrVoidVO != null) {
            subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_REBUY, 4,
                    getResources().getString(R.string.menu_rebuy)).setIcon(R.drawable.rebuy);
        }
        if (rebuyOrVoidVO != null && !rebuyOrVoidVO.isVoided()) {
            subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_VOID, 5,
                    getResources().getString(R.string.menu_void)).setIcon(R.drawable.trash_can);
        }
        subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_PRINT, 6,
                getResources().getString(R.string.menu_print)).setIcon(R.drawable.print);
        subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_SHARE, 7,
                getResources().getString(R.string.menu_share)).setIcon(R.drawable.share);
        subMenu1.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, 8,
                getResources().getString(R.string.menu_menu)).setIcon(R.drawable.menu);
        // Called after all items are added, so it sees the complete submenu.
        configureMenuItem(subMenu1);

        // Kept so that onKeyUp can open the overflow submenu.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the overflow submenu instead of the default panel; before
        // the menu has been built, the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && menu != null) {
            menu.performIdentifierAction(OPTION_MENU_ITEM_OVERFLOW_MENU, 0);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case OPTION_MENU_ITEM_PREVIOUS:
                // Previous and Next only move the pager; onPageSelected does the loading and the
                // index updates, including fetches at the dummy slots.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                return true;
            case OPTION_MENU_ITEM_NEXT:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                return true;
            case OPTION_MENU_ITEM_REBUY:
                performRebuy();
                return true;
            case OPTION_MENU_ITEM_VOID:
                VoidPromtDialog dialog = new VoidPromtDialog(this, R.string.confirm_dialog_title, R.string.label_confirm_void_order);
                dialog.show();
                return true;
            case OPTION_MENU_ITEM_PRINT:
                final ReceiptVO printReceiptVO = receiptMasterVO.getReceiptVOList().get(receiptMasterVO.getCurrentRecIndex());
                // stripStart with a null set removes leading whitespace before ReceiptHolderVO
                // produces the display text that is printed.
                print(BetHistoryResultActivity.this, new ReceiptHolderVO(StringUtils.stripStart(printReceiptVO.getReceiptContent(), null)).getDisplayReceiptContent());
                return true;
            case OPTION_MENU_ITEM_SHARE:
                final ReceiptVO shareReceiptVO = receiptMasterVO.getReceiptVOList().get(receiptMasterVO.getCurrentRecIndex());
                sendShare(new ReceiptHolderVO(StringUtils.stripStart(shareReceiptVO.getReceiptContent(), null)).getDisplayReceiptContent());
                return true;
            case OPTION_MENU_ITEM_MENU:
                // Finishing this activity after starting MenuActivity keeps Back from returning to
                // the receipts.
                Intent i = new Intent(this, MenuActivity.class);
                startActivity(i);
                finish();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        // Ids not listed above are still reported as handled.
        return true;
    }

    /**
     * Makes one page per record plus the loading slots; each page is inflated on demand and
     * removed when the pager drops it.
     */
    private class CustomPagerAdapter extends PagerAdapter {
        // Taken from receiptMasterVO when the adapter is made: a fetch moves the server page index
        // (and so the dummy slots) before its page arrives and a new adapter is set.
        private final int count = receiptMasterVO.getPageAdapterCount();

        public CustomPagerAdapter() {
        }

        @Override
        public int getCount() {
            // Real records are offset by one when a dummy first page exists.
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.textview_content, null);
            TextView content = (TextView) view.findViewById(R.id.textView_content);
            content.setMovementMethod(LinkMovementMethod.getInstance());

            // Dummy slots only show a loading label; selecting one in onPageSelected is what
            // starts the fetch.
            if (receiptMasterVO.isIndexDummyFirstPage(position) || receiptMasterVO.isIndexDummyLastPage(position)) {
                Log.d(TAG, HtmlUtil.generateHtmlContent(getResources().getString(R.string.label_loading)));
                content.setText(getResources().getString(R.string.label_loading));
            } else {
                // Same offset as in onPageSelected: with a dummy first slot, position p shows
                // record p - 1.
                int receiptMasterVOIdx = position;
                if (receiptMasterVO.hasDummyFirstPage()) {
                    receiptMasterVOIdx = position - 1;
                }
                ReceiptVO receiptVO = receiptMasterVO.getReceiptVOList().get(receiptMasterVOIdx);
                ReceiptHolderVO receiptHolderVO = new ReceiptHolderVO(StringUtils.stripStart(receiptVO.getReceiptContent(), null));

                // Live receipts get their spans from applyReceiptSpans, while voided ones are
                // shown as plain red text.
                if (!receiptVO.isVoided()) {
                    applyReceiptSpans(receiptHolderVO, receiptVO, content, receiptVO.getUsername(), receiptVO.getBetOrderId());
                } else {
                    content.setTextColor(Color.RED);
                    content.setText(receiptHolderVO.getDisplayReceiptContent());
                }
            }
            content.refreshDrawableState();
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page on screen so that performVoid can reach its TextView.
            currentView = (View) object;
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state, so pages are rebuilt from receiptMasterVO.
            return null;
        }
    }

    /**
     * Builds the request from the saved search criteria plus the current server page index as idx;
     * it must be called after that index has been stepped, or the same page is fetched again.
     */
    private Map<String, String> constructPerformSearchParam() {
        BetHistorySearchCriteriaVO searchCriteriaVO = receiptMasterVO.getSearchCriteriaVO();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", searchCriteriaVO.getSelectedUserName());

        // The date goes under dd in draw-date mode and under bd in any other mode, URL-encoded in
        // both cases.
        if ("DRAW_DATE".equals(searchCriteriaVO.getSelectedDrawBetDateMode())) {
            params.put("dd", StringUtil.urlEncode(searchCriteriaVO.getSelectedDrawBetDate()));
        } else {
            params.put("bd", StringUtil.urlEncode(searchCriteriaVO.getSelectedDrawBetDate()));
        }

        // Page and bet-detail searches send the search text as pn; every other mode sends it as
        // sms.
        if (PAGE_SEARCH_MODE.equals(searchCriteriaVO.getSearchMode())
            || BET_DETAIL_SEARCH_MODE.equals(searchCriteriaVO.getSearchMode())) {
            params.put("pn", searchCriteriaVO.getSearchText());
        } else {
            params.put("sms", searchCriteriaVO.getSearchText());
        }

        params.put("crc", searchCriteriaVO.getSelectedCurrency());
        params.put("idx", String.valueOf(receiptMasterVO.getCurrentServerPageIndex()));

        return params;
    }

    /**
     * Repeats the search for the current server page off the main thread; the outcome reaches
     * betHistoryResultHanlder.
     */
    public void performHistorySearch() {
        ProgressDialogUtil.show(this, "", getResources().getString(R.string.label_waiting));
        Thread thread = new Thread(new Runnable() {
            public void run() {
                performSearch(receiptMasterVO.getSearchCriteriaVO().getSearchMode(), constructPerformSearchParam());
                ProgressDialogUtil.hide();
            }
        });
        thread.start();
    }

    public void performRebuy() {
        ProgressDialogUtil.show(this, "", getResources().getString(R.string.label_waiting));
        // Record fields are read on the main thread before the worker starts, so later page
        // changes do not alter what gets rebought.
        final ReceiptVO receiptVO = receiptMasterVO.getReceiptVOList().get(receiptMasterVO.getCurrentRecIndex());
        final String currency = receiptVO.getCurrency();
        final String betContent = receiptVO.getBetContent();
        final String username = receiptVO.getUsername();
        Thread thread = new Thread(new Runnable() {
            public void run() {
            	performRebuy(BetHistoryResultActivity.this, username, betContent, currency);
                ProgressDialogUtil.hide();
            }
        });
        thread.start();
    }

    public void performVoid() {
        ProgressDialogUtil.show(this, "", getResources().getString(R.string.label_waiting));
        final ReceiptVO receiptVO = receiptMasterVO.getReceiptVOList().get(receiptMasterVO.getCurrentRecIndex());
        // Needs currentView to be set; the shown TextView is passed, together with the record, to
        // the inherited performVoid.
        final TextView contentView = (TextView) currentView.findViewById(R.id.textView_content);

        Thread thread = new Thread(new Runnable() {
            public void run() {
            	performVoid(BetHistoryResultActivity.this, receiptVO, contentView, receiptVO.getUsername(), receiptVO.getBetOrderId());
                ProgressDialogUtil.hide();
            }
        });
        thread.start();
    }
}
