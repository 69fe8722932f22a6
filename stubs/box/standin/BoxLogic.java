/*
 * Part of the stand-in of the home gateway box and its cloud, written for this project's tests and
 * trials (not the vendor's code). Computes every reply from the state and the request, and changes the
 * state for every cgs_do_* / cg_do_* action, as the app's request builders write them.
 */
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.BoxState.Client;
import standin.BoxState.LogEntry;
import standin.BoxState.Mode;
import standin.BoxState.Network;
import standin.BoxState.Pinned;
import standin.BoxState.Remote;
import standin.BoxState.Switch;

/** The box's and the cloud's answers. All state access happens under the state's lock. */
class BoxLogic {

	static final int OK = 0, FAIL = 1, NO_PERMISSION = 12, NO_NEW_CLIENTS = 14, BLOCKED = 15,
			NO_REMOTE = 16, BAD_PASSWORD = 17, NOT_REGISTERED = 24, NO_PASSWORD = 25;
	static final int MASTER = 0, FAMILY = 1, GUEST = 2, BLACKLIST = 3;

	/** What one request gives: the reply (null = none) and the pushes to send to every phone and to MQTT. */
	static final class Result {
		String reply;
		final List<String> pushes = new ArrayList<>();
	}

	private final BoxState st;

	BoxLogic(BoxState st) {
		this.st = st;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** An ordered JSON object from key, value pairs; a List value is written as an array. */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int k = 0; k < kv.length; k += 2) {
				Object v = kv[k + 1];
				o.put((String) kv[k], v instanceof List ? new JSONArray((List<?>) v) : v == null ? JSONObject.NULL : v);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** The UDP discovery answer. */
	String udpReply() {
		synchronized (st) {
			return obj("status", 0, "info", "", "data", List.of(obj("mac", st.mac,
					"gatewayname", st.gatewayname, "status", 0, "rawflag", st.rawflag))).toString();
		}
	}

	Result handle(Request r) {
		Result res = new Result();
		synchronized (st) {
			Object reply = dispatch(r, res);
			if (reply != null) res.reply = reply.toString();
		}
		return res;
	}

	private JSONObject status(String action, int status) {
		return obj("action", action, "status", status, "info", "");
	}

	private JSONObject data(String action, Object data) {
		return obj("action", action, "status", OK, "info", "", "data", data);
	}

	/** The level a client acts with: the one it logged in with, else its stored one; unknown = blacklist. */
	private int levelOf(String clientid) {
		Integer s = st.sessionLevels.get(clientid);
		if (s != null) return s;
		Client c = st.client(clientid);
		return c == null ? BLACKLIST : c.level;
	}

	/** The reply: a JSONObject, or JSON text that goes out as it is; null = none. */
	private Object dispatch(Request r, Result res) {
		String a = r.action;
		String me = r.get("clientid");
		boolean cloud = "http".equals(r.channel);
		int level = levelOf(me);
		if (st.failing.contains(a)) return status(a, FAIL);
		switch (a) {
		case "cgs_get_login":
			return login(r, cloud);
		case "cgs_do_clientregist": {
			Client c = st.client(me);
			if (c == null) {
				if (!st.autoconnect) return status(a, NO_NEW_CLIENTS);
				c = new Client();
				c.clientid = me;
				c.level = FAMILY;
				st.clients.add(c);
			}
			c.clientname = r.get("clientname");
			c.os = r.get("os");
			c.osversion = r.get("osversion");
			c.appversion = r.get("appversion");
			c.clientmac = r.get("clientmac");
			c.ip = r.get("ip");
			c.lasttime = now();
			return status(a, st.password.isEmpty() ? NO_PASSWORD : OK);
		}
		case "cgs_do_password": {
			if (st.password.isEmpty()) {
				// first password: whoever sets it becomes the master
				st.password = r.get("password");
				Client c = st.client(me);
				if (c == null) {
					c = new Client();
					c.clientid = me;
					st.clients.add(c);
				}
				c.level = MASTER;
				st.sessionLevels.put(me, MASTER);
				return status(a, OK);
			}
			if (!st.password.equalsIgnoreCase(r.get("oldpassword"))) return status(a, BAD_PASSWORD);
			if (level != MASTER) return status(a, NO_PERMISSION);
			st.password = r.get("password");
			return status(a, OK);
		}
		case "cgs_do_autoconnect":
			if (level != MASTER) return status(a, NO_PERMISSION);
			st.autoconnect = "1".equals(r.get("autoconnect")) || "true".equals(r.get("autoconnect"));
			return status(a, OK);
		case "cgs_do_gatewayname":
			if (level != MASTER) return status(a, NO_PERMISSION);
			st.gatewayname = r.get("gatewayname");
			return status(a, OK);
		case "cgs_get_gatewayinfo":
			return data(a, List.of(obj("ver", st.firmware.ver, "date", st.firmware.date, "mac", st.mac,
					"ssid", st.wifi.ssid, "ip", st.wifi.ip, "mogossid", st.wifi.wifiname)));
		case "cgs_get_levellists": {
			List<Object> list = new ArrayList<>();
			for (Client c : st.clients) {
				list.add(obj("clientid", c.clientid, "clientname", c.clientname, "level", c.level, "os", c.os,
						"lasttime", c.lasttime, "mastername", c.mastername.isEmpty() ? "(null)" : c.mastername));
			}
			return data(a, list);
		}
		case "cgs_do_level": {
			if (level != MASTER) return status(a, NO_PERMISSION);
			Client c = st.client(r.get("modifyclientid"));
			if (c == null) return status(a, FAIL);
			c.level = BoxState.parseIntOr(r.get("level"), c.level);
			st.sessionLevels.remove(c.clientid);
			return status(a, OK);
		}
		case "cgs_do_mastername": {
			String who = r.get("modifyclientid");
			if (!who.equals(me) && level != MASTER) return status(a, NO_PERMISSION);
			Client c = st.client(who);
			if (c == null) return status(a, FAIL);
			c.mastername = r.get("mastername");
			return status(a, OK);
		}
		case "cgs_get_switchs": {
			// no switch: "no data" (status not 0), which the phone shows as its empty image
			if (st.switches.isEmpty()) return obj("action", a, "status", FAIL, "info", "no switch", "data", List.of());
			List<Object> list = new ArrayList<>();
			for (Switch s : st.switches) {
				list.add(obj("deviceid", s.deviceid, "port", s.port, "devicetypename", s.devicetypename,
						"portname", s.portname, "icon", s.icon, "switch", s.on, "status", s.status));
			}
			return data(a, list);
		}
		case "cgs_do_switch": {
			Client c = st.client(me);
			int to = BoxState.parseIntOr(r.get("switch"), 0);
			for (Switch s : targets(r.get("deviceid"), r.get("port"))) {
				if (s.status != 0) continue; // offline ports keep their state
				res.pushes.add(setSwitch(s, to, cloud ? 2 : 1, c));
			}
			return status(a, OK); // the socket path drops it: the phone waits for the pushes
		}
		case "cgs_get_switchlog": {
			int dev = BoxState.parseIntOr(r.get("deviceid"), 0), port = BoxState.parseIntOr(r.get("port"), 0);
			int page = BoxState.parseIntOr(r.get("page"), 0), rows = BoxState.parseIntOr(r.get("rows"), 6);
			List<Object> list = new ArrayList<>();
			int skip = page * rows;
			for (int i = st.switchlog.size() - 1; i >= 0 && list.size() < rows; i--) {
				LogEntry e = st.switchlog.get(i);
				if ((dev != 0 && e.deviceid != dev) || (port != 0 && e.port != port)) continue;
				if (skip-- > 0) continue;
				list.add(obj("time", e.time, "mastername", e.mastername, "clientname", e.clientname,
						"host", e.host, "switch", e.on));
			}
			return data(a, list);
		}
		case "cgs_do_switchname":
		case "cgs_do_switchicon": {
			if (level > FAMILY) return status(a, NO_PERMISSION);
			Switch s = st.switchAt(BoxState.parseIntOr(r.get("deviceid"), -1), BoxState.parseIntOr(r.get("port"), -1));
			if (s == null) return status(a, FAIL);
			if (a.equals("cgs_do_switchname")) s.portname = r.get("portname");
			else s.icon = r.get("icon");
			return status(a, OK);
		}
		case "cgs_get_modelist": {
			List<Object> modes = new ArrayList<>();
			for (Mode m : st.modes) {
				modes.add(obj("modeid", m.modeid, "modename", m.modename, "devices", m.devices, "ports", m.ports,
						"weekday", m.weekday, "runtime", m.runtime, "switch", m.on));
			}
			List<Object> pins = new ArrayList<>();
			for (Pinned p : st.pinned) {
				Remote rm = st.remote(p.remoteid);
				pins.add(obj("modeid", p.modeid, "remoteid", p.remoteid,
						"remotename", rm != null ? rm.remotename : p.remotename,
						"remoteicon", rm != null ? rm.remoteicon : p.remoteicon,
						"updatetime", rm != null ? rm.updatetime : "",
						"inftype", rm != null ? rm.inftype : p.inftype,
						"learnedkey", rm != null ? rm.learnedkey : p.learnedkey));
			}
			return obj("action", a, "status", OK, "info", "", "datadevice", modes, "datainfrared", pins);
		}
		case "cgs_do_altermode":
			if (level > FAMILY) return status(a, NO_PERMISSION);
			return alterMode(r);
		case "cgs_do_delmode": {
			if (level > FAMILY) return status(a, NO_PERMISSION);
			String id = r.get("modeid");
			if (r.get("remoteid").isEmpty()) {
				Mode m = st.mode(id);
				if (m == null || id.equals("1") || id.equals("2")) return status(a, FAIL);
				st.modes.remove(m);
				return status(a, OK);
			}
			boolean removed = st.pinned.removeIf(p -> p.modeid.equals(id));
			return status(a, removed ? OK : FAIL);
		}
		case "cgs_get_inflist": {
			List<Object> list = new ArrayList<>();
			for (Remote rm : st.remotes) {
				list.add(obj("remoteid", rm.remoteid, "remotename", rm.remotename, "remoteicon", rm.remoteicon,
						"updatetime", rm.updatetime, "inftype", rm.inftype, "learnedkey", rm.learnedkey));
			}
			return data(a, list);
		}
		case "cgs_get_infrared": {
			Remote rm = st.remote(BoxState.parseIntOr(r.get("remoteid"), -1));
			if (rm == null) return obj("action", a, "status", FAIL, "info", "", "data", List.of());
			String inf = rm.datainf.isEmpty() ? "{}" : rm.datainf;
			String head = status(a, OK).toString(); // the datainf goes back exactly as the phone sent it
			return head.substring(0, head.length() - 1) + ",\"data\":[" + inf + "]}";
		}
		case "cgs_do_addinf": {
			if (level > FAMILY) return status(a, NO_PERMISSION);
			Remote rm = new Remote();
			int max = 0;
			for (Remote x : st.remotes) max = Math.max(max, x.remoteid);
			rm.remoteid = max + 1;
			rm.remotename = r.get("remotename");
			rm.remoteicon = r.get("remoteicon");
			rm.inftype = r.get("inftype");
			rm.datainf = r.get("datainf");
			rm.updatetime = now();
			st.remotes.add(rm);
			return data(a, List.of(obj("remoteid", rm.remoteid)));
		}
		case "cgs_do_alterinf":
		case "cgs_do_alterconfig":
		case "cgs_do_delinf": {
			if (level > FAMILY) return status(a, NO_PERMISSION);
			Remote rm = st.remote(BoxState.parseIntOr(r.get("remoteid"), -1));
			if (rm == null) return status(a, FAIL);
			if (a.equals("cgs_do_delinf")) {
				st.remotes.remove(rm);
				st.pinned.removeIf(p -> p.remoteid == rm.remoteid);
				return status(a, OK);
			}
			if (a.equals("cgs_do_alterinf")) {
				rm.remotename = r.get("remotename");
				rm.remoteicon = r.get("remoteicon");
				rm.learnedkey = r.get("learnedkey");
			} else {
				rm.datainf = r.get("datainf");
			}
			rm.updatetime = now();
			return status(a, OK);
		}
		case "cgs_do_sendinf":
			if (st.remote(BoxState.parseIntOr(r.get("remoteid"), -1)) == null) return status(a, FAIL);
			st.sentinf.add(record(r, "remoteid", "keyid"));
			return status(a, OK);
		case "cg_do_learninf":
		case "cg_do_comlearninf":
		case "cg_do_comlearn_end":
			st.learned.add(record(r, "remoteid", "keyid", "status"));
			return status(a, a.equals("cg_do_learninf") ? st.learnstatus : OK);
		case "cg_do_infcancel":
			return status(a, OK);
		case "cg_do_checkver": {
			JSONObject d = obj("verflag", st.hasNewFirmware(), "vernum", st.firmware.newver,
					"verdata", st.firmware.verdata);
			return data(a, List.of(d));
		}
		case "cg_do_downloadver":
			st.firmware.downloadstarted = System.currentTimeMillis() + st.firmware.acceptmillis;
			return status(a, OK);
		case "cg_get_downloadvalue":
			if (st.firmware.downloadstarted > System.currentTimeMillis()) return status(a, FAIL); // not accepted yet
			return data(a, List.of(obj("value", st.downloadValue())));
		case "cg_do_updatever":
			if (st.downloadValue() < 100) return status(a, FAIL);
			st.firmware.ver = st.firmware.newver;
			st.firmware.date = LocalDate.now().toString();
			st.firmware.downloadstarted = 0;
			return status(a, OK);
		case "cg_do_wifi":
			st.wifi.wifiname = r.get("wifiname");
			st.wifi.password = r.get("password");
			st.wifi.wifimode = r.get("wifimode");
			st.rawflag = "normal";
			return null; // never answered
		case "cg_get_wifilist": {
			List<Object> list = new ArrayList<>();
			for (Network n : st.wifi.networks) {
				list.add(obj("wifiname", n.wifiname, "encryption", n.encryption, "signal", n.signal,
						"channel", n.channel));
			}
			return obj("action", a, "status", OK, "info", "成功", "data", list);
		}
		case "cs_do_advice":
			st.advices.add(record(r, "clientid", "tel", "advice"));
			return status(a, OK);
		case "cs_do_errorlog":
			st.errorlogs.add(record(r, "clientid", "os", "appversion", "errortext"));
			return status(a, OK);
		default:
			return obj("action", a, "status", FAIL, "info", "unknown action");
		}
	}

	private JSONObject login(Request r, boolean cloud) {
		String a = r.action;
		Client c = st.client(r.get("clientid"));
		if (c == null) return status(a, st.autoconnect ? NOT_REGISTERED : NO_NEW_CLIENTS);
		if (c.level == BLACKLIST) return status(a, BLOCKED);
		if (cloud && !c.remote) return status(a, NO_REMOTE);
		if (st.password.isEmpty()) return status(a, NO_PASSWORD);
		String pwd = r.get("password");
		int level;
		if (pwd.equals("0")) {
			level = GUEST;
		} else if (pwd.equalsIgnoreCase(st.password)) {
			level = c.level;
		} else {
			return status(a, BAD_PASSWORD);
		}
		st.sessionLevels.put(c.clientid, level);
		c.lasttime = now();
		return data(a, List.of(obj("level", level, "sysname", st.gatewayname, "autoconnect", st.autoconnect,
				"verflag", st.hasNewFirmware() ? 1 : 0, "mastername", c.mastername, "clientname", c.clientname,
				"mqttstatus", st.mqttstatus)));
	}

	/** Create (modeid "") a mode or pin remotes, or edit a mode. */
	private JSONObject alterMode(Request r) {
		String a = r.action;
		String id = r.get("modeid");
		if (id.isEmpty()) {
			if (!r.get("remoteid").isEmpty()) {
				String[] ids = r.get("remoteid").split("\\|");
				List<Object> made = new ArrayList<>();
				for (int i = 0; i < ids.length; i++) {
					Pinned p = new Pinned();
					p.modeid = nextModeId();
					p.remoteid = BoxState.parseIntOr(ids[i], -1);
					p.remotename = item(r.get("remotename"), i);
					p.remoteicon = item(r.get("remoteicon"), i);
					p.inftype = item(r.get("inftype"), i);
					p.learnedkey = item(r.get("learnedkey"), i);
					st.pinned.add(p);
					made.add(obj("modeid", p.modeid));
				}
				return data(a, made);
			}
			Mode m = new Mode();
			m.modeid = nextModeId();
			fill(m, r);
			st.modes.add(m);
			return data(a, List.of(obj("modeid", m.modeid)));
		}
		Mode m = st.mode(id);
		if (m == null) return status(a, FAIL);
		fill(m, r);
		return status(a, OK);
	}

	private void fill(Mode m, Request r) {
		m.modename = r.get("modename");
		m.devices = r.get("devices");
		m.ports = r.get("ports");
		m.weekday = r.get("weekday");
		m.runtime = r.get("runtime");
		m.on = BoxState.parseIntOr(r.get("switch"), 0);
	}

	/** New ids are above 2 and above every mode and pinned row. */
	private String nextModeId() {
		int max = 2;
		for (Mode m : st.modes) max = Math.max(max, BoxState.parseIntOr(m.modeid, 0));
		for (Pinned p : st.pinned) max = Math.max(max, BoxState.parseIntOr(p.modeid, 0));
		return String.valueOf(max + 1);
	}

	private static String item(String list, int i) {
		String[] parts = list.split("\\|", -1);
		return i < parts.length ? parts[i] : "";
	}

	/** The ports a cgs_do_switch names: parallel "|" lists; 0 = every device / every port. */
	List<Switch> targets(String devices, String ports) {
		String[] d = devices.split("\\|");
		String[] p = ports.split("\\|");
		List<Switch> out = new ArrayList<>();
		for (int i = 0; i < d.length; i++) {
			int dev = BoxState.parseIntOr(d[i], -1);
			int port = BoxState.parseIntOr(i < p.length ? p[i] : "0", -1);
			for (Switch s : st.switches) {
				if ((dev == 0 || s.deviceid == dev) && (port == 0 || s.port == port) && !out.contains(s)) out.add(s);
			}
		}
		return out;
	}

	/** Sets a port, logs it and gives its gsc_push_switch. host: 0 at the device, 1 home network, 2 cloud. */
	String setSwitch(Switch s, int to, int host, Client by) {
		s.on = to;
		LogEntry e = new LogEntry();
		e.deviceid = s.deviceid;
		e.port = s.port;
		e.time = now();
		e.mastername = by != null ? by.mastername : "";
		e.clientname = by != null ? by.clientname : "";
		e.host = host;
		e.on = to;
		st.switchlog.add(e);
		return pushSwitch(s);
	}

	static String pushSwitch(Switch s) {
		return obj("action", "gsc_push_switch", "status", 0, "info", "", "data",
				List.of(obj("deviceid", s.deviceid, "port", s.port, "switch", s.on, "content", ""))).toString();
	}

	static String pushDevStatus(int deviceid, int status) {
		return obj("action", "gsc_push_devstatus", "status", 0, "info", "", "data",
				List.of(obj("deviceid", deviceid, "status", status))).toString();
	}

	private static Map<String, String> record(Request r, String... keys) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, r.get(k));
		m.put("time", now());
		return m;
	}
}
