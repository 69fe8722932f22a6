/*
 * Parses JSON reply strings from the gateway into the app's result objects, with one static method
 * per reply shape. Each method builds an org.json tree and copies values into the class's static
 * fields. It then copies them from there into a freshly created result object or list, which it
 * returns. The static fields are shared scratch storage: every call overwrites the fields it
 * touches, so afterwards they hold the last element read. On a JSONException, jsonAction returns
 * an empty string, jsonStatus, jsonRemoteId and jsonDownValue return -1, and the other methods
 * return null.
 */
package com.PridaTor.android.json;

import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.GatewayInfoResult;
import com.PridaTor.android.result.GatewayListResult;
import com.PridaTor.android.result.KeyResult;
import com.PridaTor.android.result.LevelResult;
import com.PridaTor.android.result.LogResult;
import com.PridaTor.android.result.LoginResult;
import com.PridaTor.android.result.ModeResult;
import com.PridaTor.android.result.PageViewResult;
import com.PridaTor.android.result.PushResult;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.result.UpdateResult;
import com.PridaTor.android.result.VersionResult;
import com.PridaTor.android.result.WiFiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json结果解析工具类
 */
public class JsonAllResult {
	/**
	 * Log tag passed to every Logger call in this class; it is public and not final, so other code
	 * can read or reassign it.
	 */
	public static String TAG = JsonAllResult.class.getSimpleName();

	/**
	 * Top-level reply fields: jsonGateway and jsonSwtichs branch on status, while jsonPushStatus
	 * reuses status for each data element's own status value.
	 */
	private static int status;
	private static String info;
	private static String action;
	private static WiFiResult wiFiResult;
	private static String wifiname;
	private static String encryption;
	private static int wifilevel;
	private static int wifimode;
	
	private static boolean hasGateNewVersion;
	private static String vernum;
	private static String verdata;
	
	/**
	 * Device fields shared by the switch and push parsers; isSwitch is also written by jsonMode
	 * and jsonLog, so it holds whichever parser ran last.
	 */
	private static int deviceid;
	private static int deviceport;
	private static String devicetype;
	private static String devicename;
	private static String deviceicon;
	private static int isSwitch;
	private static int devicestatus;
	
	private static String keyicon;
	private static int keyid;
	private static String keyname;
	private static String keytemp;
	/**
	 * w, h, x and y are reused for both key geometry and page geometry in the infrared parsers.
	 * Each assignment is therefore copied into its result object before the next element
	 * overwrites it.
	 */
	private static int w;
	private static int h;
	private static float x;
	private static float y;
	private static String groupimage;
	private static int mqttstatus;

	/**
	 * Gateway fields written by jsonGateway; mogossid is written by jsonGatewayInfo.
	 */
	private static String mogossid;
	private static String gatewayID;
	private static String gatewayName;
	private static int gatewayStatus;
	private static String rawflag;
	
	private static String ip;
	private static String ver;
	private static String version;
	private static String url;
	private static String verinfo;
	
	private static String sysname;
	private static int clientlevel;
	private static boolean isautoconnect;
	private static int verflag;
	private static String mastername;
	private static String clientname;
	
	private static String ssid;
	
	private static int modeid;
	private static String modename;
	private static String devices;
	private static String ports;
	private static String weekday;
	private static String runtime;
	
	private static String content;
	private static String logtime;
	private static int host;
	
	private static int remoteid;
	private static String remotename;
	private static String remoteicon;
	private static String learnedkey;
	
	private static String date; 
	private static String mac;
	private static String time;
	private static String infType;
	
	private static String clientid;
	private static String clientOs;
	private static String lasttime;

	private static int down_value;

	/**
	 * json action
	 * @param json
	 * @return
	 */
	public static String jsonAction(String json){
		// Any parse error, including a missing or non-string "action" key, lands in the catch and
		// yields an empty string rather than null.
		try {
			JSONObject jsonObject = new JSONObject(json);
			action = jsonObject.getString("action");
			return action;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json action", e);
			return "";
		}
	}
	
	/**
	 * json status
	 * @param json
	 * @return
	 */
	public static int jsonStatus(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getInt also accepts a numeric string such as "0". A missing or non-numeric status
			// yields -1, the same value a reply whose status really is -1 would give.
			status = jsonObject.getInt("status");
			return status;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json status", e);
			return -1;
		}
	}
	
	/**
	 * json remote id
	 * @param json
	 * @return
	 */
	public static Integer jsonRemoteId(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// Reset first so an empty data array yields -1. With several elements the last one
			// wins: [{"remoteid":3},{"remoteid":7}] returns 7, autoboxed to Integer.
			remoteid = -1;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				remoteid = object.getInt("remoteid");
			}
			return remoteid;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json remote id", e);
			return -1;
		}
	}
	
	/**
	 * json down value
	 * @param json
	 * @return
	 */
	public static int jsonDownValue(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// Same pattern as jsonRemoteId: -1 for an empty array, otherwise the value of the last
			// element, e.g. [{"value":1},{"value":4}] gives 4.
			down_value = -1;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				down_value = object.getInt("value");
			}
			return down_value;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json status", e);
			return -1;
		}
	}
	
	/**
	 * json wifi
	 * @param json
	 * @return
	 */
	public static List<WiFiResult> jsonWiFi(String json){
		List<WiFiResult> list = new ArrayList<WiFiResult>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				// A new WiFiResult is made per element and held briefly in the static wiFiResult
				// field before being added, so the list holds distinct objects.
				wiFiResult = new WiFiResult();
				JSONObject data = jsonArray.getJSONObject(i);
				wifiname = data.getString("wifiname");
				encryption = data.getString("encryption");
				// The signal value is read as a string and parsed with Integer.parseInt. A
				// non-numeric value throws NumberFormatException, which the JSONException handler
				// does not catch, so it reaches the caller.
				wifilevel = Integer.parseInt(data.getString("signal"));
				wiFiResult.setWifiname(wifiname);
				wiFiResult.setEncryption(encryption);
				wiFiResult.setWifilevel(wifilevel);
				
				list.add(wiFiResult);
			}
			return list;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json wifi", e);
			return null;
		}
	}
	
	/**
	 * json gateway
	 * @param json
	 * @return
	 */
	public static GatewayListResult jsonGateway(String json){
		GatewayListResult gResult = new GatewayListResult();
		try {
			JSONObject jsonObject = new JSONObject(json);
			status = jsonObject.getInt("status");
			info = jsonObject.getString("info");
			// Any non-zero status skips data entirely and returns null, the same value used for a
			// parse error.
			if (status != 0) {
				gResult = null;
			} else {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// Every element is written into the same GatewayListResult, so with several
				// gateways only the last one's mac, name, status and rawflag remain. An empty
				// array returns the object with nothing set.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject data = jsonArray.getJSONObject(i);
					gatewayID = data.getString("mac");
					gatewayName = data.getString("gatewayname");
					gatewayStatus = data.getInt("status");
					rawflag = data.getString("rawflag");
					gResult.setGatewayID(gatewayID);
					gResult.setGatewayName(gatewayName);
					gResult.setGatewayStatus(gatewayStatus);
					gResult.setRawflag(rawflag);
					
				}
			}
			return gResult;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json gateway", e);
			return null;
		}
	}
	
	/**
	 * json version
	 * @param json
	 * @return
	 */
	public static VersionResult jsonVersion(String json){
		VersionResult verResult = new VersionResult();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Reads ver, url and verinfo directly from the top-level object, not from a data
			// array.
			version = jsonObject.getString("ver");
			url = jsonObject.getString("url");
			verinfo = jsonObject.getString("verinfo");
			verResult.setVer(version);
			verResult.setUrl(url);
			verResult.setVerinfo(verinfo);
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json version", e);
			// The null result falls through to the single return after the catch.
			verResult = null;
		}
		return verResult;
	}
	
	/**
	 * json login
	 * @param json
	 * @return
	 */
	public static LoginResult jsonLogin(String json){
		LoginResult loResult = new LoginResult();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// Each element overwrites the single LoginResult, so the last element wins. sysname is
			// stored as the gateway name, and an empty data array returns a LoginResult with
			// nothing set.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				clientlevel = object.getInt("level");
				sysname = object.getString("sysname");
				isautoconnect = object.getBoolean("autoconnect");
				verflag = object.getInt("verflag");
				mastername = object.getString("mastername");
				clientname = object.getString("clientname");
				mqttstatus = object.getInt("mqttstatus");
				loResult.setMqttstatus(mqttstatus);
				loResult.setClientLevel(clientlevel);
				loResult.setGatewayName(sysname);
				loResult.setAutoConnect(isautoconnect);
				loResult.setVerflag(verflag);
				loResult.setMastername(mastername);
				loResult.setClientname(clientname);
			}
			return loResult;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json login", e);
			return null;
		}
	}
	
	/**
	 * json switchs
	 * @param json
	 * @return
	 */
	public static List<SwitchResult> jsonSwtichs(String json){
		List<SwitchResult> list = new ArrayList<SwitchResult>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			status = jsonObject.getInt("status");
			info = jsonObject.getString("info");
			// As in jsonGateway, a non-zero status returns null; status 0 with an empty data array
			// returns an empty list instead.
			if (status != 0) {
				list = null;
			} else {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					// One SwitchResult per element: portname becomes the name, devicetypename the
					// type, and port the port number.
					SwitchResult switchResult = new SwitchResult();
					JSONObject data = jsonArray.getJSONObject(i);
					deviceid = data.getInt("deviceid");
					deviceport = data.getInt("port");
					devicetype = data.getString("devicetypename");
					devicename = data.getString("portname");
					deviceicon = data.getString("icon");
					isSwitch = data.getInt("switch");
					devicestatus = data.getInt("status");
					switchResult.setDeviceid(deviceid);
					switchResult.setPort(deviceport);
					switchResult.setDevicetype(devicetype);
					switchResult.setName(devicename);
					switchResult.setIcon(deviceicon);
					switchResult.setIsSwitch(isSwitch);
					switchResult.setStatus(devicestatus);
					list.add(switchResult);
				}
			}
			return list;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json switchs", e);
			return null;
		}
	}
	
	/**
	 * json mode
	 * @param socketresult
	 * @return
	 */
	public static List<ModeResult> jsonMode(String socketresult){
		List<ModeResult> list = new ArrayList<ModeResult>();
		try {
			JSONObject jsonObject = new JSONObject(socketresult);
			// datadevice is required and is read before status and info, so its absence sends the
			// whole call to the catch and returns null; datainfrared below is optional.
			JSONArray jsonArrayMode = jsonObject.getJSONArray("datadevice");
			status = jsonObject.getInt("status");
			info = jsonObject.getString("info");
			for (int i = 0; i < jsonArrayMode.length(); i++) {
				ModeResult modeResult = new ModeResult();
				JSONObject data = jsonArrayMode.getJSONObject(i);
				// modeid is read as a string and parsed; a non-numeric value throws
				// NumberFormatException, which this method does not catch.
				modeid = Integer.parseInt(data.getString("modeid"));
				modename = data.getString("modename");
				devices = data.getString("devices");
				ports = data.getString("ports");
				weekday = data.getString("weekday");
				runtime = data.getString("runtime");
				isSwitch = data.getInt("switch");
				modeResult.setModeid(modeid);
				modeResult.setModename(modename);
				modeResult.setDevices(devices);
				modeResult.setPorts(ports);
				// The literal text "(null)" in weekday or runtime is stored as an empty string;
				// any other text is kept as received.
				if(weekday.equals("(null)")){
					weekday ="";
				}
				if(runtime.equals("(null)")){
					runtime ="";
				}
				modeResult.setWeekday(weekday);
				modeResult.setRuntime(runtime);
				modeResult.setIsSwitch(isSwitch);
				list.add(modeResult);
			}
			// Infrared entries are appended after all device entries, so the returned list holds
			// device modes first and then remote-backed modes in reply order.
			boolean isHas = jsonObject.has("datainfrared");
			if (isHas) {
				JSONArray jsonArrayRemoteArray = jsonObject.getJSONArray("datainfrared");
				for (int i = 0; i < jsonArrayRemoteArray.length(); i++) {
					ModeResult modeResult = new ModeResult();
					JSONObject data = jsonArrayRemoteArray.getJSONObject(i);
					// Here too modeid is parsed from a string, and the other fields come from the
					// same element.
					modeid = Integer.parseInt(data.getString("modeid"));
					remoteid = data.getInt("remoteid");
					remotename = data.getString("remotename");
					remoteicon = data.getString("remoteicon");
					time = data.getString("updatetime");
					System.out.println("111111111111" +time+remotename);
					infType = data.getString("inftype");
					learnedkey = data.getString("learnedkey");
					if(learnedkey.equals("(null)")){
						learnedkey ="";
					}
					// The wrapping ModeResult gets only its remote set; the modeid, name and
					// learned keys live on the nested RemoteResult.
					RemoteResult remoteResult = new RemoteResult();
					remoteResult.setModeid(modeid);
					remoteResult.setRemoteid(remoteid);
					remoteResult.setRemotename(remotename);
					remoteResult.setTime(time);
					System.out.println("22222222222222" + time + remotename);
					remoteResult.setRemoteicon(remoteicon);
					remoteResult.setInfType(infType);
				    remoteResult.setLearnedkey(learnedkey);
				    modeResult.setRemote(remoteResult);
				    list.add(modeResult);
				}
			}
			return list;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json mode", e);
			return null;
		}
	} 
	
	/**
	 * json push
	 * @param json
	 * @return
	 */
	public static PushResult jsonPush(String json){
	
		try {
			PushResult pushResult = new PushResult();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// status and info are read from the top level on every pass. Each element overwrites
			// the same PushResult, so it ends with the last element's deviceid, port and switch,
			// and an empty data array returns it unset.
			for (int i = 0; i < jsonArray.length(); i++) {
				
				status = jsonObject.getInt("status");
				info = jsonObject.getString("info");
				JSONObject data = jsonArray.getJSONObject(i);
				deviceid = data.getInt("deviceid");
				deviceport = data.getInt("port");
				isSwitch = data.getInt("switch");
				content =data.getString("content");
			
				pushResult.setDeviceid(deviceid);
				pushResult.setPort(deviceport);
				pushResult.setIsSwitch(isSwitch);

		
			}
			return pushResult;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json switchs", e);
			return null;
		}
	}
	
	/**
	 * json push status
	 * @param json
	 * @return
	 */
	public static PushResult jsonPushStatus(String json){
	
		try {
			PushResult pushResult = new PushResult();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// Here status comes from each data element rather than the top level, and it
			// overwrites the shared status field; the last element wins as above.
			for (int i = 0; i < jsonArray.length(); i++) {
				
				JSONObject data = jsonArray.getJSONObject(i);
				deviceid = data.getInt("deviceid");
				status = data.getInt("status");
			
				pushResult.setDeviceid(deviceid);
				pushResult.setStatus(status);
		
			}
			return pushResult;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json switchs", e);
			return null;
		}
	}
	
	/**
	 * json log
	 * @param json
	 * @return
	 */
	public static List<LogResult> jsonLog(String json){
		List<LogResult> list = new ArrayList<LogResult>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			
			// One LogResult per element, keeping reply order; an empty data array gives an empty
			// list.
			for (int i = 0; i < jsonArray.length(); i++) {
				LogResult mLogResult = new LogResult();

				JSONObject data = jsonArray.getJSONObject(i);
				logtime = data.getString("time");
				mastername = data.getString("mastername");
				clientname = data.getString("clientname");
				host = data.getInt("host");
				isSwitch = data.getInt("switch");
				mLogResult.setTime(logtime);
				mLogResult.setMastername(mastername);
				mLogResult.setClientname(clientname);
				mLogResult.setHost(host);
				mLogResult.setIsSwitch(isSwitch);
				
				list.add(mLogResult);
			}
			return list;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json log", e);
			return null;
		}
	} 
	
	
	/**
	 * json remote
	 * @param json
	 * @return
	 */
	public static List<RemoteResult> jsonRemote(String json){
		List<RemoteResult> list = new ArrayList<RemoteResult>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			status = jsonObject.getInt("status");
			info = jsonObject.getString("info");
			// data is optional: when it is absent, an empty list is returned rather than null,
			// while status and info remain required.
			boolean hasData = jsonObject.has("data");
			if (hasData) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						RemoteResult remoteResult = new RemoteResult();
						JSONObject data = jsonArray.getJSONObject(i);
						remoteid = data.getInt("remoteid");
						remotename = data.getString("remotename");
						remoteicon = data.getString("remoteicon");
						System.out.println("3333333333333" +time+remotename);
						time = data.getString("updatetime");
						infType = data.getString("inftype");
						learnedkey =data.getString("learnedkey");
						// As in jsonMode, the literal "(null)" for learnedkey becomes an empty
						// string.
						if(learnedkey.equals("(null)")){
							learnedkey ="";
						}
						remoteResult.setRemoteid(remoteid);
						remoteResult.setRemotename(remotename);
						System.out.println("3333333333333" +time+remotename);
						remoteResult.setTime(time);
						remoteResult.setRemoteicon(remoteicon);
					    remoteResult.setInfType(infType);
					    remoteResult.setLearnedkey(learnedkey);
						list.add(remoteResult);
					}
				}
			return list;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json remote", e);
			return null;
		}
	}
	
	/**
	 * json Infrared Keys
	 * @param json
	 * @return
	 */
	public static List<RemoteResult> jsonInfraredKeys(String json){
		List<RemoteResult> list = new ArrayList<RemoteResult>();
		try {
			// Logs the whole raw input at info level before parsing.
			Logger.i(TAG, "file:" + json);
			// The input is a bare JSON array at top level, one element per remote. Each element
			// yields one RemoteResult with its direct keys and its page views.
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				RemoteResult remote = new RemoteResult();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Each element must have a data array of keys. Field i maps to id, n to name and p
				// to icon, plus w, h, x and y geometry.
				JSONArray dataArray = jsonObject.getJSONArray("data");
				List<KeyResult> keyList = new ArrayList<KeyResult>();
				for (int n = 0; n < dataArray.length(); n++) {
					KeyResult rkey = new KeyResult();
					JSONObject data = dataArray.getJSONObject(n);
					keyid = data.getInt("i");
					keyname = data.getString("n");
					keyicon = data.getString("p");
					w = data.getInt("w");
					h = data.getInt("h");
					// x and y are read as double and narrowed to float.
					x = (float) data.getDouble("x");
					y = (float) data.getDouble("y");
					
					rkey.setKeyId(keyid);
					rkey.setKeyName(keyname);
					rkey.setKeyIcon(keyicon);
					rkey.setW(w);
					rkey.setH(h);
					rkey.setX(x);
					rkey.setY(y);
					keyList.add(rkey);
				}
				remote.setrKeys(keyList);
				// view is optional; without it the remote gets an empty page list rather than
				// null.
				boolean isHas = jsonObject.has("view");
				List<PageViewResult> pageList = new ArrayList<PageViewResult>();
				if (isHas) {
					JSONArray viewArray = jsonObject.getJSONArray("view");
					for (int j = 0; j < viewArray.length(); j++) {
						JSONObject page = viewArray.getJSONObject(j);
						PageViewResult pageView = new PageViewResult();
						groupimage = page.getString("image");
						w = page.getInt("w");
						h = page.getInt("h");
						x = (float) page.getDouble("x");
						y = (float) page.getDouble("y");
						pageView.setImage(groupimage);
						pageView.setW(w);
						pageView.setH(h);
						pageView.setX(x);
						pageView.setY(y);
						
						// Each page carries its own required data array of keys, parsed the same
						// way as the remote's direct keys and attached to that page.
						JSONArray pageArray = page.getJSONArray("data");
						List<KeyResult> pagekeyList = new ArrayList<KeyResult>();
						for (int k = 0; k < pageArray.length(); k++) {
							KeyResult pkey = new KeyResult();
							JSONObject data = pageArray.getJSONObject(k);
							keyid = data.getInt("i");
							keyname = data.getString("n");
							keyicon = data.getString("p");
							w = data.getInt("w");
							h = data.getInt("h");
							x = (float) data.getDouble("x");
							y = (float) data.getDouble("y");
							
							pkey.setKeyId(keyid);
							pkey.setKeyName(keyname);
							pkey.setKeyIcon(keyicon);
							pkey.setW(w);
							pkey.setH(h);
							pkey.setX(x);
							pkey.setY(y);
							pagekeyList.add(pkey);
						}
						pageView.setvKeys(pagekeyList);
						pageList.add(pageView);
					}
				}
				remote.setpViews(pageList);
				list.add(remote);
			}
			return list;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json infrared key", e);
			return null;
		}
	}
	
	/**
	 * json Single Infrared Keys
	 * @param json
	 * @return
	 */
	public static RemoteResult jsonSingleInfraredKeys(String json){
		try {
			// Expects a top-level object whose data array holds remote entries, unlike
			// jsonInfraredKeys, which takes a bare array.
			JSONObject jsonobject = new JSONObject(json);
			RemoteResult remote = new RemoteResult();
			JSONArray jsonArray = jsonobject.getJSONArray("data");
			// only the first entry is parsed
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Unlike jsonInfraredKeys, the key array is optional here; when it is absent, the
				// remote gets an empty key list.
				boolean isHasdata = jsonObject.has("data");
				List<KeyResult> keyList = new ArrayList<KeyResult>();
				if(isHasdata){
					JSONArray dataArray = jsonObject.getJSONArray("data");
					for (int n = 0; n < dataArray.length(); n++) {
						KeyResult rkey = new KeyResult();
						JSONObject data = dataArray.getJSONObject(n);
						keyid = data.getInt("i");
						keyname = data.getString("n");
						keyicon = data.getString("p");
						// The optional t field is read only when present. keytemp otherwise keeps
						// the value from an earlier key, which is why the setter below is guarded
						// by the same check.
						boolean has=data.has("t");
						if(has){
							keytemp = data.getString("t");
						}
						w = data.getInt("w");
						h = data.getInt("h");
						x = (float) data.getDouble("x");
						y = (float) data.getDouble("y");
						rkey.setKeyId(keyid);
						rkey.setKeyName(keyname);
						if(has){
							rkey.setKeyTemp(keytemp);
						}
						rkey.setKeyIcon(keyicon);
						rkey.setW(w);
						rkey.setH(h);
						rkey.setX(x);
						rkey.setY(y);
						keyList.add(rkey);
					}
				}
				remote.setrKeys(keyList);
				// Page parsing matches jsonInfraredKeys: optional view, a required data array per
				// page, and no t field on page keys.
				boolean isHas = jsonObject.has("view");
				List<PageViewResult> pageList = new ArrayList<PageViewResult>();
				if (isHas) {
					JSONArray viewArray = jsonObject.getJSONArray("view");
					for (int j = 0; j < viewArray.length(); j++) {
						JSONObject page = viewArray.getJSONObject(j);
						PageViewResult pageView = new PageViewResult();
						groupimage = page.getString("image");
						w = page.getInt("w");
						h = page.getInt("h");
						x = (float) page.getDouble("x");
						y = (float) page.getDouble("y");
						pageView.setImage(groupimage);
						pageView.setW(w);
						pageView.setH(h);
						pageView.setX(x);
						pageView.setY(y);

						JSONArray pageArray = page.getJSONArray("data");
						List<KeyResult> pagekeyList = new ArrayList<KeyResult>();
						for (int k = 0; k < pageArray.length(); k++) {
							KeyResult pkey = new KeyResult();
							JSONObject data = pageArray.getJSONObject(k);
							keyid = data.getInt("i");
							keyname = data.getString("n");
							keyicon = data.getString("p");
							w = data.getInt("w");
							h = data.getInt("h");
							x = (float) data.getDouble("x");
							y = (float) data.getDouble("y");

							pkey.setKeyId(keyid);
							pkey.setKeyName(keyname);
							pkey.setKeyIcon(keyicon);
							pkey.setW(w);
							pkey.setH(h);
							pkey.setX(x);
							pkey.setY(y);
							pagekeyList.add(pkey);
						}
						pageView.setvKeys(pagekeyList);
						pageList.add(pageView);
					}
				}
				remote.setpViews(pageList);
				return remote;
			}
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json single infrared key", e);
		}
	// Reached when the outer data array is empty or after a logged JSONException.
	return null;
	}
	
	/**
	 * json Level List
	 * @param json
	 * @return
	 */
	public static List<LevelResult> jsonLevelList(String json){
		try {
		// The list is created inside the try, so a failure anywhere returns null rather than a
		// partial list.
		List<LevelResult> list = new ArrayList<LevelResult>();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				LevelResult leveResult = new LevelResult();
				JSONObject data = jsonArray.getJSONObject(i);
				// clientid and os are read as strings; level is stored through setLimit.
				clientid = data.getString("clientid");
				clientname = data.getString("clientname");
				clientlevel = data.getInt("level");
				clientOs = data.getString("os");
				lasttime = data.getString("lasttime");
				mastername = data.getString("mastername");
				leveResult.setClientID(clientid);
				leveResult.setClientName(clientname);
				leveResult.setLimit(clientlevel);
				leveResult.setClientOs(clientOs);
				leveResult.setLastTime(lasttime);
				leveResult.setMastername(mastername);
				list.add(leveResult);
			}
			return list;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json level", e);
			return null;
		}
	}
	
	/**
	 * json gateway info
	 * @param json
	 * @return
	 */
	public static GatewayInfoResult jsonGatewayInfo(String json){
	
		try {
		
			GatewayInfoResult gatewayInfoResult = new GatewayInfoResult();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// status and info are read from the top level on every pass. Every element overwrites
			// the single GatewayInfoResult, so the last element's ver, date, mac, ssid, ip and
			// mogossid are returned.
			for (int i = 0; i < jsonArray.length(); i++) {
				
				status = jsonObject.getInt("status");
				info = jsonObject.getString("info");
				JSONObject data = jsonArray.getJSONObject(i);
				ver = data.getString("ver");
				date = data.getString("date");
				mac = data.getString("mac");
				ssid = data.getString("ssid");
				ip = data.getString("ip");
				mogossid = data.getString("mogossid");
			
				gatewayInfoResult.setVer(ver);
				gatewayInfoResult.setDate(date);
				gatewayInfoResult.setMac(mac);
				gatewayInfoResult.setSsid(ssid);
				gatewayInfoResult.setIp(ip);
				gatewayInfoResult.setMogossid(mogossid);
		
			}
			return gatewayInfoResult;
		} catch (JSONException e) {
			// Unlike the other parsers, this one sends the error to the stack-trace output rather
			// than to Logger before returning null.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * json update gateway
	 * @param json
	 * @return
	 */
	public static UpdateResult jsonUpdateGateway(String json){
		try {
			UpdateResult updResult = new UpdateResult();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject data = jsonArray.getJSONObject(i);
				// verflag is read as a boolean: org.json accepts true/false or the strings
				// "true"/"false", and other values such as 1 throw.
				hasGateNewVersion = data.getBoolean("verflag");
				vernum = data.getString("vernum");
				// verdata is optional and defaults to an empty string, so an absent field never
				// leaves the value from an earlier call in the result.
				boolean has=data.has("verdata");
				if(has){
					verdata = data.getString("verdata");
				}else{
					verdata = "";
				}
				updResult.setVerdata(verdata);
				updResult.setUpdate(hasGateNewVersion);
				updResult.setVernum(vernum);
				
			}
			return updResult;
		} catch (JSONException e) {
			Logger.e(TAG, "Error while json version", e);
		}
		// Reached only after a logged JSONException; an empty data array instead returns the
		// UpdateResult with nothing set.
		return null;
	}
}
