/*
 * Holds the app's shared constants: request paths under "/cm/api" and "/cm/mobile", a server host
 * and port, HTML tags and colours, message keys and result codes, string flags exchanged with the
 * server, bet and box formats, user roles and statuses, and draw-type codes in two numbering
 * schemes plus their letter forms. DrawTypeUtil reads the draw codes and format names, and
 * HtmlUtil reads the line break and colours.
 */
package com.sk.utils;

public class Constants
{
    public static final String API_URL_CONTEXT = "/cm/api";
    /**
     * Each path is a compile-time constant built on API_URL_CONTEXT, so editing the context moves
     * all of them; the values are inlined into classes that use them, and those classes must be
     * recompiled to pick up a change.
     */
    public static final String API_URL_LOAD_DEPOSIT_BANKS = API_URL_CONTEXT + "/loadDepositBanks";
    public static final String API_URL_SAVE_DEPOSIT = API_URL_CONTEXT + "/saveDeposit";
    public static final String API_URL_LOAD_WITHDRAWAL_BANKS = API_URL_CONTEXT + "/loadWithdrawalBanks";
    public static final String API_URL_SAVE_WITHDRAWAL = API_URL_CONTEXT + "/saveWithdrawal";
    public static final String API_URL_SHOW_QR_CODE = API_URL_CONTEXT + "/qrCodeUrl";
    public static final String API_URL_SAVE_TRANSFER = API_URL_CONTEXT + "/saveTransfer";
    public static final String API_URL_SEARCH_TRANSFER_USER = API_URL_CONTEXT + "/searchTransferUser";
    public static final String API_URL_SEARCH_TRX_HISTORY = API_URL_CONTEXT + "/transferTransactions";
    public static final String API_URL_SECURITY_PIN_EXIST = API_URL_CONTEXT + "/isSecurityPinExist";
    public static final String API_URL_UPDATE_SECURITY_PIN = API_URL_CONTEXT + "/updateSecurityPin";

    public static final String TEXT_LINE_BREAK = "\n";
    public static final String PREFS_NAME = "cm_1.0.0";
    /**
     * Host and port only, with no scheme; every SERVERURL path starts with "/", so it can be
     * joined to them directly.
     */
    public static final String SERVERURL_DOMAIN = "192.168.1.105:8080";

    /**
     * These paths are full literals, not built from SERVERURL_CONTEXT, so changing that constant
     * leaves them unchanged.
     */
    public static final String SERVERURL_LOGIN = "/cm/mobile/login";
	public static final String SERVERURL_BET = "/cm/mobile/bet";
	public static final String SERVERURL_REPORT = "/cm/mobile/report";
	public static final String SERVERURL_SMS = "/cm/mobile/sms";
	public static final String SERVERURL_FIND = "/cm/mobile/searchV2";
	public static final String SERVERURL_VOID = "/cm/mobile/void";
	public static final String SERVERURL_WINNING = "/cm/mobile/winning";
	public static final String SERVERURL_LAST_TICKET = "/cm/mobile/lastTicketV2";
	public static final String SERVERURL_VIEW_RECEIPT = "/cm/mobile/receipt";
	public static final String SERVERURL_MEMBER = "/cm/mobile/member";
	public static final String SERVERURL_RESULT = "/cm/mobile/result";
	public static final String SERVERURL_MEANS = "/cm/mobile/means";
	public static final String SERVERURL_BET_STATISTIC = "/cm/mobile/betStatistics";
	public static final String SERVERURL_ACCOUNT_STATISTIC = "/cm/mobile/accountStatistics";
	public static final String SERVERURL_CHANGE_PASSWORD = "/cm/mobile/changePassword";
	public static final String SERVERURL_REBUY = "/cm/mobile/rebuy.aspx";
	public static final String SERVERURL_UPDATE_MEMBER = "/cm/mobile/updateMember";
	public static final String SERVERURL_VIEW_BET_DETAIL = "/cm/mobile/viewBetDetail";
	public static final String SERVERURL_VOID_HISTORY = "/cm/mobile/voidHistoryV2";
	public static final String SERVERURL_SEARCH_BET_DETAIL = "/cm/mobile/searchBetDetailV2";
	public static final String SERVERURL_VOID_NUMBER = "/cm/mobile/voidNumber";
	public static final String SERVERURL_SEARCH_NUMBER = "/cm/mobile/searchNumber";
	public static final String SERVERURL_SEARCH_SMS = "/cm/mobile/searchBySmsV2";
	public static final String SERVERURL_HL_JACKPOT_WINNING = "/cm/mobile/hlJackpotWinning";
	public static final String SERVERURL_UPDATE_PROFILE = "/cm/mobile/updateProfile";

    public static final String SERVERURL_TRANSFER = "/cm/mobile/transfer.aspx";
    public static final String SERVERURL_PROFILE_SETTING =  "/cm/mobile/profile.aspx";

    public static final String SERVERURL_CONTEXT = "/cm/mobile";
    public static final String SERVERURL_AUTOUPDATE = "/cm/mobile/168.jar";

    public static final String SERVERURL_USER_GUIDE = "/cm/mobile/userguide.aspx";
    public static final String SERVERURL_TRANSFER_HISTORY = "/cm/mobile/transferhistory.aspx";
    public static final String SERVERURL_ANNOUNCEMENT = "/cm/mobile/announcement.aspx";
    public static final String SERVERURL_SMS_HISTORY = "/cm/mobile/sms.aspx";
    public static final String SERVERURL_MEMBER_BALANCE_LIST = "/cm/mobile/transferMember.aspx";

    public static final String HIGHLIGHT_TAG_OPEN = "<r>";
    public static final String HIGHLIGHT_TAG_CLOSE = "</r>";
    public static final String HIGHLIGHT_TAG_RED_OPEN = "<font color=\"red\">";
    public static final String HIGHLIGHT_TAG_RED_CLOSE = "</font>";
    public static final String DRAW_DATE = "DRAW_DATE";
    public static final String BET_DATE = "BET_DATE";
    /**
     * HtmlUtil.convertToHtmlLineBreak writes "<br/>" in place of TEXT_LINE_BREAK and does not use
     * this "<br>" constant.
     */
    public static final String HTML_LINE_BREAK = "<br>";

    /**
     * HtmlUtil.generateHtmlContent uses WHITE_COLOR for the background and BLACK_COLOR for the
     * text when either argument is blank.
     */
    public static final String BLACK_COLOR = "#000000";
    public static final String WHITE_COLOR = "#FFFFFF";
	public static final String RED_COLOR = "#FF0000";

    // message
    public static final String MESSAGE_ERROR_KEY = "errorMsg";
    public static final String MESSAGE_RESULT_KEY = "contentMsg";
    /**
     * Message codes are ints with success 0, while the server response codes below are strings
     * with success "1", so the two sets must not be compared with each other.
     */
    public static final int MESSAGE_CODE_SUCCESS = 0;
    public static final int MESSAGE_CODE_ERROR = 1;
	
	//server language code
	public static final String SERVER_LANGUAGE_ZH = "0";
	public static final String SERVER_LANGUAGE_EN = "1";
	

    // server response code
    public static final String SUCCESS = "1";
	public static final String ERROR = "0";

    /**
     * TRUE and FALSE share the strings "1" and "0" with SUCCESS and ERROR, so a value alone cannot
     * tell which pair it came from.
     */
    public static final String TRUE = "1";
    public static final String FALSE = "0";

    public static final String APP_RELEASE_DATE = "03/05/2021";
    public static final String APP_VERSION = "3.0.18";

    /**
     * The four bet formats put the same five hyphen-joined tokens in different orders.
     */
    public static final String BET_FORMAT_B_S_4A_A_C= "B-S-4A-A-C";
    public static final String BET_FORMAT_B_S_4A_C_A= "B-S-4A-C-A";
    public static final String BET_FORMAT_B_S_A_C_4A= "B-S-A-C-4A";
    public static final String BET_FORMAT_B_S_C_A_4A= "B-S-C-A-4A";

	/**
	 * BET_METHOD_MULTIPLY_MOBILE and BOX_FORMAT_SINGLE are both "*", so a bare "*" needs its
	 * context to be read.
	 */
	public static final String BET_METHOD_MULTIPLY_MOBILE= "*";
	public static final String BET_METHOD_DIVIDE_MOBILE= "/";
	
	public static final String USER_STATUS_ACTIVE = "1";
	public static final String USER_STATUS_SUSPENDED = "0";
	public static final String USER_STATUS_CLOSED = "-1";
	
	public static final String ROLE_AGENT_MOBILE = "AG";
	public static final String ROLE_PLAYER_MOBILE = "PL";
	public static final String ROLE_SUB_PLAYER_MOBILE = "SP";
	public static final String ROLE_ADMIN_MOBILE = "AD";

	/**
	 * Digit codes for the MPTSBKWH scheme; they do not follow declaration order, for example S4 is
	 * "4" and L4 is "5".
	 */
	public static final String MOBILE_DRAW_TYPE_MAGNUM = "1";
	public static final String MOBILE_DRAW_TYPE_PM = "2";
	public static final String MOBILE_DRAW_TYPE_TOTO = "3";
	public static final String MOBILE_DRAW_TYPE_ST = "6";
	public static final String MOBILE_DRAW_TYPE_L4 = "5";
	public static final String MOBILE_DRAW_TYPE_SC = "7";
	public static final String MOBILE_DRAW_TYPE_HL = "8";
	public static final String MOBILE_DRAW_TYPE_S4 = "4";
	
	/**
	 * These letters are the keys DrawTypeUtil looks up, and both of its schemes map all eight.
	 */
	public static final String MOBILE_DRAW_TYPE_ALPHA_MAGNUM = "M";
	public static final String MOBILE_DRAW_TYPE_ALPHA_PM = "P";
	public static final String MOBILE_DRAW_TYPE_ALPHA_TOTO = "T";
	public static final String MOBILE_DRAW_TYPE_ALPHA_ST = "K";
	public static final String MOBILE_DRAW_TYPE_ALPHA_L4 = "B";
	public static final String MOBILE_DRAW_TYPE_ALPHA_SC = "W";
	public static final String MOBILE_DRAW_TYPE_ALPHA_HL = "H";
	public static final String MOBILE_DRAW_TYPE_ALPHA_S4 = "S";
	
	/**
	 * The MTKBPWSH scheme gives the same letters other digits: "P" is "5" here but "2" above,
	 * while "M" and "H" keep "1" and "8".
	 */
	public static final String MOBILE_DRAW_TYPE_MTKBPWS_MAGNUM = "1";
	public static final String MOBILE_DRAW_TYPE_MTKBPWS_PM = "5";
	public static final String MOBILE_DRAW_TYPE_MTKBPWS_TOTO = "2";
	public static final String MOBILE_DRAW_TYPE_MTKBPWS_ST = "3";
	public static final String MOBILE_DRAW_TYPE_MTKBPWS_L4 = "4";
	public static final String MOBILE_DRAW_TYPE_MTKBPWS_SC = "6";
	public static final String MOBILE_DRAW_TYPE_MTKBPWS_HL = "8";
	public static final String MOBILE_DRAW_TYPE_MTKBPWS_S4 = "7";
	
	public static final String BOX_FORMAT_DOUBLE = "**";
	public static final String BOX_FORMAT_SINGLE = "*";
	
	
	//mobile os
	public static final String MOBILE_OS ="2";
	
	
	/**
	 * Receipt void states are not ordered by meaning: "0" allows voiding, "1" marks it voided and
	 * "2" forbids it.
	 */
	public static final String ALLOWED_TO_VOID_RECEIPT = "0";
	public static final String NOT_ALLOWED_TO_VOID_RECEIPT = "2";
	public static final String RECEIPT_VOIDED = "1";
	
	/**
	 * Each format name spells the draw letters in the order of their digit codes: in MPTSBKWH, M
	 * is "1", P is "2" and so on to H as "8"; MTKBPWSH does the same for the second scheme.
	 */
	public static final String DRAW_FORMAT_MPTSBKWH = "MPTSBKWH";
	public static final String DRAW_FORMAT_MTKBPWSH = "MTKBPWSH";
	
}
