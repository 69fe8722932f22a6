/*
 * Holds the app's shared constants and nothing else: string keys for bundle extras and stored
 * preferences, port numbers, timeouts, device-type names, and integer codes for results, messages,
 * sensors, switches and database columns. No methods or state are involved. Callers compare
 * against these values, so changing one changes the meaning of any value already sent or stored
 * under the old one.
 */
package com.PridaTor.android;

public class Settings {
	//开始收集BUG信息
	public static final int STACK_TRACE = 1;
	public static final String ZHOUSE_VERFLAG = "verflag";
	public static final int MOGO_VERSION_PLUS = 1;
	public static final int MOGO_VERSION_NORMAL = 1;
	
	public static final int SocketServer_Port = 2011;
	/**
	 * Both timeouts are built as multiples of 1000, giving 10000 and 60000, the usual millisecond
	 * form of ten seconds and one minute.
	 */
	public static final int TIMEOUT_NORMAL = 10 * 1000;
	public static final int TIMEOUT_UPDATE_WAIT_MAX = 60 * 1000;
	
	/**
	 * 下面3个字段 是软件更新使用
	 */
	public static String BUNDLE_UPDATE_URL = "updateUrl";
	public static String BUNDLE_UPDATE_SAVE_NAME = "updateSaveName";
	public static String BUNDLE_UPDATE_APP_NAME = "updateAppName";	
	/**
	 * 是否仅首次引导
	 */
	public static final String BUNDLE_GUIDE_ISFIRST = "IsFirst";
	/**
	 * 从其他界面返回选择设备
	 */
	public static final String BUNDLE_ISSELECT_DEVICES = "IsSelectDevices";
	
	public static final int RESULTCODE_ISSELECT_DEVICES = 1;
	/**
	 * 主人名
	 */
	public static final String BUNDLE_USER_NAME = "UserName";
	public static final String BUNDLE_MODE_NAME = "ModeName";
	public static final String BUNDLE_MODE_TIME = "ModeTime";
	public static final String BUNDLE_MODE_DATE = "ModeDate";
	/**
	 * 模式创建 或者编辑
	 */
	public static final String BUNDLE_MODE_CREATE = "ModeCreate";

	/**
	 * 网关设备登录返回
	 */
	public static final String BUNDLE_AGAIN_LOGIN = "AgainLogin";
	
	public static final String BUNDLE_AGAIN_INIT = "AgainInit";
	public static final String BUNDLE_INITIP = "InitIP";

	/**
	 * 是否在后台监听广播
	 */
	public static final String SHARED_ISLOCAL = "IsLocal";
	/**
	 * socket 地址
	 */
	public static final String SHARED_SOCKET_IP = "SocketIP";
	/**
	 * The stored-preference keys below are plain strings, so two constants with the same text
	 * address the same stored entry.
	 */
	public static final String SHARED_PACKAGE_NAME = "UsrInfo";
	public static final String SHARED_GATEWAY_ID = "GatewayID";
	public static final String SHARED_GATEWAY_NAME = "GatewayName";
	public static final String SHARED_MASTER_NAME = "MasterName";
	/**
	 * 登陆 和 客户端 的级别
	 */
	public static final String SHARED_CLIENT_LEVEL = "Level";
	/**
	 * 是否允许被添加
	 */
	public static final String SHARED_CONNECT_ISALLOW = "IsAllow";
	/**
	 * 客户端的名称
	 */
	public static final String SHARED_CLIENT_NAME = "ClientName";
	/**
	 * 客户端的背景 ，当前选中的设备背景，默认设备背景 ，当前选中的设备文字颜色
	 */
	public static final String SHARED_DEFAULT_LAYOUT_BG = "DefaultLayoutBg";
	public static final String SHARED_DEFAULT_LAMP_BG = "DefaultLampBg";
	public static final String SHARED_DEFAULT_THEME_COLOR = "DefaultTextColor";
	/**
	 * 云平台保存的网关ip地址
	 */
	public static final String SHARED_GATEWAY_IP = "GatewayIP";
	

	// 广播数据
	public static final String Broadcast_Data = "Nexlink.Client";
	/**
	 * Broadcast_Port (2008), InitSet_Server_Port (2009) and SocketServer_Port (2011) are kept
	 * distinct, so each channel can bind its own port on one device.
	 */
	public static final int Broadcast_Port = 2008;
	/**
	 * Sensor type codes run from 1 to 6 with no gaps or repeats, one per kind of reading.
	 */
	public static final int SENSOR_TYPE_CURRENT_INFO = 1;
	public static final int SENSOR_TYPE_TEMP_INFO = 2;
	public static final int SENSOR_TYPE_HUMIDITY_INFO = 3;
	public static final int SENSOR_TYPE_CARBON_INFO = 4;
	public static final int SENSOR_TYPE_SULFLR_INFO = 5;
	public static final int SENSOR_TYPE_LUX_INFO = 6;
	
	/**
	 * Holds the same text, "IsAllow", as SHARED_CONNECT_ISALLOW, so reading or writing through
	 * either constant touches one stored entry.
	 */
	public static final String SHARED_Tabhost_three = "IsAllow";
	// 灯开关的值
	public static final int switchOff = 0;
	/**
	 * Off is 0 and on is 1, so a switch state maps directly to a 0/1 flag.
	 */
	public static final int switchOn = 1;
	public static final String BUNDLE_ALL_DEVICES = "AllDevices";
	public static final String BUNDLE_INFRARED_INFO = "InfraredInfo";
	public static final String BUNDLE_CUR_SWITCH_INFO = "CurLampInfo";
	public static final String BUNDLE_INFRARED_KEY_INFO = "InfraredKeyInfo";
	public static final String BUNDLE_INFRARED_INFO_INDEX = "InfraredInfoIndex";
	public static final String BUNDLE_INFRARED_KEY_AIR_TYPE = "InfraredKeyAirType";
	public static final String BUNDLE_INFRARED_KEY_AIR_TEMP = "InfraredKeyAirTemp";
	
	public static final String BUNDLE_CUR_MODE_INFO = "CurModeInfo";
	public static final String BUNDLE_CUR_MODE_DEVICES = "CurModeDevs";
	public static final String BUNDLE_CLIENT_LEVEL_INFO = "ClientLevelInfo";
	
	public static final String BUNDLE_GATEWAY_ISUPDATE = "IsUpdate";
	
	// zhouse
	// 设备类型
	public static final String DEVICE_TYPE_LAMP = "lamp";
	public static final String DEVICE_TYPE_OUTLET = "outlet";

	public static final String ZHOUSE = "MoGo";
	public static final String ZHOUSE_MAC_ADDRESS = "mac";
	// 固定模式开关
	public static final int FIXED_MODE_OPEN_ID = 1;
	/**
	 * The two fixed modes use ids 1 and 2.
	 */
	public static final int FIXED_MODE_CLOSE_ID = 2;

	// 初始化设置
	public static final String InitSet_Server_SSID = "mogo";
	public static final int InitSet_Server_Port = 2009;
	
	//扫描网络返回
	public static final String BUNDLE_SCAN_RESULT = "ScanResult";
	
	/**
	 * 家庭
	 */
	public static final String HTTP_URL = "http://service.example/csrv.php?";
	/**
	 * The OS names are full strings, so a match on them must use the exact spelling and case,
	 * including the space in "iPhone OS".
	 */
	public static final String PHONE_OS_ANDROID = "Android";
	public static final String PHONE_OS_IPHONE = "iPhone OS";

	/**
	 * 默认排序
	 */
	public static final int setvist_one = 0;
	/**
	 * 序号排序
	 */
	public static final int setvist = 1;
	
	/**
	 * Activity Result
	 */
	public static final int RESULTCODE_AIR = 200;
	/**
	 * Activity result codes sit in 1 to 3 and 101 and 200 to 202, apart from the request code 100,
	 * so a returned code never equals the request code.
	 */
	public static final int RESULTCODE_AIR_TYPE = 201;
	public static final int RESULTCODE_AIR_TEMP = 202;
	public static final int RESULTCODE_NORMAL = 101;
	public static final int RESULTCODE_TIMEMASK = 2;	//时间掩码 返回 
	public static final int RESULTCODE_LAMP_DETAIL = 3;
	public static final int REQUESTCODE_NORMAL = 100;
	
	
	////////////////////////MSGWHAT_
	public static final int MSGWHAT_UPDATE = 1;
	/**
	 * Message codes are grouped by hundreds: 1 to 11 for general and gateway-update progress, 101
	 * to 103 for network and setup, 201 to 202 for connection state, 301 to 302 for init, 401 to
	 * 411 for login and access results, 501 to 502 for modes, 601 to 605 for devices and
	 * animation, 701 to 703 for checks and edits, 801 for push, 901 to 911 for infrared learning
	 * and sending, and 1001 for socket errors.
	 */
	public static final int MSGWHAT_SUCCESS = 2;
	public static final int MSGWHAT_FAILURE = 3;
	public static final int MSGWHAT_NO_PERMISSION = 4;
	public static final int MSGWHAT_NET_ERR = 5;
	public static final int MSGWHAT_GATEWAY_UPDATE_START = 6;
	public static final int MSGWHAT_GATEWAY_UPDATE_DOWN_ADD =7;
	public static final int MSGWHAT_GATEWAY_UPDATE_STOP = 8;
	public static final int MSGWHAT_GATEWAY_UPDATE_AGAIN_LOGIN = 9;
	public static final int MSGWHAT_GATEWAY_UPDATE_FAILURE = 10;
	public static final int MSGWHAT_GATEWAY_DOWNLOAD_START = 11;

	
	public static final int MSGWHAT_NETWORK_FAIL = 101;
	public static final int MSGWHAT_SETUP_INIT = 102;
	public static final int MSGWHAT_SCAN_SUCCESS = 103;
	
	public static final int MSGWHAT_INIT_FAIL = 301;
	public static final int MSGWHAT_INIT_SUCCESS = 302;
	
	/**
	 * TIMEOUT_REMOTE_SHOW_MIN sits among the message codes but is a duration, 2 * 1000 = 2000, not
	 * a message code.
	 */
	public static final int TIMEOUT_REMOTE_SHOW_MIN = 2 * 1000;	//红外遥控器显示时间
	public static final int MSGWHAT_NOCONNECT = 201;
	public static final int MSGWHAT_CONNECTED = 202;

	/**
	 * Codes 404 to 411 continue a range whose lower part, 401 to 405, is declared further down, so
	 * both spots must be checked before choosing a new code in this range.
	 */
	public static final int MSGWHAT_FORBID_OUTNET = 404;
	public static final int MSGWHAT_NO_REGIST = 406;	//账户未登陆
	public static final int MSGWHAT_NEW_GATEWAY = 407;
	public static final int MSGWHAT_NEW_VERSION = 408;
	public static final int MSGWHAT_DEPLOY_GATEWAY =409;	//部属 
	public static final int MSGWHAT_LOGIN_NORMAL = 410;
	public static final int MSGWHAT_LOGIN_GATEWAY_ERROR = 411;
	
	public static final int MSGWHAT_SOCKET_CONNECT_ERROR = 1001;
	
	public static final int MSGWHAT_ALTER_SUCCESS = 702;
	public static final int MSGWHAT_ALTER_FAIL = 703;
	
	public static final int MSGWHAT_NEW_SWITCH = 602;
	
	public static final int MSGWHAT_LEARN_SUCCESS = 901;
	public static final int MSGWHAT_LEARN_FAIL =902;
	
	public static final String SHARED_LOCAL_PWD = "LocalPwd";
	
	/**
	 * 时间掩码 起始值
	 */
	public static final int open = 3;
	public static final int close = 4;

	/**
	 * Database key
	 */
	public static final String SHARED_LOCAL_CACHE_ALLMODES = "LocalAllModes";
	
	public static final String SHARED_LOCAL_CACHE_ALLDEVICES = "LocalAllDevs";
	
	public static final String SHARED_LOCAL_CACHE_SCAN_DATA = "LocalScanData";
	/**
	 * The trailing underscore marks SCAN_DATAS as a key prefix: appending an identifier such as
	 * "1" gives "SCAN_DATAS_1", so each entry gets its own key.
	 */
	public static final String SCAN_DATAS = "SCAN_DATAS_";
	
	/**
	 * Column indexes are numbered per table, so SQLITE_INFRARED_ID and SQLITE_GATEWAY_ID both use
	 * 1 and are only meaningful for their own table.
	 */
	public static final int SQLITE_INFRARED_ID = 1;
	public static final int SQLITE_INFRARED_KEY_RESULT = 2;
	
	public static final int SQLITE_INTTIME = 3;	//拆分时间	
	public static final int SQLITE_GATEWAY_ID =1; 
	public static final int SQLITE_GATEWAY_NAME =2;	
	
	
	public static final int flagsTime = 1;	//显示时间
	/**
	 * flagsTime (0x01) and flagsDate (0x10) occupy separate bits, so they can be combined: 1 |
	 * 0x10 = 0x11 (17), and a bitwise AND with either flag gives a nonzero result when that part
	 * is shown.
	 */
	public static final int flagsDate = 0X10;	//显示日期
	
	/**
	 * switch status
	 */
	// 虚拟开关
	public static final int IS_RIGHT = 0;
	/**
	 * The virtual switch status is 0 for right and 1 for wrong, so 0, not 1, marks the expected
	 * state.
	 */
	public static final int IS_WRONG = 1;

	/**
	 * 终端开关类型
	 */
	public static final int INFRARED_TYPE_CUSTOM = 0;
	public static final int INFRARED_TYPE_MODE = 1;
	/**
	 * Terminal switch types run 0 to 2, starting at zero, unlike the 1-based sensor types.
	 */
	public static final int INFRARED_TYPE_LOCAL = 2;
	
	public static final String IMAGE_CACHE_DIRECTORY = "Mogo";
	
	public static final int MSGWHAT_PWD_WORNG = 401;
	public static final int MSGWHAT_BLACK =402;
	public static final int MSGWHAT_FORBID_NEWCONN=403;
	public static final int MSGWHAT_CONNECT_TIMEOUT=405;
	/**
	 * 解析设备
	 */
	public static final int MSGWHAT_RETIME = 601;
	
	/**
	 * Mode message codes occupy 501 and 502.
	 */
	public static final int MSGWHAT_MODE_FAIL = 501;
	public static final int MSGWHAT_MODE_ADDREMOTE = 502;
	
	/**
	 * 远控验证
	 */
	public static final int MSGWHAT_ISMYSELF = 701;
	public static final int MSGWHAT_PUSH_INFO = 801;
	

	/**
	 * Delete results, 903 and 904, share the 900 range with the infrared learn and send codes, 901
	 * to 911, so new codes there must skip every value already taken.
	 */
	public static final int MSGWHAT_DELETE_SUCCESS =903;
	public static final int MSGWHAT_DELETE_FAIL = 904;
	public static final int MSGWHAT_ANIM_FAILURE = 603;
	public static final int MSGWHAT_CURLAMP_CIRCLE_ANIM = 604;
	public static final int MSGWHAT_CURLAMP_ZOOM_ANIM = 605;
	public static final int MSGWHAT_INFRARED_SEND_SUCCESS = 905;
	public static final int MSGWHAT_INFRARED_SEND_FAIL = 906;
	public static final int MSGWHAT_INFRARED_FIX_SUCCESS = 907;
	public static final int MSGWHAT_INFRARED_FIX_FAIL = 908;
	public static final int MSGWHAT_INFRARED_GROUP_LEARN =909;
	public static final int MSGWHAT_INFRARED_GROUP_LEARN_END = 910;
	public static final int MSGWHAT_INFRARED_GROUP_LEARN_FAIL = 911;
}
