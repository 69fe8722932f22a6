package com.PridaTor.android.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as the server's PHP md5() gives it: 32 lowercase hex digits of the UTF-8 bytes.
 */
public class MD5 {

	public static String md5(String s) {
		try {
			// Explicit UTF-8, so non-ASCII text hashes the same whatever the device's default
			// charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte unsigned and %02x pads to two digits: byte -1 gives
				// "ff", 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// every JVM and Android has MD5
			throw new IllegalStateException(e);
		}
	}
}
