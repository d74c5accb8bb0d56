/*
 * Lets the user pick an account and a draw date, then fetches the HL jackpot winning report for
 * them. The account is either the logged-in user or one of its sub members. Tapping the date field
 * opens a date picker that updates the shared drawDate calendar and the field's text. On submit,
 * setData copies the date and chosen user into fields on the UI thread, a worker thread sends them
 * to the server in performSearch, and the outcome comes back as a Message to
 * hlJackpotWinningHandler. The handler either opens HLJackpotWinningResultActivity with the report
 * text or shows an alert with the error.
 */
package com.sk.activity.hlJackpotWinning;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.DateUtil;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;
import com.sk.vo.OptionVO;
import com.sk.vo.SubMemberVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity provides the HL jackpot winning search facility.
 *
 */
public class HLJackpotWinningActivity extends BaseActivity {
    /**
     * The overflow submenu uses id 0 so the menu key handler can open it by that id; the Menu
     * entry inside it uses id 1, which onOptionsItemSelected matches.
     */
    private static final String TAG = "HLJackpotWinningActivity";
    private static final int OPTION_MENU_ITEM_OVERFLOW_MENU = 0;
    private static final int OPTION_MENU_ITEM_MENU = 1;
    private static final int OPTION_OVERFLOW_MENU_GROUP_ID = 0;

    /**
     * Written by the background search thread and read by the handler; it is assigned before
     * sendMessage runs, so the handler sees the new value.
     */
    private String displayResult;
    private Spinner cbbUser;
    private OptionVO selectedUserOptionVO;
    private EditText txtDrawDate;
    private Button btnSubmit;

    /**
     * Filled by setData on the UI thread before the search thread starts, so performSearch reads
     * these copies instead of touching views.
     */
    private String searchDrawDate;
    private String selectedUsername;
    private DatePickerDialog.OnDateSetListener drawDateSetListener=null;
    /**
     * Starts at the current time, so the default draw date is today; the picker callback
     * overwrites only year, month and day.
     */
    private Calendar drawDate = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_jackpot_winning);
        setTitle(R.string.view_hlJackpotWinning);
        
        initComponent();
        initComponentListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.clear();
    	String MENU_TITLE_EXIT = getResources().getString(R.string.menu_title_exit);
    	String MENU_MENU = getResources().getString(R.string.menu_menu);

        SubMenu overflowMenu = menu.addSubMenu(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_OVERFLOW_MENU, OPTION_MENU_ITEM_OVERFLOW_MENU, MENU_TITLE_EXIT);
		overflowMenu.add(OPTION_OVERFLOW_MENU_GROUP_ID, OPTION_MENU_ITEM_MENU, OPTION_MENU_ITEM_MENU, MENU_MENU).setIcon(R.drawable.menu);
        configureMenuItem(overflowMenu);
        
        // Kept so onKeyUp can open the overflow; until this runs the field is null and the menu
        // key falls through to the parent.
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
        // Every item is reported as handled by returning true, including ids that match no case.
        switch (item.getItemId()) {
		case android.R.id.home:
        	onBackPressed();
        	break;
	        case OPTION_MENU_ITEM_MENU:
	            startActivity(new Intent(this, MenuActivity.class));
	            // finish removes this screen from the back stack, so going back from the menu does
	            // not return here.
	            finish();
	            break;
        default:
            break;
        }
        return true;
    }
    

    private void initComponent() {
    	// The first entry is always the logged-in user, followed by one entry per sub member when
    	// that list is non-null.
    	List<OptionVO> userOptionList = new ArrayList<OptionVO>();
		userOptionList.add(new OptionVO(ApplicationData.getInstance().getLoginUserId(), ApplicationData.getInstance().getUsername()));
		List<SubMemberVO> subMemberObjectList = ApplicationData.getInstance().getSubMemberObjectList();
		if(subMemberObjectList!=null) {
			for(SubMemberVO obj:subMemberObjectList) {
				userOptionList.add(new OptionVO(obj.getId(), obj.getDisplaySubMemberInfo(false)));
			}
		}
		
		ArrayAdapter<OptionVO> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, userOptionList);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    cbbUser = (Spinner) this.findViewById(R.id.cbb_user);
		cbbUser.setAdapter(dataAdapter);
	    // Reselects the entry whose value equals the earlier chosen user, falling back to index 0
	    // when none matches; on a fresh create selectedUserOptionVO is still null, so the spinner
	    // keeps its first entry.
	    if(selectedUserOptionVO!=null) {
			int SIZE =  dataAdapter.getCount();
			int index = 0;
		    for (int i = 0; i <SIZE ; i++){
		        if(dataAdapter.getItem(i).getValue().equals(selectedUserOptionVO.getValue())){
		            index=i;
		            break;
		        }
		    }
		    cbbUser.setSelection(index);
	    }
    	
        List<OptionVO> displayCurrencyList = new ArrayList<OptionVO>();
		List<String> availableCurrencies = ApplicationData.getInstance().getAvailableCurrencies();
		if(availableCurrencies != null) {
			OptionVO allOption = new OptionVO("", getResources().getString(R.string.label_all));
			displayCurrencyList.add(allOption);
			for(String s:availableCurrencies) {
				OptionVO optionVO = new OptionVO(s, s);
				displayCurrencyList.add(optionVO);
			}
		}
        txtDrawDate = (EditText) this.findViewById(R.id.txt_drawBetDate);
        btnSubmit = (Button) this.findViewById(R.id.btn_submit);
        
        // Shows the starting drawDate in the field before any pick is made.
        updateDrawDateLabel();
        enableHomeAsUp();
    }

    private void initComponentListener() {
    	drawDateSetListener = new DatePickerDialog.OnDateSetListener() {
    	    @Override
    	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				drawDate.set(Calendar.YEAR, year);
				// monthOfYear is zero-based like Calendar.MONTH, so it is stored without an
				// offset.
				drawDate.set(Calendar.MONTH, monthOfYear);
				drawDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				Log.d(TAG, "startDate : "+drawDate.getTime());
				updateDrawDateLabel();
    	    }
    	};
	    
        txtDrawDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN opens the dialog, seeded with the current drawDate; returning
				// true for every event consumes the touch, so the field's own touch handling does
				// not run.
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					DatePickerDialog dialog = new DatePickerDialog(HLJackpotWinningActivity.this, drawDateSetListener, drawDate.get(Calendar.YEAR), 
																	drawDate.get(Calendar.MONTH), drawDate.get(Calendar.DAY_OF_MONTH));
					// Passing the dialog as the button listener keeps its built-in handling, so OK
					// delivers the picked date to drawDateSetListener and Cancel just closes it.
					dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.button_ok),dialog);
					dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getResources().getString(R.string.button_cancel),dialog);
					dialog.show();
				}
				return true;
			}
        });

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// setData must run here on the UI thread, before the thread starts, because it
				// reads the spinner and the calendar.
				setData();
					ProgressDialogUtil.show(HLJackpotWinningActivity.this, "", getResources().getString(R.string.label_waiting));
					final Thread thread = new Thread(new Runnable() {
						public void run() {
							performSearch();
							// The waiting dialog is hidden only after performSearch returns, by
							// which point the result message has already been posted.
							ProgressDialogUtil.hide();
						}
					});
					thread.start();
			}
		});
			
    }
    
	private void performSearch() {
		Map<String, String> tmpParams = new HashMap<String, String>();
		// dd carries the encoded draw date and pid the value of the selected user option.
		tmpParams.put("dd", searchDrawDate);
		tmpParams.put("pid", selectedUsername);
		
        String errorMsg = null;
        try {
        	String targetUrl = ApplicationData.getInstance().getProcessUrl() + "/cm/mobile/hlJackpotWinning";
        	String result = NetworkManager.connect(targetUrl, tmpParams);
        	Log.d(TAG, "result : "+result);

            List<String> resultList = StringUtil.parseToList(result, ";");
            // The first field decides the outcome: 1 takes the third field as the report, 0 takes
            // the second as the server's error text, and anything else, including an empty list,
            // becomes the generic network error. A reply starting with 1 but holding fewer than
            // three fields throws here and is reported as a network error by the catch below.
            if(resultList.size()>0 && (resultList.get(0).equals("1") || resultList.get(0).equals("0"))) {
            	if("1".equals(resultList.get(0))) {
            		displayResult = resultList.get(2);
            	} else {
                    errorMsg = resultList.get(1);
            	}
            } else {
        		errorMsg = getResources().getString(R.string.error_network_fail);
            }
        } catch(Exception e) {
        	Log.e(TAG, e.getMessage(), e);
            errorMsg = getResources().getString(R.string.error_network_fail);
        }
        
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        // With no error, what keeps Message's default of 0 and the bundle stays empty; the handler
        // opens the result only when what equals Constants.MESSAGE_CODE_SUCCESS and shows an alert
        // otherwise.
        if(errorMsg != null) {
            message.what = Constants.MESSAGE_CODE_ERROR;
            bundle.putString("errorMsg", errorMsg);
        }
        
        message.setData(bundle);
        hlJackpotWinningHandler.sendMessage(message);
	}
    
	private void setData() {
		// Formats the date as a four-digit year, two-digit month and two-digit day joined by
		// hyphens, then URL-encodes it. If no spinner item is selected, selectedUsername keeps its
		// earlier value.
		searchDrawDate = StringUtil.urlEncode(DateUtil.convertDateToString(drawDate.getTime(), "yyyy-MM-dd"));
		selectedUserOptionVO = (OptionVO)cbbUser.getSelectedItem();
		if(selectedUserOptionVO!=null) {
			selectedUsername = selectedUserOptionVO.getValue();
		}
	}
	

    private void updateDrawDateLabel() {
    	Log.d(TAG, "txtStartDate : "+txtDrawDate);
    	// Called at start-up and after every pick, so the field always mirrors drawDate.
    	txtDrawDate.setText(DateUtil.convertDateToString(drawDate.getTime()));
    }

    /**
     * Created on the UI thread when the activity is built, so it binds to the main looper and
     * handleMessage runs there, where starting an activity or showing a dialog is allowed.
     */
    private Handler hlJackpotWinningHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Report Activity Handler");
			if(msg.what==Constants.MESSAGE_CODE_SUCCESS) {
				Intent intent = new Intent(HLJackpotWinningActivity.this, HLJackpotWinningResultActivity.class);
				intent.putExtra("displayResult", displayResult);
				startActivity(intent);
			} else {
				showAlertDialog(HLJackpotWinningActivity.this, R.string.alert_dialog_title, msg.getData().getString("errorMsg"));
			}
		}
    };

}
