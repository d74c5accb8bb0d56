/*
 * Runs the login screen: onCreate copies saved preferences into the ApplicationData singleton,
 * inflates the form and prefills it, and the language radio group switches the app locale and
 * relabels the form. Pressing login validates the fields on the main thread, then a worker thread
 * saves the preferences, picks the host from the pin or URL field, posts the credentials and
 * parses the semicolon-separated reply into the singleton. The worker reports back through a
 * Message to Myhandler, which opens MenuActivity on success or shows an alert carrying the
 * bundle's errorMsg text.
 */
package com.sk.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.activity.MenuActivity;
import com.sk.utils.ApplicationData;
import com.sk.utils.Constants;
import com.sk.utils.ProgressDialogUtil;
import com.sk.utils.StringUtil;
import com.sk.utils.connection.NetworkManager;
import com.sk.vo.SubMemberVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The view fields stay null until onCreate has called setContentView and initComponents, so the
 * helpers and listeners that read them must only run after that.
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    /**
     * Built during field initialisation with the default Handler constructor, so it is tied to the
     * looper of the thread creating the activity; messages sent from the login worker thread are
     * therefore handled on that thread, where starting activities and showing dialogs is allowed.
     */
    private Handler messageHandler = new Myhandler(this);

    private Button btnLogin;
    private EditText txtUsername;
    private EditText txtPassword ;
    private EditText txtPin;
    private EditText txtUrl;
    /**
     * Holds the saved "url" preference; onCreate reads it before initComponents copies it into
     * txtUrl.
     */
    private String loginUrl;
    private RadioGroup radioLangGroup;

    /**
     * Static and holding only a weak reference, so a queued message does not keep the activity
     * alive. On the success path performLoginButtonClicked never sets what, so it relies on the
     * value Message.obtain() gives matching MESSAGE_CODE_SUCCESS.
     */
    private static final class Myhandler extends Handler {
        private final WeakReference<LoginActivity> mActivity;

        public Myhandler(LoginActivity loginActivity ) {
            mActivity = new WeakReference<LoginActivity>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == Constants.MESSAGE_CODE_SUCCESS) {
                Intent in = new Intent(mActivity.get(), MenuActivity.class);
                mActivity.get().startActivity(in);
            } else {
            	mActivity.get().showAlertDialog(mActivity.get(), R.string.alert_dialog_title, msg.getData().getString("errorMsg"));
            }
        }

    }

    /**
     * Prefers ANDROID_ID and falls back to the telephony device id only when that is blank (null,
     * empty or whitespace). Its result is stored as the bluetooth id in onCreate and
     * onActivityResult.
     */
    private String getDeviceUniqueId() {
    	String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    	Log.d(TAG, "1. deviceId : " + deviceId);
    	if (StringUtils.isBlank(deviceId)) {
    		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
    		deviceId = telephonyManager.getDeviceId();
    		Log.d(TAG, "2. deviceId : " + deviceId);
    	}
    	return deviceId;
    }


    /**
     * The pin field wins over the URL field. Three exact pins map to fixed hosts, and any other
     * pin is trimmed and given a host suffix, so " 77 " gives "77.agent-hosts.example". The match
     * is not trimmed, so " 123" takes that last branch and gives "123.agent-hosts.example". It
     * returns null only when both fields are blank.
     */
    private String getInitialUrl() {
        final String pin = txtPin.getText().toString();
        final String url = txtUrl.getText().toString();

        if(!StringUtils.isBlank(pin)){
            if("123".equals(pin)){
                return "192.168.1.105:8080";
            } else if("4444".equals(pin)) {
                return "uat.lottery-service.example";
            }  else if("5555".equals(pin)) {
                return "prod.lottery-service.example";
            } else {
                return pin.trim() + ".agent-hosts.example";
            }
        } else if (!StringUtils.isBlank(url)){
            return url.trim();
        }

        return null;
    }

    /**
     * Only the first radio button gives "0", and any other index gives "1". getSelectedLocale
     * applies the same index rule, so the two must be changed together.
     */
    private String getSelectedLanguage(){
        final int selectedRadioButtonIndex = radioLangGroup.indexOfChild(findViewById(radioLangGroup.getCheckedRadioButtonId()));
        return  (selectedRadioButtonIndex == 0) ? "0" : "1"; // 1 for English, 0 for Chinese
    }

    private Locale getSelectedLocale(){
        final int selectedRadioButtonIndex = radioLangGroup.indexOfChild(findViewById(radioLangGroup.getCheckedRadioButtonId()));
        return  (selectedRadioButtonIndex == 0) ? Locale.CHINESE : Locale.ENGLISH;
    }

    

    /**
     * Username and pin come from the singleton filled in onCreate, and the URL comes from
     * loginUrl. Focus goes to the password field once a username is saved, and to the username
     * field otherwise.
     */
    private void initComponents() {
        btnLogin = (Button) findViewById(R.id.login);
        txtUsername = (EditText) findViewById(R.id.username);
        txtPassword = (EditText) findViewById(R.id.password);
        txtPin = (EditText) findViewById(R.id.pin);
        txtUrl = (EditText) findViewById(R.id.url);

        radioLangGroup = (RadioGroup)findViewById(R.id.rdg_lang);

        Log.d(TAG, "radioLangGroup : " + radioLangGroup);
        Log.d(TAG, "txtPassword : " + txtPassword);
        txtUsername.setText(ApplicationData.getInstance().getUsername());
        txtPin.setText(ApplicationData.getInstance().getPin());
        txtUrl.setText(loginUrl);

        EditText targetField = "".equals(ApplicationData.getInstance().getUsername()) ?
                txtUsername : txtPassword;
        targetField.requestFocus();

        final boolean isChinese = "0".equals(ApplicationData.getInstance().getLanguage());

        // A saved language of "0" checks the Chinese button and any other value checks English.
        // This runs before initListeners attaches the change listener, so it does not change the
        // locale at startup.
        radioLangGroup.check(isChinese ? R.id.rd_zh : R.id.rd_en);
    }

    private void initListeners() {

        // Validation and the progress dialog run on the main thread, and the network call runs on
        // a new plain thread so the UI is not blocked.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean done = validate();
                if (done) {

                    ProgressDialogUtil.show(LoginActivity.this, "",  LoginActivity.this.getResources().getString(R.string.label_waiting));

                    Thread thread = new Thread(new Runnable() {
                        public void run() {

                            performLoginButtonClicked();
                            ProgressDialogUtil.hide();
                        }
                    });

                    thread.start();
                }

            }
        });


        // Sets both the JVM default locale and the base context's resource configuration. It then
        // re-sets the hints and the button label, because views that are already inflated keep the
        // strings they were built with, and only these five views are refreshed.
        radioLangGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                final Locale locale = getSelectedLocale();
                Locale.setDefault(locale);
                final Configuration config = new Configuration();
                config.locale=locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

                Log.d(TAG, "locale : " + locale);

                txtUsername.setHint(R.string.text_username);
                txtPassword.setHint(R.string.text_password);
                txtPin.setHint(R.string.text_pin);
                txtUrl.setHint(R.string.text_url);
                btnLogin.setText(R.string.button_login);
            }

        });

    }

    /**
     * Writes the keys that onCreate reads back, except password, which is never stored here.
     * commit is synchronous, which suits the worker thread this runs on.
     */
    private void savePreferences() {
        SharedPreferences sp = this.getSharedPreferences("cm_1.0.0", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", this.txtUsername.getText().toString());
        editor.putString("pin", this.txtPin.getText().toString());
        editor.putString("url", this.txtUrl.getText().toString());
        editor.putString("language", this.getSelectedLanguage());

        editor.commit();
        Log.d(TAG, "New Value saved !!!!");
    }

    /**
     * Validate the username, password and pin/url entries
     */
    private boolean validate() {
        // Checks run in order and the first failure picks the message. Whitespace-only input
        // counts as empty, and the URL error fires only when both pin and URL are empty.
        int id;
        if(txtUsername.getText().toString().trim().equals("")){
            id = R.string.error_empty_username;
        } else if(txtPassword.getText().toString().trim().equals("")){
            id = R.string.error_empty_password;
        } else if(txtPin.getText().toString().trim().equals("") && txtUrl.getText().toString().trim().equals("")){
            id = R.string.error_empty_url;
        } else {
            return true;
        }
        showAlertDialog(this, R.string.alert_dialog_title, id);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Refreshes the stored device id whatever the request or result code.
        ApplicationData.getInstance().setBluetoothId(getDeviceUniqueId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // READ Preferences
        SharedPreferences sp = this.getSharedPreferences("cm_1.0.0", MODE_PRIVATE);
        // Preferences are loaded into the singleton before super.onCreate and before the app.exit
        // check. Missing keys default to empty strings, font type 0, language "0" (Chinese) and
        // void single bet "1".
        ApplicationData.getInstance().setUsername(sp.getString("username", ""));
        ApplicationData.getInstance().setPassword(sp.getString("password", ""));
        ApplicationData.getInstance().setPin(sp.getString("pin", ""));
        ApplicationData.getInstance().setPrinterAddress(sp.getString("printerAddress", ""));
        ApplicationData.getInstance().setPrinterName(sp.getString("printerName", ""));
        ApplicationData.getInstance().setPrinterFontType(sp.getInt("printerFontType", 0));
        ApplicationData.getInstance().setLanguage(sp.getString("language", "0"));
        ApplicationData.getInstance().setEnableVoidSingleBetNumber(sp.getString("enabledVoidSingleBetNumber", "1"));

        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        // An intent carrying app.exit true finishes the activity before any layout is set, so
        // nothing below runs.
        boolean finishApp = intent.getBooleanExtra("app.exit", false);
        if (finishApp) {
            finish();
            return;
        }


        ApplicationData.getInstance().setBluetoothId(this.getDeviceUniqueId());

        setContentView(R.layout.login);
        // Must be read before initComponents, which copies it into the URL field.
        loginUrl = sp.getString("url", "");
        initComponents();
        initListeners();

        // Logs the settings key constant itself, not this device's id value.
        Log.d("SK", Settings.Secure.ANDROID_ID);
    }

    /**
     * Runs on the worker thread and clears the singleton first, so no data from an earlier login
     * survives a failed attempt.
     */
    private void performLoginButtonClicked() {

        ApplicationData.getInstance().resetData();

        final String username = this.txtUsername.getText().toString();
        final String password = this.txtPassword.getText().toString();
        final String pin = this.txtPin.getText().toString();

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("u", username);
        params.put("p", password);

        Message msg=Message.obtain();
        Bundle bundle = new Bundle();

        List<String> results;
        try {
            // Saving before connecting keeps the typed username, pin, URL and language even when
            // the login fails.
            savePreferences();

            // validate has ensured the pin or URL is non-blank, so getInitialUrl yields a host
            // here.
            final String result = NetworkManager.connect("https://" + getInitialUrl() + "/cm/mobile/login", params);
            results = StringUtil.parseToList(result, ";");
            // A first field of "1" means success and "0" means a server error whose text is in
            // field 1, so "0;Wrong password" shows "Wrong password". An empty reply or any other
            // first field gets the network-failure text. A lone "0" has no field 1, so reading it
            // throws and the catch reports a network failure.
            if (results.size() > 0 && (results.get(0).equals("1") || results.get(0).equals("0"))) {
            	if("1".equals(results.get(0))) {
                    ApplicationData ad = parseLoginData(results);
                    // A status field of "-1" is reported with the account-closed message instead
                    // of opening the menu.
                    if (!"-1".equals(ad.getCurrentUserStatus())) {
                        Log.d(TAG, "Going to Menu / Bet Screen");
                        ad.setUsername(username);
                        ad.setPassword(password);
                        ad.setPin(pin);
                        ad.setProcessUrl("https://" + ad.getUrl());
                        ad.setLanguage(getSelectedLanguage());
                        // 0 - normal succeed, go to next page
                    } else {
                        msg.what = Constants.MESSAGE_CODE_ERROR; // something is wrong, go to alert dialog
                        bundle.putString("errorMsg", this.getResources().getString(R.string.error_account_closed));

                    }
                } else {
                    msg.what = Constants.MESSAGE_CODE_ERROR; // something is wrong, go to alert dialog
                    bundle.putString("errorMsg", results.get(1));
                }
            } else {
                msg.what = Constants.MESSAGE_CODE_ERROR; // something is wrong, go to alert dialog
                bundle.putString("errorMsg", this.getResources().getString(R.string.error_network_fail));
            }
            // the response carries the session token, so only its size is logged
            Log.d(TAG, "result : " + results.size() + " fields");
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = Constants.MESSAGE_CODE_ERROR; // something is wrong, go to alert dialog
            bundle.putString("errorMsg", this.getResources().getString(R.string.error_network_fail));
        }

        // Each call sends exactly one message, whichever branch ran.
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    private ApplicationData parseLoginData(List<String> results) {
        ApplicationData ad = ApplicationData.getInstance();
        ad.setUsername(txtUsername.getText().toString());
        ad.setCurrentUserStatus(results.get(1));
        ad.setCompanyId(results.get(2));
        ad.setUserId(results.get(3));
        ad.setCurrentUserType(results.get(4));
        ad.setCurrentUserName(results.get(5));
        List<String> submemberList = StringUtil.parseToList(results.get(6), ",");
        submemberList.add(0, ad.getUsername());
        ad.setSubMemberList(submemberList);
        List<SubMemberVO> subMemberObjectList = new ArrayList<SubMemberVO>();
        if (submemberList.size() > 1) {
        	for(int i = 1; i < submemberList.size(); i++){//index starts from 1 cause zero is current user
	        	String[] smInfo = StringUtils.splitByWholeSeparatorPreserveAllTokens(submemberList.get(i), " - ");

	        	SubMemberVO smo = new SubMemberVO();
	        	smo.setId(StringUtils.trim(StringUtils.defaultIfBlank(smInfo[0], "")));
	        	smo.setUserName(StringUtils.trim(StringUtils.defaultIfBlank(smInfo[1], "")));
	        	smo.setUserFullName(StringUtils.trim(StringUtils.defaultIfBlank(smInfo[2], "")));
	        	smo.setBetFormat(StringUtils.trim(StringUtils.defaultIfBlank(smInfo[3], "")));
	        	smo.setDrawFormat(StringUtils.trim(StringUtils.defaultIfBlank(smInfo[4], "")));
	        	smo.setBoxFormat(StringUtils.trim(StringUtils.defaultIfBlank(smInfo[5], "")));
	        	smo.setCurrencies(Arrays.asList(StringUtils.trim(StringUtils.defaultIfBlank(smInfo[6], "")).split("@@")));
	        	subMemberObjectList.add(smo);
        	}
        }
        ad.setSubMemberObjectList(subMemberObjectList);
        ad.setDefaultDrawDate(results.get(7));
        ad.setBuyFormat(results.get(8));
        ad.setBetMethod(results.get(9));
        ad.setBetFormat(results.get(10));
        ad.setBoxFormat(results.get(11));
        ad.setAvailableCurrencies(StringUtil.parseToList(results.get(12), ","));
        ad.setUrl(results.get(13));
        ad.setNumOfLine(results.get(14));
        ad.setToken(results.get(15));
        ad.setScrollingMsg(results.get(16));
        ad.setNews(results.get(17));
        ad.setDrawFormat(results.get(18));

        // the results contain the session token, so only their count is logged
        Log.d(TAG, "results : " + results.size());
        return ad;
    }

}
