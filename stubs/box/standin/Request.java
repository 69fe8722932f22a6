/*
 * Part of the stand-in of the home gateway box and its cloud, written for this project's tests and
 * trials (not the vendor's code). One request the stand-in received, kept for tests to inspect.
 */
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request as received: its channel, action and parameters (in the order sent). */
public final class Request {

	/** udp (2008), tcp (2011), tcp2009, http (cloud POST /csrv.php), vendor (GET over http or https), mqtt. */
	public final String channel;
	/** The action, or for vendor GETs "GET /path", for mqtt "connect" / "subscribe". */
	public final String action;
	public final Map<String, String> params;
	public final long time = System.currentTimeMillis();

	public Request(String channel, String action, Map<String, String> params) {
		this.channel = channel;
		this.action = action;
		this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
	}

	/** The parameter's value, "" when absent. */
	public String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	/** Splits the socket's form "action=x&k=v&..." on "&" and on the first "=" of each pair (no URL decoding). */
	static Map<String, String> parseSocketText(String text) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			if (eq < 0) m.put(pair, "");
			else m.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return m;
	}

	@Override
	public String toString() {
		return channel + " " + action + " " + params;
	}
}
