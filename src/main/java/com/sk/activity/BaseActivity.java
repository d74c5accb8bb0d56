/*
 * Base class for the app's screens. On creation it puts the logo in the support action bar and
 * switches the resources to the language stored in ApplicationData. Subclasses get helpers to find
 * a user's draw format, title a submenu item, enable home-as-up, print text behind a progress
 * dialog, and show alert dialogs. ApplicationData supplies the login, sub-member, language and
 * printer settings these helpers read.
 */
package com.sk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cm88.R;
import com.sk.utils.AlertDialogUtil;
import com.sk.utils.ApplicationData;
import com.sk.utils.Printer;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.vo.SubMemberVO;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class BaseActivity extends AppCompatActivity {
	
	public static int NETWORK_ERROR = 1;
	public static int SUCCESS = 0;

	protected Menu menu;

	// Falls back to the default draw format when the user has none set
	protected String getDrawFormatForUser(String userId) {
		String drawFormat = "";
		// The main user, matched by getLoginUserId, uses the app-wide format; other ids are looked up
		// among sub-members, and the format stays empty when none matches or the list is null.
		if (ApplicationData.getInstance().getLoginUserId().equals(userId)) {
			drawFormat = ApplicationData.getInstance().getDrawFormat();
		} else {
			List<SubMemberVO> subMemberObjectList = ApplicationData.getInstance().getSubMemberObjectList();
			if (subMemberObjectList != null) {
				for (SubMemberVO subMemberVO: subMemberObjectList) {
					if (subMemberVO.getId().equals(userId)) {
						drawFormat = subMemberVO.getDrawFormat();
						break;
					}
				}
			}
		}

		// An empty or whitespace-only format, such as a sub-member whose draw format is blank,
		// comes back as "MPTSBKWH".
		return StringUtils.defaultIfBlank(drawFormat, "MPTSBKWH");
	}

	protected void configureMenuItem(SubMenu subMenu) {
		MenuItem mi = subMenu.getItem();
		mi.setTitle(R.string.actionbar_title);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void enableHomeAsUp() {
		ActionBar supportActionBar = getSupportActionBar();
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		// The platform home view may not be found under the support action bar, so the 8-pixel
		// left padding is applied only when it exists.
		ImageView view = (ImageView) findViewById(android.R.id.home);
		if (view != null) {
			view.setPadding(8, 0, 0, 0);
		}
	}

	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// This needs a theme that provides an action bar, because getSupportActionBar returns null
		// otherwise.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayUseLogoEnabled( true );
		actionBar.setDisplayShowHomeEnabled( true );
		actionBar.setIcon( R.drawable.logo );

		String systemLanguage = ApplicationData.getInstance().getSelectedSystemLanguage();
		Locale locale = new Locale(systemLanguage);
		// Locale.setDefault changes the process-wide default, so locale-sensitive formatting
		// follows the chosen language as well as resource lookups.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// This runs after super.onCreate but before a subclass calls setContentView, so subclass
		// layouts inflate in the selected language.
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	public void print(final Activity activity,final String text) {
		ProgressDialogUtil.show(activity, "", getResources().getString(R.string.label_waiting));
		// The dialog is shown on the calling thread, and printing then runs on a new thread so the
		// UI stays responsive while the printer works.
		Thread t = new Thread() { 
			
			@Override
			public void run() {
				try {
					Printer printer = new Printer(activity,ApplicationData.getInstance().getPrinterAddress());
					printer.print(StringUtil.removeSpecialReceiptSymbol(text));
				} catch (final Exception e){
					// Dialogs must be created on the UI thread, so the failure alert is posted
					// through runOnUiThread rather than shown from the worker.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAlertDialog(activity, R.string.alert_dialog_title, R.string.error_print_failed);
						}
					});
				}
				// This is reached after a successful print and after a caught exception, so the
				// progress dialog is hidden either way.
				ProgressDialogUtil.hide();
				
			}
			
		};
		t.start();
	}
	
	public void showAlertDialog(Activity activity, int titleId, int messageId) {
		AlertDialogUtil.showAlertDialog(activity, titleId, messageId);
	}

	public void showAlertDialog(Activity activity, int titleId, String message) {
		AlertDialogUtil.showAlertDialog(activity, titleId, message);
	}
}
