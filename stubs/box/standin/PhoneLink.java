/*
 * Part of the stand-in of the home gateway box and its cloud, written for this project's tests and
 * trials (not the vendor's code). One TCP connection from a phone, with the framing that
 * SocketService and WiFiListTask use, in both directions.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads requests (newline-terminated, unterminated single writes, or segmented as "&lt;…$", "$…$",
 * "$…&gt;") and writes replies and pushes one per write, newline-terminated, at least
 * {@link #GAP_MS} apart, segmenting any message over {@link #MAX_BYTES}. Never closes by itself.
 */
final class PhoneLink {

	static final long GAP_MS = 150;
	static final int MAX_BYTES = 1400;

	interface Handler {
		void request(PhoneLink link, String text);

		void closed(PhoneLink link);
	}

	final String channel;
	/** Set once the link sent cg_do_wifi: a configuration socket, not a phone that wants pushes. */
	volatile boolean wifiOnly;
	private final Socket socket;
	private final Handler handler;
	private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
	private final Thread reader;
	private final Thread writer;
	private volatile boolean closed;
	private long lastWrite;
	/** The segmented request being reassembled, null when none. */
	private StringBuilder segment;

	PhoneLink(Socket socket, String channel, Handler handler) {
		this.socket = socket;
		this.channel = channel;
		this.handler = handler;
		reader = new Thread(this::readLoop, "standin-" + channel + "-read");
		writer = new Thread(this::writeLoop, "standin-" + channel + "-write");
		reader.setDaemon(true);
		writer.setDaemon(true);
	}

	void start() {
		reader.start();
		writer.start();
	}

	/** Queues one message; it goes out in its own write(s). */
	void send(String message) {
		if (!closed) queue.add(message);
	}

	void close() {
		closed = true;
		try {
			socket.close();
		} catch (IOException e) {
			// closing anyway
		}
		writer.interrupt();
	}

	boolean isClosed() {
		return closed;
	}

	private void readLoop() {
		try {
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[8192];
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			StringBuilder text = new StringBuilder();
			int n;
			while (!closed && (n = in.read(buf)) >= 0) {
				pending.write(buf, 0, n);
				byte[] all = pending.toByteArray();
				int complete = completeUtf8(all);
				text.append(new String(all, 0, complete, StandardCharsets.UTF_8));
				pending.reset();
				pending.write(all, complete, all.length - complete);
				takePieces(text, pending.size() > 0);
			}
		} catch (IOException e) {
			// the phone went away or stop() closed the socket
		}
		closed = true;
		writer.interrupt();
		handler.closed(this);
	}

	/** Length of the prefix that holds only whole UTF-8 characters. */
	private static int completeUtf8(byte[] b) {
		int end = b.length;
		for (int back = 1; back <= 3 && back <= end; back++) {
			int c = b[end - back] & 0xff;
			if ((c & 0xc0) == 0x80) continue; // continuation byte
			int need = c >= 0xf0 ? 4 : c >= 0xe0 ? 3 : c >= 0xc0 ? 2 : 1;
			return need > back ? end - back : end;
		}
		return end;
	}

	/**
	 * Takes every newline-terminated piece, then the unterminated rest: a read is a complete request
	 * unless it is half a segment or half a character.
	 */
	private void takePieces(StringBuilder text, boolean halfChar) {
		int nl;
		while ((nl = text.indexOf("\n")) >= 0) {
			String line = text.substring(0, nl).trim();
			text.delete(0, nl + 1);
			piece(line);
		}
		String rest = text.toString().trim();
		if (rest.isEmpty() || halfChar) return;
		boolean segmentPart = rest.startsWith("<") || rest.startsWith("$");
		if (segmentPart && !rest.endsWith("$") && !rest.endsWith(">")) return; // wait for the rest of it
		text.setLength(0);
		piece(rest);
	}

	private void piece(String p) {
		if (p.isEmpty()) return;
		if (p.startsWith("<") && p.endsWith("$")) {
			segment = new StringBuilder(p.substring(1, p.length() - 1));
		} else if (p.startsWith("$") && (p.endsWith("$") || p.endsWith(">"))) {
			if (segment == null) segment = new StringBuilder();
			segment.append(p, 1, p.length() - 1);
			if (p.endsWith(">")) {
				String whole = segment.toString();
				segment = null;
				handler.request(this, whole);
			}
		} else {
			// unterminated writes that arrived together: split before each further "action="
			for (String one : splitRequests(p)) handler.request(this, one);
		}
	}

	private static List<String> splitRequests(String p) {
		List<String> out = new ArrayList<>();
		int start = 0;
		int at = p.indexOf("action=", 1);
		while (at > 0) {
			if (p.charAt(at - 1) != '&') {
				out.add(p.substring(start, at));
				start = at;
			}
			at = p.indexOf("action=", at + 1);
		}
		out.add(p.substring(start));
		return out;
	}

	private void writeLoop() {
		try {
			OutputStream out = socket.getOutputStream();
			while (!closed) {
				String msg = queue.take();
				List<String> parts = segments(msg);
				for (String part : parts) {
					long wait = lastWrite + GAP_MS - System.currentTimeMillis();
					if (wait > 0) Thread.sleep(wait);
					out.write((part + "\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
					lastWrite = System.currentTimeMillis();
				}
			}
		} catch (IOException | InterruptedException e) {
			// closed
		}
	}

	/** The message itself, or "&lt;…$", "$…$", …, "$…&gt;" pieces of at most MAX_BYTES bytes, cut between characters. */
	static List<String> segments(String msg) {
		List<String> parts = new ArrayList<>();
		if (msg.getBytes(StandardCharsets.UTF_8).length <= MAX_BYTES) {
			parts.add(msg);
			return parts;
		}
		StringBuilder cur = new StringBuilder();
		int bytes = 0;
		for (int i = 0; i < msg.length();) {
			int cp = msg.codePointAt(i);
			int len = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
			if (bytes + len > MAX_BYTES - 2) {
				parts.add(cur.toString());
				cur.setLength(0);
				bytes = 0;
			}
			cur.appendCodePoint(cp);
			bytes += len;
			i += Character.charCount(cp);
		}
		parts.add(cur.toString());
		for (int i = 0; i < parts.size(); i++) {
			String head = i == 0 ? "<" : "$";
			String tail = i == parts.size() - 1 ? ">" : "$";
			parts.set(i, head + parts.get(i) + tail);
		}
		return parts;
	}
}
