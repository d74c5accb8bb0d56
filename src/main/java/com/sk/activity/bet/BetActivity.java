/*
 * Runs a bet entry screen: a spinner lists the login user and the sub-members who hold the chosen
 * currency, above a column of entry fields worked by two custom keyboards, one for numbers and one
 * for draw types. initComponent fills the spinner and seeds the first two fields (draw date, draw
 * type) from the intent or from prefixes chosen by the buy format. Each key press goes through
 * BetInputOnKeyListener, which builds the candidate text and passes it to BetEditText.setData with
 * the active keyboard. The submit key runs performSubmitBetData on a new thread, which posts the
 * server result to messageHandler; the handler opens BetResultActivity or shows an alert.
 */
package com.sk.activity.bet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.BetEntryIds;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;
import com.sk.view.keyboard.BetKeyboard;
import com.sk.view.keyboard.DrawTypeKeyboard;
import com.sk.view.keyboard.VirtualKey;
import com.sk.vo.OptionVO;
import com.sk.vo.SubMemberVO;
import com.sk.widget.custom.BetEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BetActivity extends BaseActivity {

	private static final String TAG = "BetActivity";

	/**
	 * Bundle key under which performSubmitBetData stores the optional fourth server field;
	 * messageHandler copies it to the "smsNo" extra.
	 */
	public static final String SMS_NO = "BetActivity.smsNo";

	/**
	 * Set once in initComponent from selectedUsername, then read again from the spinner on each
	 * key press, focus change and submit.
	 */
	private OptionVO selectedUserOptionVO;

	/**
	 * Comes from the intent; on submit it is overwritten with the chosen sub-member id or the
	 * login user id and then passed on to the result screen.
	 */
	private String selectedUsername;

	/**
	 * Only assigned when the intent carries no orderEntryList.
	 */
	private String drawDatePrefix = null;
	private String drawTypePrefix = null;

	/**
	 * Values taken from the intent: position 0 is the draw date and position 1 the draw type.
	 */
	private ArrayList<String> orderEntryList;

	private String currency;

	/**
	 * Positions in editTextList of the two fields that hold draw settings rather than bet numbers.
	 */
	public static final int DRAW_DATE_INDEX = 0;
	public static final int DRAW_TYPE_INDEX = 1;

	private Spinner cbbUser;

	private BetKeyboard mKeyboard;

	private DrawTypeKeyboard dtKeyboard;

	/**
	 * Fields in BetEntryIds order, so each field's own index equals its position here; the NEXT
	 * key relies on this.
	 */
	private List<BetEditText> editTextList;

	/**
	 * Written on the submit thread before the message is sent, then read by messageHandler.
	 */
	private String orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bet);

		// A non-empty currency from the intent is remembered for later; a missing or empty one
		// falls back to the last remembered currency.
		currency = (String) getIntent().getSerializableExtra("currency");
		if(currency != null && !currency.equals("")) {
			ApplicationData.getInstance().setLastSelectedBetCurrency(currency);
		}
		else {
			currency = ApplicationData.getInstance().getLastSelectedBetCurrency();
		}

		setTitle(getResources().getText(R.string.view_bet) + " (" + currency + ")");

		selectedUsername = (String) getIntent().getSerializableExtra("selectedUsername");

		orderEntryList = getIntent().getStringArrayListExtra("orderEntryList");

		initComponent();
	}

	@SuppressWarnings("unchecked")
	private void initComponent() {
		//initial bet number keyboard
		mKeyboard = new BetKeyboard(this, R.xml.keyboard);
		mKeyboard.show();

		//initial bet draw type keyboard
		dtKeyboard = new DrawTypeKeyboard(this, R.xml.drawtypekeyboard);

		List<OptionVO> userOptions = new ArrayList<OptionVO>();
		// Only PL and SP user types get their own account as an option, labelled as "name -
		// (betFormat)".
		if("PL".equals(ApplicationData.getInstance().getCurrentUserType()) || "SP".equals(
		ApplicationData.getInstance().getCurrentUserType()))
		{
			OptionVO optVO = new OptionVO(ApplicationData.getInstance().getLoginUserId(),
			ApplicationData.getInstance().getUsername() + " - " + "(" + ApplicationData.getInstance().getBetFormat() + ")");

			userOptions.add(optVO);
		}

		List<SubMemberVO> subMemberList = ApplicationData.getInstance().getSubMemberObjectList();
		if(subMemberList != null) {
			for(SubMemberVO subMemberVO : subMemberList) {
				// Sub-members whose currencies do not include this screen's currency are left out.
				if(subMemberVO.getCurrencies().contains(currency)) {
					OptionVO optVO = new OptionVO(subMemberVO.getId(), subMemberVO.getDisplaySubMemberInfo());
					userOptions.add(optVO);
				}
			}
		}

		ArrayAdapter<OptionVO> adapter = new ArrayAdapter<OptionVO>(this,
				android.R.layout.simple_spinner_item, userOptions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbUser = (Spinner) this.findViewById(R.id.cbb_user);
		cbbUser.setAdapter(adapter);

		// The lookup matches selectedUsername against the option value (the id), not the label.
		if(selectedUserOptionVO == null && StringUtils.isNotBlank(selectedUsername) && !userOptions.isEmpty()) {
			Iterator<OptionVO> userOptionsIterator = userOptions.iterator();
			while(userOptionsIterator.hasNext()) {
				OptionVO optionVO = userOptionsIterator.next();
				if(selectedUsername.equals(optionVO.getValue())) {
					selectedUserOptionVO = optionVO;
					break;
				}
			}
		}

		// The selection stays at index 0 when the remembered option is no longer in the adapter.
		if(selectedUserOptionVO != null) {
			int n = adapter.getCount();
			int index = 0;
			for(int i = 0; i < n; i++) {
				OptionVO option = adapter.getItem(i);
				if(option.getValue().equals(selectedUserOptionVO.getValue())) {
					index = i;
					break;
				}
			}
			cbbUser.setSelection(index);
		}

		ApplicationData appData = ApplicationData.getInstance();

		List<String> inputValuesList = new ArrayList<String>();

		if(orderEntryList != null) { // entries were passed in with the intent
			// A copy, so the intent's list stays as given when the screen is created again.
			inputValuesList = new ArrayList<String>(orderEntryList);
			if(!"#".equals(appData.getBuyFormat())) {
				// Unless the buy format is "#", the first value gets a "D" prefix, so "15" becomes
				// "D15". The list must not be empty.
				inputValuesList.set(DRAW_DATE_INDEX, "D" + orderEntryList.get(DRAW_DATE_INDEX));
			}
		}
		else { // orderEntryList == null
			Log.d(TAG, "appData.getBuyFormat() : " + appData.getBuyFormat());
			if("#".equals(appData.getBuyFormat())) {
				// Set the draw date prefix to the day of month without leading 0 (e.g. "08" becomes "8"),
				//      draw type prefix is "+".
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(appData.getDefaultDrawDate());
				drawDatePrefix = "#" + calendar.get(Calendar.DAY_OF_MONTH);
				drawTypePrefix = "+";
			}
			else {
				// For any other buy format the draw date field starts as "D" and the draw type
				// field as "#".
				drawDatePrefix = "D";
				drawTypePrefix = "#";
			}

			inputValuesList.add(drawDatePrefix);
			inputValuesList.add(drawTypePrefix);
		}

		//initial Entry EditText
		editTextList = initEntryEditText(inputValuesList);

		// Focusing the first field fires BetOnFocus, which picks and shows the matching keyboard.
		EditText ett = editTextList.get(0);
		ett.requestFocus();

		enableHomeAsUp();
	}

	/**
	 * Binds every entry field to its listeners and writes values in order; with two values, only
	 * fields 0 and 1 get text and the others keep their layout text. It also assigns the
	 * editTextList field itself.
	 */
	private List<BetEditText> initEntryEditText(List<String> inputValuesList) {
		int[] betEntry = BetEntryIds.getBetEntries();
		editTextList = new ArrayList<BetEditText>();
		Log.d(TAG, "inputValuesList : " + inputValuesList);
		int index = 0;
		int size = inputValuesList.size();
		for(int id : betEntry) {
			BetEditText ett = (BetEditText) findViewById(id);
			ett.setIndex(index);

			// Draw fields get a touch listener that puts the cursor at the end; bet number fields
			// put it where the finger lands.
			if (DRAW_DATE_INDEX == index || DRAW_TYPE_INDEX == index) {
				ett.setOnTouchListener(new BetInputOnTouchListener());
			}
			else {
				ett.setOnTouchListener(new BetNumberOnTouchListener());
			}

			ett.setOnKeyListener(new BetInputOnKeyListener());
			ett.setOnFocusChangeListener(new BetOnFocus());
			ett.addTextChangedListener(new BetInputTextWatcher());

			if (size > index) {
				// setText runs after the text watcher is attached, so seeding can already trigger
				// a keyboard refresh.
				ett.setText(inputValuesList.get(index));
			}

			editTextList.add(ett);
			index++;
		}
		return editTextList;
	}

	private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;
	private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
	private static final int OPTION_MENU_ITEM_MENU = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The submenu's id is 0, the same value as OPTION_MENU_ITEM_OVERFLOW_MENU, so selecting it
		// reaches the empty case in onOptionsItemSelected.
		SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, getResources().getString(R.string.menu_title_exit));

		MenuItem item = overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, getResources().getString(R.string.menu_menu));
		item.setIcon(R.drawable.menu);
		configureMenuItem(overflowMenu);

		// Kept so onKeyUp can open the submenu from the hardware menu key.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Once the options menu exists, the menu key opens the submenu instead of the default
		// menu; until then the key falls through to super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
	        if(menu != null) {
	        	menu.performIdentifierAction(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU);
	        	return true;
	        }

	    }
	    return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, including unknown ids, is reported as handled.
		switch (item.getItemId()) {
			case OPTION_MENU_ITEM_OVERFLOW_MENU:
				break;
			case OPTION_MENU_ITEM_MENU:
				Intent menuIntent = new Intent(this, MenuActivity.class);
				startActivity(menuIntent);
				finish();
				break;
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return true;
	}

	/**
	 * Writes nothing to outState and does not call super, so the screen is rebuilt from the intent
	 * alone.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Joins the non-blank fields, each followed by a newline; "D15", "#1", "", "1234" gives
	 * "D15\n#1\n1234\n". Fields holding only spaces are dropped, while the fields that are kept
	 * are not trimmed.
	 */
	private String captureBetData() {
		StringBuffer betData = new StringBuffer();
		for(BetEditText editText : editTextList) {
			if(!editText.getText().toString().trim().equals("")) {
				betData.append(editText.getText().toString());
				betData.append("\n");
			}
		}

		return betData.toString();
	}

	/**
	 * Returns the sub-member with that id, or null when the id is blank, there is no list, or
	 * nothing matches.
	 */
	private SubMemberVO getSelectedSubMember(String selectedUserId) {
		if(!StringUtils.isBlank(selectedUserId)) {
			List<SubMemberVO> subMemberList = ApplicationData.getInstance().getSubMemberObjectList();
			if(subMemberList != null) {
				for(SubMemberVO subMemberVO : subMemberList) {
					if(subMemberVO.getId().equals(selectedUserId)) {
						return subMemberVO;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Created with the activity on the main thread, so it runs UI work for results posted from the
	 * submit thread; it branches only on msg.what.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if(msg.what == Constants.MESSAGE_CODE_SUCCESS) {
				Intent intent = new Intent(BetActivity.this, BetResultActivity.class);
				String contentMsg = bundle.getString("contentMsg");
				intent.putExtra("receiptContent", contentMsg);
				intent.putExtra("orderId", orderId);
				intent.putExtra("selectedUsername", selectedUsername);
				// viewTitle carries a string resource id, not text.
				intent.putExtra("viewTitle", R.string.view_bet_receipt);

				if(bundle.containsKey(SMS_NO)) {
					intent.putExtra("smsNo", bundle.getString(SMS_NO));
				}
				startActivity(intent);
				finish();
			}
			else {
				String errorMsg = bundle.getString("errorMsg");
				showAlertDialog(
				BetActivity.this, R.string.alert_dialog_title, errorMsg
				);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Runs on the submit thread: it reads the fields and spinner, posts the bet, parses the reply
	 * and always ends by sending one message to messageHandler.
	 */
	private void performSubmitBetData() {
		String betData = captureBetData();

		selectedUserOptionVO = (OptionVO) cbbUser.getSelectedItem();
		// pid stays empty when betting for the login user; choosing sub-member "A1" sends pid "A1"
		// and sets selectedUsername to "A1".
		String pid = "";
		if(selectedUserOptionVO != null && !selectedUserOptionVO.getValue().equals(
		ApplicationData.getInstance().getLoginUserId()))
		{
			pid = selectedUserOptionVO.getValue();
			selectedUsername = pid;
		}
		else {
			selectedUsername = ApplicationData.getInstance().getLoginUserId();
		}

		Map<String, String> params = new LinkedHashMap<String, String>();

		params.put("crc", currency);
		params.put("pid", pid);
		// The bet lines are URL-encoded as one value.
		params.put("ct", StringUtil.urlEncode(betData));

		String errorMsg = null;

		Message msg = Message.obtain();
		Bundle bundle = new Bundle();

		try {
			String resultContent = NetworkManager.connect(ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/bet",
			params);

			// The reply is split on ";". A first field of "1" means success, with the order id,
			// the receipt and an optional SMS number and page number after it; "0" means the bet
			// was refused and the message follows. For example, "1;A9;OK" gives orderId "A9" and
			// receipt "OK", with no SMS extra.
			List<String> resultList = StringUtil.parseToList(resultContent, ";");

			int length = resultList.size();
			if(length > 0 && (resultList.get(0).equals("1") || resultList.get(0).equals("0"))) {
				if("1".equals(resultList.get(0))) {
					orderId = resultList.get(1);
					String receiptContent = resultList.get(2);
					if(length > 3) {
						if(resultList.get(3).trim().length() > 0) {
							bundle.putString(SMS_NO, resultList.get(3).trim());
						}

						if(length > 4) {
							ApplicationData.getInstance().setLastestPageNo(resultList.get(4));
						}
					}
					bundle.putString("contentMsg", receiptContent);
				}
				else {
					// Bet was not placed successfully.
					errorMsg = resultList.get(1);
				}
			}
			else {
				// Any other first field, or an empty reply, is shown as a network failure.
				errorMsg = getResources().getString(R.string.error_network_fail);
			}
		}catch(Exception e) {
			Log.e(TAG, e.getMessage(), e);
			errorMsg = getResources().getString(R.string.error_network_fail);
		}

		// Only the error path sets what; the success path leaves it as Message.obtain returns it.
		if(errorMsg != null){
			msg.what = Constants.MESSAGE_CODE_ERROR;
			bundle.putString("errorMsg", errorMsg);
		}

		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Handles hardware and virtual key presses for every entry field. It always returns true, so
	 * all key events, including ACTION_UP, are consumed.
	 */
	private class BetInputOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Log.d(TAG, "BetInputOnKeyListener -> keyCode : " + keyCode);
			// flagReturn decides whether setData is called with the new text; useBetKeyboard picks
			// which keyboard setData receives.
			boolean flagReturn = true;
			boolean useBetKeyboard = true;
			boolean isNumber = true;

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Non-printing keys leave this empty, so the insert below leaves the text as it
				// was.
				String codeConvert = "";

				BetEditText ett = (BetEditText) v;
				int start = ett.getSelectionStart();
				String strBefore = ett.getText().toString();
				StringBuilder strAfterBuilder = new StringBuilder(StringUtils.defaultString(strBefore, ""));
				switch (keyCode) {
					case KeyEvent.KEYCODE_0:
						codeConvert = "0";
						break;
					case KeyEvent.KEYCODE_1:
						codeConvert = "1";
						break;
					case KeyEvent.KEYCODE_2:
						codeConvert = "2";
						break;
					case KeyEvent.KEYCODE_3:
						codeConvert = "3";
						break;
					case KeyEvent.KEYCODE_4:
						codeConvert = "4";
						break;
					case KeyEvent.KEYCODE_5:
						codeConvert = "5";
						break;
					case KeyEvent.KEYCODE_6:
						codeConvert = "6";
						break;
					case KeyEvent.KEYCODE_7:
						codeConvert = "7";
						break;
					case KeyEvent.KEYCODE_8:
						codeConvert = "8";
						break;
					case KeyEvent.KEYCODE_9:
						codeConvert = "9";
						break;
					case KeyEvent.KEYCODE_STAR:
						codeConvert = "*";
						break;
					case KeyEvent.KEYCODE_POUND:
						codeConvert = "#";
						break;
					case KeyEvent.KEYCODE_PLUS:
						codeConvert = "+";
						break;
					default:
						isNumber = false;
						break;
				}

				// For example, "D1" with the cursor at 2 and key 5 gives "D15".
				strAfterBuilder.insert(start, codeConvert);

				String username = "";
				// The user id sent to setData and used for box formats follows the current spinner
				// choice.
				selectedUserOptionVO = (OptionVO) cbbUser.getSelectedItem();
				if(selectedUserOptionVO != null) {
					username = selectedUserOptionVO.getValue();
				}

				if (!isNumber) {
					// NEXT moves focus to the next entry.
					if(keyCode == VirtualKey.KEY_NEXT_LINE) {
						// Focus moves forward until the last entry.
						if(ett.getIndex() < editTextList.size() - 1) {
							editTextList.get(ett.getIndex() + 1).requestFocus();
							flagReturn = false;
						}
						else {
							flagReturn = true;
						}
					}
					else if(keyCode == KeyEvent.KEYCODE_DEL) {
						if(!"".equals(strAfterBuilder.toString())) {
							if (start > 0) {
								strAfterBuilder.deleteCharAt(start - 1);
							}

							if("".equals(strAfterBuilder.toString()) && !"#".equals(ApplicationData.getInstance().getBuyFormat())) {
								if(ett.getIndex() == DRAW_DATE_INDEX) {
									strAfterBuilder.append("D");
								}
								else if(ett.getIndex() == DRAW_TYPE_INDEX) {
									strAfterBuilder.append("#");
								}
							}
						}
						// CLEAR_ALL empties the field, except for the "D" or "#" prefix of a draw
						// field under a non-"#" buy format.
						flagReturn = true;
					} else if(keyCode == VirtualKey.KEY_CLEAR_ALL) {
						// Clear the entry, keeping the default prefix
						strAfterBuilder = new StringBuilder();
						if(ett.getIndex() == DRAW_DATE_INDEX && !ApplicationData.getInstance().getBuyFormat().equals("#")) {
							strAfterBuilder.append("D");
						}
						else if(ett.getIndex() == DRAW_TYPE_INDEX && !ApplicationData.getInstance().getBuyFormat().equals("#")) {
							strAfterBuilder.append("#");
						}
						flagReturn = true;
					} else if(keyCode == KeyEvent.KEYCODE_BACK) {
						BetActivity.this.finish();
						flagReturn = true;
					} else if(keyCode == VirtualKey.KEY_SUBMIT) {
						// Submit the bet
						ProgressDialogUtil.show(BetActivity.this, "", getResources().getString(R.string.label_waiting));
						Thread performSubmitThread = new Thread(new Runnable() {
							@Override
							public void run() {
								performSubmitBetData();
								// Cancel progress bar
								ProgressDialogUtil.hide();
							}
						});
						performSubmitThread.start();
						flagReturn = true;
					} else if(keyCode == VirtualKey.KEY_SHOW_KEYBOARD_DRAW_TYPE) {
						// Switch to the draw type keyboard
						dtKeyboard = new DrawTypeKeyboard(BetActivity.this, R.xml.drawtypekeyboard);
						showHideKeyboard(false);
						flagReturn = false;
					} else if(keyCode == VirtualKey.KEY_BOX) {
						// Box key
						if(mKeyboard.mBoxKey.getStatus() == -1) {
							flagReturn = false;
						} else {
							ApplicationData appData = ApplicationData.getInstance();
							String boxFormat = appData.getBoxFormat();

							SubMemberVO smVO = null;
							if(!appData.getLoginUserId().equals(username)) {
								smVO = getSelectedSubMember(username);
							}

							if(smVO != null) {
								boxFormat = smVO.getBoxFormat();
							}

							System.out.println("BOX : " + boxFormat + "-");

							if(StringUtils.startsWith(strAfterBuilder.toString(), "**")) {
								strAfterBuilder = new StringBuilder(StringUtils.removeStart(strAfterBuilder.toString(), "**"));
							}
							else if(StringUtils.startsWith(strAfterBuilder.toString(), "*")) {
								strAfterBuilder = new StringBuilder(StringUtils.removeStart(strAfterBuilder.toString(), "*"));
							}

							if(boxFormat.equals("*")) {
								strAfterBuilder.insert(0, "*");
							}
							else {
								strAfterBuilder.insert(0, "**");
							}
							flagReturn = true;
						}
					} else if(keyCode == VirtualKey.KEY_IBOX) {
						// IBox key
						if(mKeyboard.mIBoxKey.getStatus() == -1) {
							flagReturn = false;
						} else {
							ApplicationData appData = ApplicationData.getInstance();
							String iboxFormat = appData.getBoxFormat();

							SubMemberVO smVO = null;
							if(!appData.getLoginUserId().equals(username)) {
								smVO = getSelectedSubMember(username);
							}

							if(smVO != null) {
								iboxFormat = smVO.getBoxFormat();
							}

							System.out.println("IBOX : " + iboxFormat + "-");

							if(StringUtils.startsWith(strAfterBuilder.toString(), "**")) {
								strAfterBuilder = new StringBuilder(StringUtils.removeStart(strAfterBuilder.toString(), "**"));
							}
							else if(StringUtils.startsWith(strAfterBuilder.toString(), "*")) {
								strAfterBuilder = new StringBuilder(StringUtils.removeStart(strAfterBuilder.toString(), "*"));
							}

							if(!iboxFormat.equals("*")) {
								strAfterBuilder.insert(0, "*");
							}
							else {
								strAfterBuilder.insert(0, "**");
							}
							flagReturn = true;
						}
					} else if(keyCode == KeyEvent.KEYCODE_UNKNOWN ||
							  keyCode == KeyEvent.KEYCODE_SOFT_LEFT ||
							  keyCode == KeyEvent.KEYCODE_SOFT_RIGHT ||
							  keyCode == KeyEvent.KEYCODE_HOME ||
							  keyCode == KeyEvent.KEYCODE_CALL) {
						Log.d(TAG, "on key mKeyboard.mBigKey.getStatus() : " + mKeyboard.mBigKey.getStatus());
						flagReturn = false;
					}
					else {
						// Draw type keys are applied with the draw type keyboard
						if(keyCode >= VirtualKey.KEY_MAGNUM && keyCode <= VirtualKey.KEY_HL) {
							useBetKeyboard = false;
						}
					}
				}

				// setData receives the old text, the candidate text, the cursor, the inserted
				// character, the keyboard and the user.
				if (flagReturn) {
					if(useBetKeyboard) {
						ett.setData(strBefore, strAfterBuilder.toString(), start, codeConvert, mKeyboard, username);
					} else {
						Log.d(TAG, "userDrawFormat : " + getDrawFormatForUser(username));
						ett.setData(strBefore, strAfterBuilder.toString(), start, codeConvert, dtKeyboard, username, getDrawFormatForUser(username));
					}
				}

				// With the cursor at the end, it moves to the end of the new text. Otherwise
				// CLEAR_ALL puts it at the end, DEL moves it back one (or stops at 0), and an
				// applied key moves it forward one, so "1234" with the cursor at 2 and key 5
				// leaves the cursor at 3. Other keys leave it where it was.
				int end = 0;
				if (strBefore.length() == start) {
					end = ett.getText().toString().length();
				} else {
					if(keyCode == VirtualKey.KEY_CLEAR_ALL) {
						end = ett.getText().length();
					} else if(keyCode == KeyEvent.KEYCODE_DEL) {
						if(start <= 0) {
							ett.setSelection(0);
							return true;
						} else {
							end = start - 1;
						}
			    	} else if(flagReturn) {
			    		end = start + 1;
			    	} else {
			    		return true;
			    	}
					ett.setSelection(end);
					return true;
				}

				ett.setSelection(end);
			}
			return true;
		}
	}

	/**
	 * After each text change, a keyboard that asks for a refresh is replaced by its clone, and the
	 * clone is shown.
	 */
	private class BetInputTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			Log.i(TAG, "afterTextChanged : "+s.toString());

			if (mKeyboard.isRefreshKeyboard()) {
				mKeyboard = mKeyboard.clone();
				mKeyboard.show();
				Log.d(TAG, "SHOW NEW KEYBOARD!!!!");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/**
	 * Keeps exactly one of the two keyboards visible: true shows the number keyboard, false the
	 * draw type keyboard.
	 */
	private void showHideKeyboard(boolean isShowNumber) {
		Log.d(TAG, "showHideKeyboard : " + isShowNumber);
		if (isShowNumber) {
			dtKeyboard.hide();
			mKeyboard.show();
		} else {
			mKeyboard.hide();
			dtKeyboard.show();
		}
	}

	/**
	 * When a field gains focus, it rebuilds the keyboard that fits the field's text.
	 */
	private class BetOnFocus implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				Log.d(TAG, "onFocusChange : ");
				BetEditText ett = (BetEditText) v;
				int index = ett.getIndex();
				String textValue = ett.getText().toString();
				// Text that starts with "#" gets the draw type keyboard, restored from that text:
				// the draw type field "#" in the default format, and also a draw date such as "#8"
				// under the "#" buy format.
				if (textValue.startsWith("#")) {
					dtKeyboard = new DrawTypeKeyboard(BetActivity.this, R.xml.drawtypekeyboard);
					selectedUserOptionVO = (OptionVO) cbbUser.getSelectedItem();
					String username = "";
					if(selectedUserOptionVO != null) {
						username = selectedUserOptionVO.getValue();
					}
					dtKeyboard.restoreKeyboardState(textValue, getDrawFormatForUser(username));
					showHideKeyboard(false);
				}
				else {
					mKeyboard = new BetKeyboard(BetActivity.this, R.xml.keyboard);
					// The draw date field never enables any digit-length mode. For other fields, a
					// 4-digit bet such as "1234" enables the 4D keys.
					if(index != DRAW_DATE_INDEX) {
						// Three digits enable 3D, four enable 4D, and five or six such as "12345"
						// enable 5D/6D; any other length enables none of them.
						String bet = ett.extractBetNumber(ett.getText().toString());
						if(bet.length() == 3) {
							mKeyboard.setAllow3dBet(true);
						}
						else if(bet.length() == 4) {
							mKeyboard.setAllow4dBet(true);
						}
						else if(bet.length() == 5 || bet.length() == 6) {
							mKeyboard.setAllow5d6dBet(true);
						}
					}
					showHideKeyboard(true);
				}
			}
		}
	}

	/**
	 * Puts the cursor where a bet number field is touched. A first touch on an unfocused field
	 * also moves focus and is consumed; a touch on the focused field returns false so the EditText
	 * handles it too.
	 */
	private class BetNumberOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d(TAG, "BetInputOnTouchListener -> onTouch : ");

			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN && v instanceof EditText) {
				EditText edittext = (EditText)v;
				Layout layout = edittext.getLayout();
				// Scroll offsets are added so that view coordinates map onto the text layout.
				float x = event.getX() + edittext.getScrollX();
				int offset = layout.getOffsetForHorizontal(layout.getLineForVertical((int) (event.getY()
				+ edittext.getScrollY())), x);
				edittext.setSelection(offset);
				if(edittext.hasFocus()){
					return false;
				}
				v.requestFocus();
			}

			EditText ett = (EditText) v;
			Log.d(TAG, ett.getText().toString());
			return true;
		}
	}

	/**
	 * Always puts the cursor at the end of a draw field and consumes the touch, so touching
	 * anywhere in "D15" leaves the cursor at 3.
	 */
	private class BetInputOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d(TAG, "BetInputOnTouchListener -> onTouch : ");

			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				if(v instanceof EditText) {
					EditText edittext = (EditText)v;
					edittext.setSelection(edittext.getText().toString().length());
				}
				v.requestFocus();
			}

			EditText ett = (EditText) v;
			Log.d(TAG, ett.getText().toString());
			return true;
		}
	}
}
