/*
 * Holds the app's user-facing text as static tables, with one entry for each supported language.
 * Single labels are String arrays with Chinese at index 0, English at 1 and Thai at 2. That is the
 * same order as the three language-name constants at the top. Menu labels are three-dimensional
 * arrays indexed by language, then by item position, then by 0. Nothing is computed: every value
 * is set when the class is initialized, and a reader picks a language index and reads the slot it
 * needs. Since the fields are public, static and not final, any code can replace an array or
 * overwrite an element, and every later reader sees the change.
 */
package com.sk.utils;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Every member is static,
 * though, so the text is read through the class name and an instance adds nothing.
 */
public class Lang {
    /**
     * Each language name is written in that language's own script, so it reads the same whichever
     * language the rest of the text is shown in. The order of these three constants, Chinese,
     * English, Thai, matches index 0, 1 and 2 of every per-language array below.
     */
    public static String TXT_LANG_CHINESE = "中文";
    /**
     * Unlike the other two names, this one is in capital Latin letters, matching the upper-case
     * style of most English entries below.
     */
    public static String TXT_LANG_ENGLISH = "ENGLISH";
    /**
     * Thai is the third language, so index 2 selects it in the String arrays, in TXT_MENU and in
     * TXT_SUBMENU, but not in TXT_CHECK_TICKET_SUBMENU.
     */
    public static String TXT_LANG_THAI = "ไทย";

    /**
     * A plain String rather than an array, so the title is the same in every language and no
     * language index applies to it.
     */
    public static String TXT_TITLE = "99 SG";
	
	/**
	 * One declaration statement defines every per-language label as a comma-separated list of
	 * String array fields. Each array holds three entries in the order Chinese, English, Thai. For
	 * example, BTN_LOGOUT[1] is "LOGOUT" and BTN_LOGOUT[2] is its Thai text. An index outside 0 to
	 * 2 throws ArrayIndexOutOfBoundsException. Some labels have the same text in all three slots,
	 * such as BTN_OK and TXT_PIN, but they still have three entries, so any valid index works.
	 * Each TXT_CONFIRMVOID entry ends in a newline, so text appended after it starts on a new
	 * line. A new field added here needs all three entries in the same order.
	 */
	public static String[]
			TXT_LOGIN = new String[]{"登入", "LOGIN", "เข้า"},
            BTN_PRINTRESULT= new String[]{"打印", "PRINT", "พิมพ์"},
            BTN_SMSRESULT= new String[]{"简讯", "SMS", "ข้อความ"},
            BTN_PRINTRECEIPT= new String[]{"打印", "PRINT", "พิมพ์"},
            BTN_SMSRECEIPT = new String[]{"简讯", "SMS", "ข้อความ"},
            TXT_PLACEORDER = new String[]{"下注", "BUY", "ซื้อ"},
            TXT_RE_BUY = new String[]{"重买", "REBUY", "Re-Buy"},
            BTN_OK = new String[]{"OK", "OK", "OK"},
            BTN_LOGIN = new String[]{"登入", "LOGIN", "เข้า"},
            BTN_SEARCHNUMBER = new String[]{"号码", "NUMBER", "ตัวเลข"},
            BTN_SEARCHPAGE = new String[]{"页数", "PAGE NO.", "เลขที่หน้า"},
            BTN_SEARCHORDER = new String[]{"前10页", "LAST 10 PAGES", "10 หน้าสุดท้าย"},
            
            BTN_HOME = new String[]{"返回", "BACK", "กลับ"},
            BTN_LOGOUT = new String[]{"退出", "LOGOUT", "ออกจากระบบ"},
            BTN_SELECT = new String[]{"选择", "SELECT", "เลือก" },
            BTN_EXIT= new String[]{"退出", "LOGOUT", "ออก" },
            BTN_SEARCHNOW = new String[]{"确认", "SUBMIT", "ใช่/ตกลง" },
            BTN_FINDAGAIN= new String[]{"再寻找", "FIND AGAIN", "ค้นหาอีกครั้ง" },
            BTN_VOID = new String[]{"废票", "VOID", "ยกเลิก" },
            BTN_NEWORDER = new String[]{"新下注", "NEW BET", "พนันใหม่" },
            BTN_BACKTOVOID= new String[]{"返回", "BACK", "กลับ" },
            BTN_CONFIRMVOID= new String[]{"废票", "VOID", "ยกเลิก" },
            BTN_SEARCHRESULT = new String[]{"发送", "SEND", "ค้นหา" },
            BTN_BACK = new String[]{"返回", "BACK", "กลับ" },
            BTN_SEARCH= new String[]{"寻找", "SEARCH", "ค้นหา" },
            BTN_REMOVE = new String[]{"消除", "REMOVE", "ลบ" },
            BTN_STOP = new String[]{"停止", "STOP", "หยุด" },
            BTN_SAVE= new String[]{"储存", "SAVE", "บันทึก" },
            BTN_YES= new String[]{"是", "YES", "ใช่" },
            BTN_NO= new String[]{"否", "NO", "ไม่" },
            BTN_LIST_PLAYER= new String[]{"会员","MEMBER","รายการสมาชิก"},
            BTN_LATEST_BET= new String[]{"最近下注", "LATEST BET", "Latest Bet"},
            TXT_LATEST_BET= new String[]{"最近下注", "LATEST BET", "Latest Bet"},
            TXT_SERVERTIMEUNAVAI= new String[]{"无法取得服务器时间","Server Date Time Unavailable", "เซิร์ฟเวอร์วันที่เวลาใช้งานไม่ได้"},
			TXT_DRAWTYPE = new String[]{"开彩种类", "DRAW TYPE", "ประเภทที่ออก (M K T)"},
            TXT_CONFIRMVOIDRESULT = new String[]{"确认废票", "CONFIRM VOID", "ยืนยันยกเลิก"},
            TXT_CONFIRMVOID = new String[]{"确认废票?\n", "CONFIRM VOID BET?\n", "ยืนยันการยกเลิกหน้านี้?\n"},
            
            TXT_MEMBERID = new String[]{"用户", "USERNAME", "ชื่อผู้ใช้บริการ"},
            TXT_PASSWORD = new String[]{"密码", "PASSWORD", "รหัสผ่าน"},
            TXT_URL = new String[]{"代号", "CODE", "เข้ารหัส"},
            TXT_PIN = new String[]{"PIN", "PIN", "PIN"},
            TXT_MOBILENO = new String[]{"短讯号码", "SMS NO", "ข้อความเลขที่"},
			
            TXT_ORDERRESULT = new String[]{"下注收据", "BET RECEIPT", "ใบเสร็จพนัน"},
            TXT_4DRESULT = new String[]{"成绩", "RESULT", "ผลลัพธ์"},
            TXT_EXITCONFIRM= new String[]{"确认退出?", "ARE YOU SURE TO LOGOUT?", "ต้องการออก?"},
            TXT_LINEBUSY= new String[]{"网络繁忙! 请返回\"寻找\"确认下注状况.", "Connection Busy! Please Return And Check Your Bet.", "สายไม่ว่าง! โปรดกลับไป \"ค้นหา\" เพื่อตรวจสอบสถานะเดิมพัน"},
            
            TXT_PLSWAIT= new String[]{"请等待...", "PLEASE WAIT...", "กรุณารอ"},
            TXT_SYSTEMERROR= new String[]{"错误. 请再试.", "ERROR. PLEASE TRY AGAIN.", "ผิดพลาด ลองใหม่อีกครั้ง"},
            TXT_INVALIDLOGIN= new String[]{"登入错误", "INVALID USERNAME/PASSWORD", "ชื่อและรหัสผ่านไม่ถูกต้อง"},
            TXT_PLSFILLALL= new String[]{"请输入户口资料", "PLEASE FILL IN ALL FIELDS.", "กรุณาเติมข้อมูลให้ครบ"},
            TXT_SENDINGSMS= new String[]{"简讯发送中...", "SENDING SMS...", "กำลังส่งข้อความ"},
            TXT_SMSSENTSUCCESS= new String[]{"简讯发送成功!", "SMS SUCCESSFULLY!", "ส่งข้อความเสร็จแล้ว"},
            TXT_SMSSENTFAIL= new String[]{"简讯发送失败!", "SMS FAILED!", "ทาง SMS ส่งล้มเหลว!"},
            TXT_RECEIPTNO= new String[]{"收据编号", "RECEIPT NO.", "เลขที่ใบเสร็จ"},
            TXT_SENDSMS= new String[]{"发送简讯", "SEND SMS", "ส่งข้อความ"},
            
            TXT_BLUETOOTHPRINTER= new String[]{"蓝牙打印机", "BLUETOOTH PRINTER", "บูลทูธ พริ้นเตอร์"},
            TXT_PRINTINGDATA= new String[]{"打印中...", "PRINTING...", "กำลังพิมพ์ข้อมูล"},
            TXT_PRINTINGSUCCESS= new String[]{"打印成功!", "PRINTING SUCCESSFULLY!", "พิมพ์สำเร็จ"},
            TXT_PRINTINGFAIL= new String[]{"打印失败!", "PRINTING FAILED!", "พิมพ์ล้มเหลว!"},
            
            TXT_PLSFILLNUMBER= new String[]{"请输入号码.", "PLEASE ENTER NUMBER!", "กรุณาใส่ตัวเลข"},
            TXT_PLSFILLPAGE= new String[]{"请输入页数.", "PLEASE ENTER PAGE NO.!", "กรุณาใส่เลขที่หน้ากระดาษ"},
            TXT_PLSFILLSMSNO= new String[]{"请输入简讯号码.", "PLEASE ENTER SMS NO.!", "กรุณาใส่เลขที่ข้อความ"},
            TXT_PLSFILLPWD= new String[]{"请输入正确密码.", "PLEASE ENTER VALID PASSWORD!", "กรุณาใส่รหัสผ่านที่ถูกต้อง"},
            TXT_PLSFILLDRAWTYPE= new String[]{"请输入开彩种类.", "PLEASE ENTER DRAW TYPE!", "กรุณาใส่ประเภท ( M K T )"},
            TXT_SAVESUCCESS= new String[]{"打印机已储存.", "PRINTER SAVED.", "บันทึกบูลทูธแล้ว"},
            TXT_PRINTER_REMOVE_SUCCESS= new String[]{"打印机已消除.", "PRINTER REMOVED.", "ลบบูลทูธแล้ว"},
            
            TXT_FAILTOLAUNCH = new String[]{"无法打开手机网页.", "Sorry. Network not available. Couldn't launch platform browser.", "ขออภัยเครือข่ายใช้ไม่ได้ ไม่สามารถเข้าเวบได้"},
            TXT_HPNOBLUETOOTH= new String[]{"无法取得蓝牙", "NO BLUETOOTH FOUND!", "โทรศัพท์ไม่รองรับบูลทูธ"},
            TXT_NOBLUETOOTHPRINTER= new String[]{"无法取得打印机", "NO PRINTER FOUND!", "บลูทูธเครื่องพิมพ์ไม่พบ!"},
            TXT_NOTCONNECTTOPRINTER= new String[]{"无法连接打印机!", "PRINTER NOT CONNECTED!", "ไม่ได้เชื่อมต่อกับเครื่องพิมพ์"},
            
            TXT_SELECTSEARCHFORPRINTER = new String[]{"搜索打印机", "SEARCH FOR PRINTER.", "เลือกค้นหาพริ้นเตอร์"},
            TXT_CONNECTEDPRINTER= new String[]{"已连接打印机", "PRINTER CONNECTED", "เชื่อมต่อพริ้นเตอร์แล้ว"},
            
            TXT_SEARCHRESULT= new String[]{"搜索结果", "SEARCH RESULT", "ค้นหาผลลัพธ์"},
            TXT_SEARCHDATESTART= new String[]{"开始日期", "START DATE", "เริ่มวันที่"},
            TXT_SEARCHDATEEND= new String[]{"结束日期", "END DATE", "สิ้นสุดวันที่"},
            TXT_SEARCHNUMBER= new String[]{"投注号码", "BET NUMBER", "ค้นหา"},
            TXT_SEARCHPAGE= new String[]{"页数", "PAGE NO.", "ค้นหาหน้า"},
			TXT_SEARCHDATE = new String[]{"开彩日期", "DRAW DATE", "วันที่ออก"},
			TXT_SEARCHBETDATE = new String[]{"下注日期", "BET DATE", "วันที่ออก"},
			TXT_DRAWDATE = new String[]{"开彩日期", "DRAW DATE", "วันที่ออก"},

			ERR_INVALID_INPUT= new String[]{"输入错误", "INVALID FORMAT", "ใส่ข้อมูลไม่ถูกต้อง"},
            ERR_INVALID_DATE= new String[]{"开彩日期错误", "INVALID DRAW DATE", "ใส่วันที่ออกไม่ถูกต้อง"},
            ERR_INVALID_TYPE= new String[]{"开彩种类错误", "INVALID DRAW TYPE", "ใส่ประเภทไม่ถูกต้อง"},
            ERR_CREDIT_NOT_ENOUGH= new String[]{"信用余额不足", "NOT ENOUGH CREDIT!", "ยอดเงินไม่พอ"},
            ERR_LOGIN= new String[]{"用户/密码错误", "INVALID USERNAME/PASSWORD", "ชื่อและรหัสผ่านไม่ถูกต้อง"},
			ERR_INVALID_BET_NO= new String[]{"输入错误", "INVALID FORMAT", "ใส่เลขไม่ถูกต้อง"},
			ERR_INVALID_BET_AMT= new String[]{"输入错误", "INVALID FORMAT", "ใส่จำนวนไม่ถูกต้อง"},
			ERR_INVALID_DOWNLINE= new String[]{"会员错误", "INVALID MEMBER", "ใส่เลขสมาชิกไม่ถูกต้อง"},
			ERR_ACCOUNT_SUSPENDED= new String[]{"用户已暂停", "ACCOUNT SUSPENDED.", "บัญชีนั้ถูกระงับการใช้ ไม่อนุญาตพนัน"},
			ERR_ACCOUNT_BLOCKED= new String[]{"用户已锁", "ACCOUNT LOCKED", "บัญชีนี้ถูกยกเลิกการใช้"},
			TITLE_LIST_PLAYER= new String[]{"会员","MEMBER","รายการสมาชิก"},
			TXT_LANGUAGE = new String[]{"语言","LANGUAGE","ภาษา"},
			ERR_DOUBLE_ENTRY= new String[]{"错误!投注重复", "INVALID! DUPLICATE BET", "รายการซ้อน/ซ้ำ"},
			ERR_NOT_MEMBER= new String[]{"用户错误", "INVALID USERNAME", "ใส่เลขสมาชิกไม่ถูกต้อง"},
			BTN_SMS_HISTORY= new String[]{"简讯", "SMS", "ข้อความ"},
			BTN_BET_HISTORY= new String[]{"下注", "BET", "เดิมพัน"},
			ERR_ORDER_NOT_FOUND= new String[]{"页数不存在", "PAGE NO FOUND", "ไม่พบหน้า.."},
			ERR_RECEIPT_ALREADY_VOIDED= new String[]{"页数已废票", "PAGE VOIDED", "หน้านี้ยกเลิกแล้ว"},
			ERR_VOID_TIME_OVER= new String[]{"废票时间已结束", "VOID TIME OVER", "โมฆียะเวลาผ่านไป"},
			
			TXT_PLS_FILL_SMS_NUMBER = new String[]{"请输入简讯号码.", "PLEASE ENTER SMS NO.!", "กรุณาใส่เลขที่ข้อความ"},
			BTN_SEARCH_STATISTIC = new String[]{"发送", "SEND", "ค้นหา"},
			
			BTN_TRANSFER_HISTORY = new String[]{"记录", "HISTORY","ประวัติ"}, 
	        BTN_TRANSFER = new String[]{"转账", "TRANSFER","โอน"},
			TXT_TRANSFER_BALANCE = new String[]{"余额", "BALANCE", "ยอดคงเหลือ"},
			TXT_TRANSFER_AMOUNT = new String[]{"数额", "AMOUNT", "โอน"},
			
			ERR_CONNECTION_NOT_FOUND = new String[]{"网络无法连接.", "CONNECTION NOT FOUND.", "การเชื่อมต่อไม่พบ. โปรดดูให้แน่ใจว่าคุณเชื่อมต่อกับเครือข่าย"},
			ERR_CONNECTION_PROBLEM = new String[]{"无法连接服务器.", "UNABLE TO CONNECT SERVER.", "ไม่สามารถเชื่อมต่อกับเซิร์ฟเวอร์ได้โปรดลองอีกครั้งภายหลัง"},

			TXT_TRANSFER_HISTORY = new String[]{"转账记录", "TRANSFER HISTORY", "ประวัติการโอน"}, 
			TXT_CURRENT_PASSWORD = new String[]{"旧密码", "CURRENT PASSWORD", "รหัสผ่านปัจจุบัน"},
			TXT_NEW_PASSWORD= new String[]{"新密码", "NEW PASSOWRD", "รหัสผ่านใหม่"},
			TXT_CONFIRM_PASSWORD= new String[]{"确认新密码", "CONFIRM PASSWORD", "ยืนยันรหัสผ่านใหม่"},
			BTN_CONFIRM = new String[]{"更新", "UPDATE", "ยืนยัน"},
			TXT_NEW_PASSWORD_NOT_MATCH = new String[]{"新密码更新错误", "INVALID NEW PASSWORD!", "ยืนยันรหัสผ่านใหม่และรหัสผ่านไม่ตรงกับ"}, 
			TXT_PASSWORD_CHANGED= new String[]{"密码更新成功", "PASSWORD CHANGED SUCCESSFULLY.", "การเปลี่ยนรหัสผ่าน"},
			 
			BTN_SEARCH_PREVIOUS_100= new String[]{"上一页", "PREVIOUS", "ครั้งก่อนหน้า"},
			BTN_SEARCH_NEXT_100= new String[]{"下一页", "NEXT", "ถัดไป"}, 
			TXT_TRANSFER_SUCCESS = new String[]{"转账成功", "TRANSFER SUCCESSFULLY.", "โอนสำเร็จ"},
			TXT_NO_TRANSFER_HISTORY = new String[]{"转账记录不存在", "NO TRANSFER HISTORY FOUND.", "ไม่มีประวัติการโอน"},
			ERR_NO_RECORD= new String[]{"记录不存在", "RECORD NOT FOUND.", "บันทึกไม่พบ"},
			
			BTN_REPRINT = new String[]{"重印", "REPRINT", "พิมพ์อีก"},
			BTN_VOID_HISTORY= new String[]{"废票记录", "VOID HISTORY", "ยกเลิก"}, 
			ERR_INVALID_AMOUNT = new String[]{"输入错误", "INVALID FORMAT", "จำนวนเงินไม่ถูกต้อง"},

			ERR_BLUETOOTH_OFF= new String[]{"请呈动蓝牙", "PLEASE TURN ON BLUETOOTH", "Please turn on your bluetooth"},
			ERR_ACCOUNT_CLOSED= new String[]{"户口已关闭", "ACCOUNT CLOSED.", "Account Closed."},
			ERR_CANNOT_VOID = new String[]{"错误!此订单无法废票.", "ERROR! PAGE CANNOT BE VOID.", "You cannot void this order"},

			CG_BET_TYPE = new String[]{"下注日期类型", "BET DATE TYPE", "Bet Type"},
			CG_BET_METHOD = new String[]{"下注方式", "BET METHOD", "Bet Method"},
			CG_BET_FORMAT= new String[]{"下注顺序 ", "BET TYPE", "Bet Format"},
			TITLE_CONFIRM_VOID = new String[]{"确认废票", "CONFIRM VOID", "ยืนยันยกเลิก"},
			TITLE_LIST_ORDER_SUMMARY = new String[]{"页数列表", "PAGE LISTS", "Order Summary List"},
	        TITLE_VIEW_RECEIPT = new String[]{"查阅单据", "VIEW RECEIPT", "View Receipt"},
	        TITLE_AUTO_PRINT= new String[]{"自动打印", "AUTO PRINT", "AUTO PRINT"},
	        TXT_BLUETOOTH_ID= new String[]{"IMEI", "IMEI", "IMEI"},
	        
			TXT_CURRENCY = new String[]{"货币", "CURRENCY", "Currency"},
			TXT_MEMBER = new String[]{"会员", "MEMBER", "Member"},
			TXT_ALL = new String[]{"全部", "ALL", "ALL"},
			TXT_BETTING_LINE = new String[]{"下注行数", "BETTING LINE", "Betting Line"},
			TXT_DEFAULT_SCREEN = new String[]{"启动屏幕", "START UP SCREEN", "Default Screen"},
			TXT_DEFAULT_SCREEN_BETTING = new String[]{"下注屏幕", "BETTING SCREEN", "Betting Screen"},
			TXT_DEFAULT_SCREEN_MENU = new String[]{"目录屏幕", "MENU SCREEN", "Menu Screen"},
			TXT_STARTUP_SETTING_SAVED= new String[]{"启动屏幕设置更新成功", "STARTUP SCREEN UPDATED SUCCESSFULLY", "STARTUP SCREEN UPDATED SUCCESSFULLY"},
			TXT_USER_STATUS= new String[]{"状态","STATUS","Status"},
			
			TXT_USER_STATUS_ACTIVE = new String[]{"活跃","ACTIVE","ACTIVE"},
			TXT_USER_STATUS_SUSPENDED = new String[]{"暂停","SUSPENDED","SUSPENDED"},
			TXT_USER_STATUS_BLOCKED = new String[]{"冻结","BLOCKED","BLOCKED"},
			TXT_USER_STATUS_CLOSED = new String[]{"关闭","CLOSED","CLOSED"},
			TXT_SELECT_USER = new String[]{"-- 选择会员 --","-- SELECT PLAYER --","-- Select Player --"},

			TXT_PRINTER_FONT = new String[]{"打印字体","PRINT FONT","PRINT FONT"},
			TXT_PRINTER_FONT_DEFAULT = new String[]{"普通","NORMAL","NORMAL"},
			TXT_PRINTER_FONT_TYPE_1 = new String[]{"双倍","DOUBLE","DOUBLE"},
			TXT_PRINTER_FONT_TYPE_2 = new String[]{"超级双倍","SUPER DOUBLE","SUPER DOUBLE"},
			
			TXT_PRINTER_FONT_SETTING_SAVED = new String[]{"打印字体设置更新成功","PRINT FONT SETTING UPDATED SUCCESSFULLY","PRINT FONT SETTING UPDATED SUCCESSFULLY"},			

			BTN_SEARCH_PAGE = new String[]{"页数","PAGE","Page"},
	        BTN_SEARCH_NUMBER = new String[]{"下注号码","BET NUMBER","Bet Number"}, 
	        BTN_SEARCH_NEXT = new String[]{"下一页","NEXT","ถัดไป"},
	        BTN_SEARCH_PREVIOUS= new String[]{"上一页", "PREVIOUS", "ครั้งก่อนหน้า"},
	        BTN_UPDATE = new String[]{"更新", "UPDATE", "Update"},
	        BTN_AUTOPRINT_OFF= new String[]{"自动打印", "AUTO PRINT", "AUTO PRINT"},
	        BTN_AUTOPRINT_ON= new String[]{"自动打印", "AUTO PRINT", "AUTO PRINT"},
	        BTN_AUTO_UPDATE= new String[]{"更新软件", "UPDATE SOFTWARE", "AUTO UPDATE"},
	        TXT_AUTOPRINT = new String[]{"自动打印","AUTO PRINT","AUTO PRINT"},
	        TXT_AUTOPRINT_OFF = new String[]{"关闭","OFF","OFF"},
	        TXT_AUTOPRINT_ON = new String[]{"启动","ON","ON"},
	        TXT_AUTOPRINT_SETTING_SAVED= new String[]{"自动打印设置更新成功","AUTO PRINT SETTING UPDATED SUCCESSFULLY","AUTO PRINT SETTING UPDATED SUCCESSFULLY"};
			
	/**
	 * The brackets after the name are the C-style array declarator and mean the same as
	 * String[][][]. Entries are read as [language][item][0], and each inner array holds a single
	 * label. This table has only two language blocks, Chinese at 0 and English at 1. A Thai index
	 * of 2 therefore throws ArrayIndexOutOfBoundsException here and does not fall back to another
	 * language. Both blocks list six items in the same positions, so one item index names the same
	 * option in either language. For example, TXT_CHECK_TICKET_SUBMENU[1][3][0] is "REBUY TICKET",
	 * and [0][3][0] is the Chinese label in the same slot.
	 */
	public static String TXT_CHECK_TICKET_SUBMENU[][][] = new String[][][]{
		{
			{"找单"}, {"投注记录"},
			{"投注号码"}, {"重买"},
			{"废票"}, {"废票记录"}
		},
		{
			{"REPRINT"}, {"LAST TICKET"},
			{"SEARCH NUMBER"}, {"REBUY TICKET"},
			{"VOID TICKET"}, {"VOID HISTORY"}
		}
	};	
	/**
	 * Main menu labels, read as [language][item][0]. There are three language blocks in the usual
	 * Chinese, English, Thai order, and each has ten items in matching positions, so item indexes
	 * 0 to 9 are valid in every block. For example, TXT_MENU[1][2][0] is "VOID BET" and
	 * TXT_MENU[1][9][0] is "OTHER". The Thai block repeats the English text at positions 2 and 8,
	 * so those two labels look the same whether index 1 or 2 is chosen.
	 */
	public static String TXT_MENU[][][] = new String[][][]{
		{
			{"下注"},{"查单"}, {"废票"},
			{"投注记录"}, {"报表"},
			{"中奖"}, {"成绩"},
			{"投注统计"}, {"帐户资讯"},
			{"其他"}
		},
		{
			{"BUY"},{"REPRINT"},
			{"VOID BET"},{"BET HISTORY"},
			{"REPORT"},{"WINNING"},
			{"RESULT"},{"BET STATISTICS"},
			{"ACCOUNT STATISTICS"},{"OTHER"}
		},
		{
			{"ซื้อ"},{"พิมพ์อีก"},
			{"VOID BET"},{"ประวัติ"},
			{"รายงาน"},{"ชนะ"},
			{"ผลลัพธ์"},{"สถิติ"},
			{"ACCOUNT STATISTICS"},{"อื่น ๆ"}
			
		}
	};	
	
	/**
	 * Secondary menu labels, with the same [language][item][0] layout as TXT_MENU: three language
	 * blocks of six items each, so item indexes 0 to 5 are valid. For example,
	 * TXT_SUBMENU[1][2][0] is "CHANGE PASSWORD". In the Thai block only position 0 holds Thai
	 * text, and positions 1 to 5 repeat the English labels, so choosing index 2 shows mostly
	 * English here.
	 */
	public static String TXT_SUBMENU[][][] = new String[][][]{
		{
			{"设置打印机"},{"打印字体设置"},
			{"更换密码"},{"系统设置"},
			{"会员管理"},{"转帐"} 
		},
		{
			{"PRINTER SETUP"},{"PRINT FONT SETTING"},
			{"CHANGE PASSWORD"},{"BET CUSTOMIZE"},
			{"ACCOUNT MANAGEMENT"},{"TRANSFER"}
		},
		{
			{"เครื่องพิมพ์"},{"PRINT FONT SETTING"},
			{"CHANGE PASSWORD"},{"BET CUSTOMIZE"},
			{"ACCOUNT MANAGEMENT"},{"TRANSFER"}
		}
	};	
	
}
