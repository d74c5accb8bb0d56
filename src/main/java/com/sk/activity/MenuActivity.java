/*
 * Builds the main menu screen: a list of rows, each a MenuModel with a title, description, icon
 * and target screen, plus a scrolling announcement line. onCreate sets the layout and calls
 * initComponents, which fills the list from createMenuModels through MenuArrayAdapter and wires
 * clicks. A click may show a progress dialog. Then, on a new thread, it builds an Intent for the
 * row's target, adds a currency extra when the row has one, and starts it. Rows are drawn with a
 * ViewHolder stored in each row view's tag, so recycled rows skip repeated view lookups.
 */
package com.sk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cm88.R;
import com.sk.activity.about.AboutActivity;
import com.sk.activity.bet.BetActivity;
import com.sk.activity.history.BetHistoryActivity;
import com.sk.activity.hlJackpotWinning.HLJackpotWinningActivity;
import com.sk.activity.model.MenuModel;
import com.sk.activity.profile.ChangePasswordActivity;
import com.sk.activity.profile.MemberActivity;
import com.sk.activity.profile.QrCodeActivity;
import com.sk.activity.report.ReportActivity;
import com.sk.activity.result.DrawResultActivity;
import com.sk.activity.statistic.AccountStatisticResultActivity;
import com.sk.activity.winning.WinningActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity {
	private ListView listView;
	private TextView textViewAnnounement;
	
	/**
	 * Returns this activity; the anonymous classes below use it because inside them `this` would
	 * be the listener or runnable, not the activity.
	 */
	private Activity getActivity() {
		return this;
	}
	
	private void initComponents() {
		// The layout must hold a ListView with the platform id android.R.id.list, otherwise
		// findViewById gives null and setAdapter fails.
		listView = (ListView) findViewById(android.R.id.list);
		MenuArrayAdapter adapter = new MenuArrayAdapter(this, createMenuModels());
		listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      @Override
	      public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	        // Reads the model back through the adapter, which serves the same list
	        // createMenuModels built, so position maps straight to that row's MenuModel.
	        final MenuModel menuModel = (MenuModel) listView.getAdapter().getItem(position);
	        // The dialog is shown and later hidden under the same flag, so a row without it never
	        // calls hide.
	        if(menuModel.isShowProgressDialog()) {
				ProgressDialogUtil.show(getActivity(), "", getResources().getString(R.string.label_waiting));
			}
	        // Intent building and startActivity run on a separate thread; the dialog shown above
	        // stays up until this thread reaches the hide call.
	        new Thread(new Runnable() {
	          @Override
	          public void run() {
	        	  Intent intent = null;
	              Class targetActivity = menuModel.getTargetActivity();
	              // A row with no target starts nothing, but the dialog is still hidden below.
	              if (targetActivity != null) {
	                // Matched by simple class name, so any class with this name is redirected:
	                // MemberActivity is opened with a targetProcess extra instead of the class
	                // itself.
	                if (targetActivity.getSimpleName().equals("BetCustomizeActivity")) {
	                  // bet customize is opened through MemberActivity
	                  intent = new Intent(MenuActivity.this, MemberActivity.class);
	                  intent.putExtra("MemberActivity.targetProcess", MemberActivity.TARGET_BET_CUSTOMIZE);
	                } else if (targetActivity.getSimpleName().equals("AccountManagementActivity")) {
	                  // account management is opened through MemberActivity
	                  intent = new Intent(MenuActivity.this, MemberActivity.class);
	                  intent.putExtra("MemberActivity.targetProcess", MemberActivity.TARGET_ACCOUNT_MANAGEMENT);
	                } else {
	                  intent = new Intent(MenuActivity.this, targetActivity);
	                }
	                // Only rows with a currency, such as the per-currency buy rows from
	                // createMenuModels, pass it on as the currency extra.
	                if(menuModel.getCurrency() != null) {
	                	intent.putExtra("currency", menuModel.getCurrency());
					}
	                startActivity(intent);
	              }
	              if(menuModel.isShowProgressDialog()) {
					ProgressDialogUtil.hide();
				  }
	            }
	        }).start();
	      }
	    });
	    
	    textViewAnnounement = (TextView)findViewById(R.id.textViewAnnouncement);
	    // getScrollingMsg must not return null here, since its length is read below.
	    String scrollingMsg = ApplicationData.getInstance().getScrollingMsg();
	    StringBuffer scrollingMsgWithSpace = new StringBuffer();
	    
	    // Short messages are padded to leave a gap in the marquee: 10 leading spaces, the message,
	    // then 90 minus its length trailing spaces. A 30-character message becomes 10 + 30 + 60 =
	    // 100 characters; from 90 to 99 characters the loop adds nothing, so 95 gives 105.
	    if(scrollingMsg.length() < 100) {
	    	scrollingMsgWithSpace.append("          ");
	    	scrollingMsgWithSpace.append(scrollingMsg);
	    	for(int i=0; i<90-scrollingMsg.length(); i++) {
		    	scrollingMsgWithSpace.append(" ");
		    }
	    	textViewAnnounement.setText(scrollingMsgWithSpace.toString());
	    	System.out.println("scrollingMsgWithSpace.toString() : " +scrollingMsgWithSpace.toString().length());
	    } else {
	    	// Messages of 100 characters or more are shown unpadded.
	    	textViewAnnounement.setText(scrollingMsg);
	    }
	    
	    // Marquee scrolling only runs on a single-line view that is selected, so all three
	    // settings are needed for the text to move.
	    textViewAnnounement.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    textViewAnnounement.setSingleLine(true);
	    textViewAnnounement.setSelected(true);
	}
	
	/**
	 * Builds the rows in display order: one buy row per available currency first, then a fixed set
	 * of twelve rows. A null currency list yields no buy rows; with currencies A and B the list
	 * starts with two buy rows whose titles end in " (A)" and " (B)", both targeting BetActivity
	 * and each carrying its currency.
	 */
	protected List<MenuModel> createMenuModels() {
		List<MenuModel> menuModelList = new ArrayList<MenuModel>();
		
		List<String> enabledCurList = ApplicationData.getInstance().getAvailableCurrencies();
		if(enabledCurList != null) {
			MenuModel menuModel;
			for(String cur : enabledCurList) {
				menuModel = new MenuModel();
				menuModel.setCurrency(cur);
				menuModel.setTitle(getResources().getString(R.string.menu_title_buy) + " ("+ cur +")");
		    	menuModel.setDescription(getResources().getString(R.string.menu_desc_buy));
		    	menuModel.setIcon(R.drawable.buy);
		    	menuModel.setTargetActivity(BetActivity.class);
		    	menuModelList.add(menuModel);
			}
		}
		
		// The fixed rows are built through the four-argument constructor with no setCurrency call.
		menuModelList.add(new MenuModel(getResources().getString(R.string.menu_title_betHistory), getResources().getString(R.string.menu_desc_betHistory), R.drawable.search, BetHistoryActivity.class));
		menuModelList.add(new MenuModel(getResources().getString(R.string.menu_title_report), getResources().getString(R.string.menu_desc_report), R.drawable.note, ReportActivity.class));
		menuModelList.add(new MenuModel(getResources().getString(R.string.menu_title_winning), getResources().getString(R.string.menu_desc_winning), R.drawable.strike, WinningActivity.class));
		menuModelList.add(new MenuModel(getResources().getString(R.string.menu_title_hlJackpotWinning), getResources().getString(R.string.menu_desc_hlJackpotWinning), R.drawable.hl_jackpot_winning, HLJackpotWinningActivity.class));
		menuModelList.add(new MenuModel(getResources().getString(R.string.menu_title_result), getResources().getString(R.string.menu_desc_result), R.drawable.result, DrawResultActivity.class));
		menuModelList.add(new MenuModel(getResources().getString(R.string.menu_title_accountStatistics), getResources().getString(R.string.menu_desc_accountStatistics), R.drawable.portfolio, AccountStatisticResultActivity.class));
		menuModelList.add(new MenuModel(getResources().getString(R.string.menu_title_cashWallet), getResources().getString(R.string.menu_desc_cashWallet), R.drawable.wallet, TransferMenuActivity.class));
		
		menuModelList.add(new MenuModel(getResources().getString(R.string.menu_title_qrCode), getResources().getString(R.string.menu_desc_qrCode), R.drawable.qrcode, QrCodeActivity.class));

		menuModelList.add(new MenuModel(getResources().getString(R.string.submenu_title_change_password), getResources().getString(R.string.submenu_desc_change_password), R.drawable.lock, ChangePasswordActivity.class));
		menuModelList.add(new MenuModel(getResources().getString(R.string.menu_title_setting), getResources().getString(R.string.menu_desc_setting), R.drawable.setting, SettingMenuActivity.class));
		
		menuModelList.add(new MenuModel(getResources().getString(R.string.menu_title_about), getResources().getString(R.string.menu_desc_about), R.drawable.info, AboutActivity.class));
		menuModelList.add(new MenuModel(getResources().getString(R.string.menu_title_exit), getResources().getString(R.string.menu_desc_exit), R.drawable.exit, ExitActivity.class));
		
		return menuModelList;
	}


	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	        // The layout must be set before initComponents, which looks up views in it.
	        setContentView(R.layout.menu);
	        setTitle(R.string.view_menu);
	        initComponents();
	    }

	    /**
	     * Swallows the back key, so back never closes the menu.
	     */
	    @Override
	    public void onBackPressed() {
	      // do nothing
	    }

		/**
		 * Inflates each row from R.layout.menu_list and fills it from the model at that position;
		 * it keeps its own reference to the list, so getView reads the same models the base class
		 * serves through getItem.
		 */
		private class MenuArrayAdapter extends ArrayAdapter<MenuModel> {
			private final Context context;
		    private final List<MenuModel> menuModelList;

		    public MenuArrayAdapter(Context context, List<MenuModel> menuModelList) {
		      super(context, R.layout.menu_list, menuModelList);
		      this.context = context;
		      this.menuModelList = menuModelList;
		    }

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		      // A row view is inflated only when there is none to recycle; the ViewHolder is
		      // attached as its tag once, so a recycled view brings back its holder and the child
		      // views it has cached.
		      if (convertView == null) {
		    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        convertView = inflater.inflate(R.layout.menu_list, null);
		        // configure view holder
		        ViewHolder viewHolder = new ViewHolder(convertView);
		        convertView.setTag(viewHolder);
		      }

		      // fill data
		      MenuModel menuModel = menuModelList.get(position);
		      ViewHolder holder = (ViewHolder) convertView.getTag();
		      holder.getTitle().setText(menuModel.getTitle());
		      holder.getDesc().setText(menuModel.getDescription());
		      holder.getImage().setImageResource(menuModel.getIcon());

		      return convertView;
		    }
		}


		  /**
		   * Caches the three child views of one row: each getter looks its view up on first use
		   * and returns the stored reference afterwards.
		   */
		  private class ViewHolder  {
		    protected View rootView;
		    protected TextView titleView;
		    protected TextView descView;
		    protected ImageView imageView = null;

		    public ViewHolder(View rootView) {
		      this.rootView = rootView;
		    }

		    public TextView getTitle() {
		      if (titleView == null) {
		        titleView = (TextView) rootView.findViewById(R.id.lbl_menu_title);
		      }
		      return titleView;
		    }

		    public TextView getDesc() {
		      if (descView == null) {
		        descView = (TextView) rootView.findViewById(R.id.lbl_menu_detail);
		      }
		      return descView;
		    }

		    public ImageView getImage() {
		      if (imageView == null) {
		        imageView = (ImageView) rootView.findViewById(R.id.menu_image);
		      }
		      return imageView;
		    }

		  }
	}
