/*
 * Keeps app-wide settings and session values in one SharedPreferences file, reached through a
 * static instance. The constructor records the instance, and getInstance opens the preferences on
 * its first call. Every accessor reads the static prefs, so getInstance must have run before any
 * of them. Single values are read and written straight through, and each write is committed at
 * once. Lists are saved as Gson JSON strings and cached in fields after the first read, and each
 * list setter clears its cache before rewriting the JSON.
 */
package com.sk.utils;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sk.activity.model.BetDetail;
import com.sk.activity.model.MemberBalance;
import com.sk.activity.model.MemberStatus;
import com.sk.activity.model.ProfileSetting;
import com.sk.vo.SubMemberVO;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ApplicationData extends Application {
	/**
	 * Set by the constructor, so an instance the platform creates becomes the one getInstance
	 * returns.
	 */
	private static ApplicationData applicationData = null;
	/**
	 * Null until the first getInstance call; every getter and setter dereferences it without a
	 * check.
	 */
	private static SharedPreferences prefs = null;

	/**
	 * Renaming this file name or any key below leaves values saved under the old name unread, and
	 * getters then return their defaults.
	 */
	private static final String PREF_NAME = "tab88_PREF";
	private static final String PROFILESETTING_PREF_KEY = "profileSettingList";
	private static final String MEMBERSTATUS_PREF_KEY = "memberStatusList";
	private static final String TRANSFERMEMBER_PREF_KEY = "transferMemberList";
	private static final String USERNAME_PREF_KEY = "userName";
	private static final String USERID_PREF_KEY = "userId";
	private static final String USERPWD_PREF_KEY = "userPassword";
	private static final String BETDETAIL_PREF_KEY = "betDetailList";
	private static final String CUR_USERTYPE_PREF_KEY = "currentUserType";
	private static final String CUR_USERNAME_PREF_KEY = "currentUserName";
	private static final String CUR_USERSTATUS_PREF_KEY = "currentUserStatus";
	private static final String TOKEN_PREF_KEY = "token";
	private static final String PIN_PREF_KEY = "pin";
	private static final String LANGUAGE_PREF_KEY = "language";
	private static final String DEFAULTDRAWDATE_PREF_KEY = "defaultDrawDate";
	private static final String COMPANYID_PREF_KEY = "companyId";
	private static final String URL_PREF_KEY = "url";
	private static final String PROCESS_ID_PREF_KEY = "processId";
	private static final String PROCESSURL_PREF_KEY = "processUrl";
	private static final String BETFORMAT_PREF_KEY = "betFormat";
	private static final String BOXFORMAT_PREF_KEY = "boxFormat";
	private static final String BUYFORMAT_PREF_KEY = "buyFormat";
	private static final String DRAWFORMAT_PREF_KEY = "drawFormat";
	private static final String NUMOFLINE_PREF_KEY = "numOfLine";
	private static final String PRINTERADDR_PREF_KEY = "printerAddress";
	private static final String PRINTERNAME_PREF_KEY = "printerName";
	private static final String PRINTERFONTTYPE_PREF_KEY = "printerFontType";
	private static final String BLUETOOTHID_PREF_KEY = "bluetoothId";
	private static final String NEWS_PREF_KEY = "news";
	private static final String SCROLLINGMSG_PREF_KEY = "scrollingMsg";
	private static final String ENABLE_VOID_SINGLE_BET_NUMBER_PREF_KEY = "enabledVoidSingleBetNumber";
	private static final String BETMETHOD_PREF_KEY = "betMethod";
	private static final String SUBMEMBER_PREF_KEY = "subMemberList";
	private static final String SUBMEMBER_OBJ_PREF_KEY = "subMemberObjList";
	private static final String AVAILABLE_CURRENCIES_PREF_KEY = "availableCurrencies";
	private static final String LATEST_PAGENO_PREF_KEY = "lastestPageNo";
	private static final String LAST_SELECTEDBETCURRENCY_PREF_KEY = "lastSelectedBetCurrency";

	/**
	 * Null means "not loaded yet". The getter fills the field from JSON, and the matching setter
	 * resets it to null.
	 */
	private List<ProfileSetting> profileSettingList;
	private List<MemberStatus> memberStatusList;
	private List<MemberBalance> transferMemberList;
	private List<BetDetail> betDetailList;
	private List<String> subMemberList;
	private List<SubMemberVO> subMemberObjectList;
	private List<String> availableCurrencies;
	// Kept in memory only, so the password is never written to the preferences file.
	private String password;

	/**
	 * Records the newest instance so getInstance reuses it instead of creating another.
	 */
	public ApplicationData() {
		applicationData = this;
	}

	/**
	 * Reads fixed positions: chars 0-3 are the year, 5-6 the month and 8-9 the day, and chars 4
	 * and 7 are never checked. For "YYYY-03-07", Calendar.MONTH becomes 2 because months count
	 * from zero, and DATE becomes 7. The time of day stays at the current time. A string shorter
	 * than 10 chars throws StringIndexOutOfBoundsException, and non-digits throw
	 * NumberFormatException.
	 */
	private Date convertStrDrawDateToDateObj (String strDrawDate) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Integer.parseInt(strDrawDate.substring(0, 4)));
		c.set(Calendar.MONTH, Integer.parseInt(strDrawDate.substring(5, 7))-1);
		c.set(Calendar.DATE, Integer.parseInt(strDrawDate.substring(8, 10)));
		return c.getTime();
	}

	/**
	 * Synchronized so that concurrent first calls open the preferences only once.
	 */
	public static synchronized ApplicationData getInstance() {
		if (applicationData == null) applicationData = new ApplicationData();
		if (prefs == null) {
			prefs = applicationData.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		}
		return applicationData;
	}

	/**
	 * Returns null when the key is missing or empty; otherwise it returns a fixed-size list backed
	 * by the parsed array, so add or remove throws UnsupportedOperationException.
	 */
	private <T> List<T> getList(String key, Class<T[]> clazz) {
		String objJsonString = prefs.getString(key, "");
		List<T> obj = null;
		if(!"".equals(objJsonString)) {
			Gson gson = new Gson();
			obj = Arrays.asList(gson.fromJson(objJsonString, clazz));
		}
		return obj;
	}
	
	/**
	 * commit() writes to disk before returning; its success flag is ignored.
	 */
	private void putInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	private void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Loaded from preferences once and then served from the field until setAvailableCurrencies or
	 * resetData clears it; the other list getters work the same way.
	 */
	public List<String> getAvailableCurrencies() {
		if (availableCurrencies==null) {
			availableCurrencies = getList(AVAILABLE_CURRENCIES_PREF_KEY, String[].class);
		}
		return availableCurrencies;
	}

	public List<BetDetail> getBetDetailList() {
		if (betDetailList==null) {
			betDetailList = getList(BETDETAIL_PREF_KEY, BetDetail[].class);
		}
		return betDetailList;
	}

	public String getBetFormat() {
		return prefs.getString(BETFORMAT_PREF_KEY, null);
	}

	public String getBetMethod() {
		return prefs.getString(BETMETHOD_PREF_KEY, null);
	}

	/**
	 * Turns a missing value into "", so callers never get null here.
	 */
	public String getBluetoothId() {
		String bluetoothId = prefs.getString(BLUETOOTHID_PREF_KEY, null);
		if (bluetoothId==null) bluetoothId = "";
		return bluetoothId;
	}

	public String getBoxFormat() {
		return prefs.getString(BOXFORMAT_PREF_KEY, null);
	}

	public String getBuyFormat() {
		return prefs.getString(BUYFORMAT_PREF_KEY, null);
	}

	public String getCompanyId() {
		return prefs.getString(COMPANYID_PREF_KEY, null);
	}

	public String getCurrentUserName() {
		return prefs.getString(CUR_USERNAME_PREF_KEY, null);
	}

	public String getCurrentUserStatus() {
		return prefs.getString(CUR_USERSTATUS_PREF_KEY, null);
	}

	public String getCurrentUserType() {
		return prefs.getString(CUR_USERTYPE_PREF_KEY, null);
	}
	
	/**
	 * Returns null when no draw date has been stored; otherwise parses the stored text with the
	 * fixed positions above.
	 */
	public Date getDefaultDrawDate() {
		Date drawDate = null;
		String strDrawDate = prefs.getString(DEFAULTDRAWDATE_PREF_KEY, "");
		if(!"".equals(strDrawDate)) {
			drawDate = convertStrDrawDateToDateObj(strDrawDate);
		}
		return drawDate;
	}

	public String getDrawFormat() {
		return prefs.getString(DRAWFORMAT_PREF_KEY, null);
	}

	/**
	 * On the first read with no value, stores "1" as well as returning it, so later reads find the
	 * saved default.
	 */
	public String getEnableVoidSingleBetNumber() {
		String enableVoidSingleBetNumber = prefs.getString(ENABLE_VOID_SINGLE_BET_NUMBER_PREF_KEY, null);
		if (enableVoidSingleBetNumber==null) {
			setEnableVoidSingleBetNumber("1");//Default value
			enableVoidSingleBetNumber = "1";
		}
		return enableVoidSingleBetNumber;
	}

	public String getLanguage() {
		return prefs.getString(LANGUAGE_PREF_KEY, null);
	}

	public String getLastSelectedBetCurrency() {
		return prefs.getString(LAST_SELECTEDBETCURRENCY_PREF_KEY, null);
	}

	/**
	 * Falls back to "1" without storing it; after resetData this getter returns "1" again.
	 */
	public String getLastestPageNo() {
		String lastestPageNo = prefs.getString(LATEST_PAGENO_PREF_KEY, null);
		if (lastestPageNo==null) {
			lastestPageNo = "1";
		}
		return lastestPageNo;
	}

	public List<MemberStatus> getMemberStatusList() {
		if (memberStatusList==null) {
			memberStatusList = getList(MEMBERSTATUS_PREF_KEY, MemberStatus[].class);
		}
		return memberStatusList;
	}

	public String getNews() {
		return prefs.getString(NEWS_PREF_KEY, null);
	}

	public String getNumOfLine() {
		return prefs.getString(NUMOFLINE_PREF_KEY, null);
	}

	/**
	 * Null after each process start until setPassword is called, because nothing here reads it
	 * back from preferences.
	 */
	public String getPassword() {
		return password;
	}

	public String getPin() {
		return prefs.getString(PIN_PREF_KEY, null);
	}

	public String getPrinterAddress() {
		return prefs.getString(PRINTERADDR_PREF_KEY, null);
	}

	/**
	 * An int entry; 0 when unset. It is written through putInt, so reading it as a string would
	 * fail.
	 */
	public int getPrinterFontType() {
		return prefs.getInt(PRINTERFONTTYPE_PREF_KEY, 0);
	}

	public String getPrinterName() {
		return prefs.getString(PRINTERNAME_PREF_KEY, null);
	}

	/**
	 * Generates and commits an id on the first call, so later calls and later runs return the same
	 * value until the key is cleared.
	 */
	public String getProcessId() {
		String processId = prefs.getString(PROCESS_ID_PREF_KEY, null);
		if (processId==null) {
			processId = StringUtil.getRandomNumber();
			setProcessId(processId);
		}
		return processId;
	}

	public String getProcessUrl() {
		return prefs.getString(PROCESSURL_PREF_KEY, null);
	}

	public List<ProfileSetting> getProfileSettingList() {
		if (profileSettingList==null) {
			profileSettingList = getList(PROFILESETTING_PREF_KEY, ProfileSetting[].class);
		}
		return profileSettingList;
	}

	public String getScrollingMsg() {
		return prefs.getString(SCROLLINGMSG_PREF_KEY, null);
	}

	/**
	 * A stored "0" maps to "zh"; any other value, and no value at all, maps to "en".
	 */
	public String getSelectedSystemLanguage() {
		String selectedSystemLanguage = null;
		String language = prefs.getString(LANGUAGE_PREF_KEY, null);
		if (language!=null && language.equals("0")) {
			selectedSystemLanguage = "zh";
		} else {
			selectedSystemLanguage = "en";
		}
		return selectedSystemLanguage;
	}

	public List<String> getSubMemberList() {
		if (subMemberList==null) {
			subMemberList = getList(SUBMEMBER_PREF_KEY, String[].class);
		}
		return subMemberList;
	}
	
	public List<SubMemberVO> getSubMemberObjectList() {
		if (subMemberObjectList==null) {
			subMemberObjectList = getList(SUBMEMBER_OBJ_PREF_KEY, SubMemberVO[].class);
		}
		return subMemberObjectList;
	}

	public String getToken() {
		return prefs.getString(TOKEN_PREF_KEY, null);
	}

	public List<MemberBalance> getTransferMemberList() {
		if (transferMemberList==null) {
			transferMemberList = getList(TRANSFERMEMBER_PREF_KEY, MemberBalance[].class);
		}
		return transferMemberList;
	}

	public String getUrl() {
		return prefs.getString(URL_PREF_KEY, null);
	}

	public String getLoginUserId() {
		return prefs.getString(USERID_PREF_KEY, null);
	}

	public String getUsername() {
		return prefs.getString(USERNAME_PREF_KEY, null);
	}

	/**
	 * A null list stores a null string, which SharedPreferences treats as removing the key, so
	 * getList later returns null.
	 */
	public <T> void putListObject(String key, List<T> objList) {
		String objJsonString = null;
		if(objList!=null) {
			Gson gson = new Gson();
			objJsonString = gson.toJson(objList);
		}
		putString(key, objJsonString);
	}
	
	/**
	 * Clears the seven cached lists, the stored page number and the last bet currency. Login,
	 * token, URL, printer and format settings are kept.
	 */
	public void resetData() {
		setProfileSettingList(null);
		setMemberStatusList(null);
		setTransferMemberList(null);
		setBetDetailList(null);
		setSubMemberList(null);
		setSubMemberObjectList(null);
		setAvailableCurrencies(null);
		
		setLastestPageNo(null);
		setLastSelectedBetCurrency(null);
	}

	/**
	 * Clearing the cache first makes the next getter parse the stored JSON, so it returns a new
	 * list rather than the caller's list.
	 */
	public void setAvailableCurrencies(List<String> availableCurrencies) {
		this.availableCurrencies = null;
		putListObject(AVAILABLE_CURRENCIES_PREF_KEY, availableCurrencies);
	}
	
	public void setBetDetailList(List<BetDetail> betDetailList) {
		this.betDetailList = null;
		putListObject(BETDETAIL_PREF_KEY, betDetailList);
	}

	public void setBetFormat(String betFormat) {
		putString(BETFORMAT_PREF_KEY, betFormat);
	}

	public void setBetMethod(String betMethod) {
		putString(BETMETHOD_PREF_KEY, betMethod);
	}

	public void setBluetoothId(String bluetoothId) {
		putString(BLUETOOTHID_PREF_KEY, bluetoothId);
	}

	public void setBoxFormat(String boxFormat) {
		putString(BOXFORMAT_PREF_KEY, boxFormat);
	}

	public void setBuyFormat(String buyFormat) {
		putString(BUYFORMAT_PREF_KEY, buyFormat);
	}

	public void setCompanyId(String companyId) {
		putString(COMPANYID_PREF_KEY, companyId);
	}

	public void setCurrentUserName(String currentUserName) {
		putString(CUR_USERNAME_PREF_KEY, currentUserName);
	}

	public void setCurrentUserStatus(String currentUserStatus) {
		putString(CUR_USERSTATUS_PREF_KEY, currentUserStatus);
	}

	public void setCurrentUserType(String currentUserType) {
		putString(CUR_USERTYPE_PREF_KEY, currentUserType);
	}
	
	public void setDefaultDrawDate(String defaultDrawDate) {
		putString(DEFAULTDRAWDATE_PREF_KEY, defaultDrawDate);
	}

	public void setDrawFormat(String drawFormat) {
		putString(DRAWFORMAT_PREF_KEY, drawFormat);
	}

	public void setEnableVoidSingleBetNumber(String enableVoidSingleBetNumber) {
		putString(ENABLE_VOID_SINGLE_BET_NUMBER_PREF_KEY, enableVoidSingleBetNumber);
	}

	public void setLanguage(String language) {
		putString(LANGUAGE_PREF_KEY, language);
	}

	public void setLastSelectedBetCurrency(String lastSelectedBetCurrency) {
		putString(LAST_SELECTEDBETCURRENCY_PREF_KEY, lastSelectedBetCurrency);
	}

	public void setLastestPageNo(String lastestPageNo) {
		putString(LATEST_PAGENO_PREF_KEY, lastestPageNo);
	}

	public void setMemberStatusList(List<MemberStatus> memberStatusList) {
		this.memberStatusList = null;
		putListObject(MEMBERSTATUS_PREF_KEY, memberStatusList);
	}
	
	public void setNews(String news) {
		putString(NEWS_PREF_KEY, news);
	}

	public void setNumOfLine(String numOfLine) {
		putString(NUMOFLINE_PREF_KEY, numOfLine);
	}

	/**
	 * Setting a password also removes USERPWD_PREF_KEY, so the file keeps no stored password after
	 * any call.
	 */
	public void setPassword(String password) {
		this.password = password;
		// Drops a password that an earlier version saved in the preferences file.
		prefs.edit().remove(USERPWD_PREF_KEY).commit();
	}

	public void setPin(String pin) {
		putString(PIN_PREF_KEY, pin);
	}

	public void setPrinterAddress(String printerAddress) {
		putString(PRINTERADDR_PREF_KEY, printerAddress);
	}

	/**
	 * Stored as an int to match getPrinterFontType's getInt call.
	 */
	public void setPrinterFontType(int printerFontType) {
		putInt(PRINTERFONTTYPE_PREF_KEY, printerFontType);
	}
	
	public void setPrinterName(String printerName) {
		putString(PRINTERNAME_PREF_KEY, printerName);
	}

	public void setProcessId(String processId) {
		putString(PROCESS_ID_PREF_KEY, processId);
	}

	public void setProcessUrl(String processUrl) {
		putString(PROCESSURL_PREF_KEY, processUrl);
	}

	public void setProfileSettingList(List<ProfileSetting> profileSettingList) {
		this.profileSettingList = null;
		putListObject(PROFILESETTING_PREF_KEY, profileSettingList);
	}

	public void setScrollingMsg(String scrollingMsg) {
		putString(SCROLLINGMSG_PREF_KEY, scrollingMsg);
	}

	public void setSubMemberList(List<String> subMemberList) {
		this.subMemberList = null;
		putListObject(SUBMEMBER_PREF_KEY, subMemberList);
	}
	
	public void setSubMemberObjectList(List<SubMemberVO> subMemberObjectList) {
		this.subMemberObjectList = null;
		putListObject(SUBMEMBER_OBJ_PREF_KEY, subMemberObjectList);
	}

	public void setToken(String token) {
		putString(TOKEN_PREF_KEY, token);
	}

	public void setTransferMemberList(List<MemberBalance> transferMemberList) {
		this.transferMemberList = null;
		putListObject(TRANSFERMEMBER_PREF_KEY, transferMemberList);
	}
	
	public void setUrl(String url) {
		putString(URL_PREF_KEY, url);
	}

	/**
	 * Written under the key that getLoginUserId reads.
	 */
	public void setUserId(String userId) {
		putString(USERID_PREF_KEY, userId);
	}

	public void setUsername(String username) {
		putString(USERNAME_PREF_KEY, username);
	}
}
