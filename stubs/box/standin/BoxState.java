/*
 * Part of the stand-in of the home gateway box and its cloud, written for this project's tests and
 * trials (not the vendor's code). The box's state, kept in memory and seeded from stubs/box/box.json.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything the box and its cloud know. Fields are public so tests can read and change them, but
 * always while holding this object's lock: {@code synchronized (box.state()) { ... }}, or through
 * {@link BoxStandIn#read} / {@link BoxStandIn#change}. The stand-in itself only touches it under the lock.
 */
public class BoxState {

	public String mac;
	public String gatewayname;
	/** normal, rawdev (not set up) or wifidown. */
	public String rawflag;
	/** "" = no password yet, else the hash the app sent. */
	public String password;
	/** New clients may register. */
	public boolean autoconnect;
	public int mqttstatus;
	public List<Client> clients = new ArrayList<>();
	public List<Switch> switches = new ArrayList<>();
	/** datadevice rows of cgs_get_modelist. */
	public List<Mode> modes = new ArrayList<>();
	/** datainfrared rows of cgs_get_modelist: remotes pinned into the mode list. */
	public List<Pinned> pinned = new ArrayList<>();
	public List<Remote> remotes = new ArrayList<>();
	/** Oldest first; cgs_get_switchlog answers newest first. */
	public List<LogEntry> switchlog = new ArrayList<>();
	public Firmware firmware = new Firmware();
	public Wifi wifi = new Wifi();
	/** What https://vendor.example/download/android/android.json answers. */
	public AppVersion app = new AppVersion();
	/** Status cg_do_learninf answers (0 = learned). */
	public int learnstatus = 0;

	/** Recorded requests that only leave a trace: cs_do_advice, cs_do_errorlog, cgs_do_sendinf, learning. */
	public List<Map<String, String>> advices = new ArrayList<>();
	public List<Map<String, String>> errorlogs = new ArrayList<>();
	public List<Map<String, String>> sentinf = new ArrayList<>();
	public List<Map<String, String>> learned = new ArrayList<>();
	/** Level each client logged in with (visitor = 2); used for the permission checks. */
	public Map<String, Integer> sessionLevels = new HashMap<>();
	/** Actions the box answers with status 1 (failed), whatever they ask. */
	public Set<String> failing = new HashSet<>();

	public static class Client {
		public String clientid;
		public String clientname = "";
		/** 0 master, 1 family, 2 guest, 3 blacklist. */
		public int level = 1;
		public String os = "Android";
		public String lasttime = "";
		public String mastername = "";
		/** May log in over the cloud. */
		public boolean remote = true;
		public String osversion = "";
		public String appversion = "";
		public String clientmac = "";
		public String ip = "";
	}

	public static class Switch {
		public int deviceid;
		public int port;
		/** lamp or outlet. */
		public String devicetypename;
		public String portname = "";
		/** A drawable name such as switch_1 or socket_1. */
		public String icon = "";
		/** 1 on, 0 off. */
		public int on;
		/** 0 online, 1 offline. */
		public int status;
	}

	public static class Mode {
		public String modeid;
		public String modename;
		/** "|" lists; "0"/"0" = all switches. */
		public String devices;
		public String ports;
		public String weekday = "";
		public String runtime = "";
		public int on;
	}

	public static class Pinned {
		public String modeid;
		public int remoteid;
		/** As sent when pinned; the live remote's values are answered while it exists. */
		public String remotename = "";
		public String remoteicon = "";
		public String inftype = "";
		public String learnedkey = "";
	}

	public static class Remote {
		public int remoteid;
		public String remotename;
		public String remoteicon;
		public String updatetime = "";
		public String inftype;
		public String learnedkey = "";
		/** The key layout JSON exactly as the phone sent it. */
		public String datainf = "{}";
	}

	public static class LogEntry {
		public int deviceid;
		public int port;
		public String time;
		public String mastername;
		public String clientname;
		/** 0 manual at the device, 1 home network, 2 remote (cloud). */
		public int host;
		public int on;
	}

	public static class Firmware {
		public String ver;
		public String date;
		public String newver;
		public String verdata = "";
		/** How long a firmware download takes to reach 100. */
		public long downloadmillis = 3000;
		/** How long the box takes to accept a download: its cg_do_downloadver reply comes that late. */
		public long acceptmillis;
		/** When the download that cg_do_downloadver asked for starts (once accepted); 0 = none. */
		public long downloadstarted;
	}

	public static class Wifi {
		/** The box's own network name. */
		public String ssid;
		public String ip;
		/** The router network the box is on. */
		public String wifiname;
		public String password = "";
		public String wifimode = "1";
		/** Networks the box sees (cg_get_wifilist). */
		public List<Network> networks = new ArrayList<>();
	}

	public static class Network {
		public String wifiname;
		public String encryption;
		/** A numeric string. */
		public String signal;
		public String channel;
	}

	public static class AppVersion {
		/** A number string, compared with the app's versionCode. */
		public String ver;
		public String url;
		public String verinfo;
	}

	/** Reads a state file such as stubs/box/box.json. */
	public static BoxState load(String path) {
		try {
			return fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			throw new IllegalStateException("cannot read the stand-in state " + path, e);
		}
	}

	/** Parses a state file's text; throws IllegalArgumentException on bad JSON. */
	public static BoxState fromJson(String text) {
		JSONObject m;
		try {
			m = new JSONObject(text);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		BoxState b = new BoxState();
		b.mac = str(m, "mac");
		b.gatewayname = str(m, "gatewayname");
		b.rawflag = str(m, "rawflag");
		b.password = str(m, "password");
		b.autoconnect = bool(m, "autoconnect");
		b.mqttstatus = num(m, "mqttstatus");
		for (JSONObject o : list(m, "clients")) {
			Client c = new Client();
			c.clientid = str(o, "clientid");
			c.clientname = str(o, "clientname");
			c.level = num(o, "level");
			c.os = str(o, "os");
			c.lasttime = str(o, "lasttime");
			c.mastername = str(o, "mastername");
			c.remote = bool(o, "remote");
			b.clients.add(c);
		}
		for (JSONObject o : list(m, "switches")) {
			Switch s = new Switch();
			s.deviceid = num(o, "deviceid");
			s.port = num(o, "port");
			s.devicetypename = str(o, "devicetypename");
			s.portname = str(o, "portname");
			s.icon = str(o, "icon");
			s.on = num(o, "switch");
			s.status = num(o, "status");
			b.switches.add(s);
		}
		for (JSONObject o : list(m, "modes")) {
			Mode md = new Mode();
			md.modeid = str(o, "modeid");
			md.modename = str(o, "modename");
			md.devices = str(o, "devices");
			md.ports = str(o, "ports");
			md.weekday = str(o, "weekday");
			md.runtime = str(o, "runtime");
			md.on = num(o, "switch");
			b.modes.add(md);
		}
		for (JSONObject o : list(m, "remotes")) {
			Remote r = new Remote();
			r.remoteid = num(o, "remoteid");
			r.remotename = str(o, "remotename");
			r.remoteicon = str(o, "remoteicon");
			r.updatetime = str(o, "updatetime");
			r.inftype = str(o, "inftype");
			r.learnedkey = str(o, "learnedkey");
			r.datainf = String.valueOf(o.opt("datainf")); // a string: kept as it is
			b.remotes.add(r);
		}
		for (JSONObject o : list(m, "pinned")) {
			Pinned p = new Pinned();
			p.modeid = str(o, "modeid");
			p.remoteid = num(o, "remoteid");
			Remote r = b.remote(p.remoteid);
			if (r != null) {
				p.remotename = r.remotename;
				p.remoteicon = r.remoteicon;
				p.inftype = r.inftype;
				p.learnedkey = r.learnedkey;
			}
			b.pinned.add(p);
		}
		for (JSONObject o : list(m, "switchlog")) {
			LogEntry e = new LogEntry();
			e.deviceid = num(o, "deviceid");
			e.port = num(o, "port");
			e.time = str(o, "time");
			e.mastername = str(o, "mastername");
			e.clientname = str(o, "clientname");
			e.host = num(o, "host");
			e.on = num(o, "switch");
			b.switchlog.add(e);
		}
		JSONObject f = m.optJSONObject("firmware");
		b.firmware.ver = str(f, "ver");
		b.firmware.date = str(f, "date");
		b.firmware.newver = str(f, "newver");
		b.firmware.verdata = str(f, "verdata");
		if (f.has("downloadmillis")) b.firmware.downloadmillis = num(f, "downloadmillis");
		JSONObject w = m.optJSONObject("wifi");
		b.wifi.ssid = str(w, "ssid");
		b.wifi.ip = str(w, "ip");
		b.wifi.wifiname = str(w, "wifiname");
		b.wifi.password = str(w, "password");
		b.wifi.wifimode = str(w, "wifimode");
		for (JSONObject o : list(w, "networks")) {
			Network n = new Network();
			n.wifiname = str(o, "wifiname");
			n.encryption = str(o, "encryption");
			n.signal = str(o, "signal");
			n.channel = str(o, "channel");
			b.wifi.networks.add(n);
		}
		JSONObject a = m.optJSONObject("app");
		b.app.ver = str(a, "ver");
		b.app.url = str(a, "url");
		b.app.verinfo = str(a, "verinfo");
		return b;
	}

	public Client client(String clientid) {
		for (Client c : clients) {
			if (c.clientid.equals(clientid)) return c;
		}
		return null;
	}

	public Switch switchAt(int deviceid, int port) {
		for (Switch s : switches) {
			if (s.deviceid == deviceid && s.port == port) return s;
		}
		return null;
	}

	public Mode mode(String modeid) {
		for (Mode m : modes) {
			if (m.modeid.equals(modeid)) return m;
		}
		return null;
	}

	public Remote remote(int remoteid) {
		for (Remote r : remotes) {
			if (r.remoteid == remoteid) return r;
		}
		return null;
	}

	/** Download progress 0..100 of the firmware, from the time cg_do_downloadver started it. */
	public int downloadValue() {
		if (firmware.downloadstarted == 0) return 0;
		long done = System.currentTimeMillis() - firmware.downloadstarted;
		return (int) Math.min(100, done * 100 / Math.max(1, firmware.downloadmillis));
	}

	/** True when newver is a newer dotted number than ver. */
	public boolean hasNewFirmware() {
		String[] a = firmware.newver.split("\\.");
		String[] b = firmware.ver.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parseIntOr(a[i], 0) : 0;
			int y = i < b.length ? parseIntOr(b[i], 0) : 0;
			if (x != y) return x > y;
		}
		return false;
	}

	static int parseIntOr(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** JSON null and absent keys read as "". */
	private static String str(JSONObject o, String k) {
		Object v = o.opt(k);
		return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
	}

	private static int num(JSONObject o, String k) {
		Object v = o.opt(k);
		return v instanceof Number ? ((Number) v).intValue() : parseIntOr(String.valueOf(v), 0);
	}

	private static boolean bool(JSONObject o, String k) {
		Object v = o.opt(k);
		return v instanceof Boolean ? (Boolean) v : "1".equals(String.valueOf(v)) || "true".equals(String.valueOf(v));
	}

	private static List<JSONObject> list(JSONObject o, String k) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = o.optJSONArray(k);
		for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
		return out;
	}
}
