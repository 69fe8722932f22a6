/*
 * Serializes a RemoteResult into a compact JSON string by plain string concatenation. Each
 * KeyResult becomes an object with the short fields i, n, t, p, w, h, x and y. The top-level keys
 * form a "data" array, and each page view becomes one entry of a "view" array that carries its own
 * nested "data" array of keys. A section whose list is null or empty is left out, and any
 * exception while building returns an empty string.
 */
package com.PridaTor.android.utils;

import com.PridaTor.android.result.KeyResult;
import com.PridaTor.android.result.PageViewResult;
import com.PridaTor.android.result.RemoteResult;

import java.util.List;

public class PackJsonUtil {

	public static String packJson(RemoteResult remoteResult) {
		String pack = "";
		try {
			String oKeyPack = "";
			if (remoteResult.getrKeys() != null) {
				List<KeyResult> oKeys = remoteResult.getrKeys();
				for (int i = 0; i < oKeys.size(); i++) {
					// n, t and p are quoted as strings while i, w, h, x and y are written bare, so
					// those getters must yield numeric text for the output to parse.
					String pj = "{\"i\":" + oKeys.get(i).getKeyId() + ",\"n\":\"" + oKeys.get(i).getKeyName() + "\",\"t\":\"" + oKeys.get(i).getKeyTemp()
							+ "\",\"p\":\"" + oKeys.get(i).getKeyIcon() + "\",\"w\":" + oKeys.get(i).getW() + ",\"h\":" + oKeys.get(i).getH() + ",\"x\":"
							+ oKeys.get(i).getX() + ",\"y\":" + oKeys.get(i).getY() + "}";
					System.out.println("getKeyId =" + oKeys.get(i).getKeyId() + "oKeys.get(i).getKeyName() = " + oKeys.get(i).getKeyName());
					if (oKeys.size() == 1) {
						oKeyPack = "[" + pj + "]";
					} else {
						// With several keys, every key but the last is appended with a trailing
						// comma, and the last one wraps the whole run in brackets: keys A, B, C
						// give "A,", then "A,B,", then "[A,B,C]".
						if (i != (oKeys.size() - 1)) {
							oKeyPack += pj + ",";
						} else {
							if (i == (oKeys.size() - 1)) {
								oKeyPack = "[" + oKeyPack + pj + "]";
							}
						}
					}
				}
			}
			String imagePack = "";
			if (remoteResult.getpViews() != null) {
				List<PageViewResult> pViews = remoteResult.getpViews();
				for (int i = 0; i < pViews.size(); i++) {
					String vKeyPack = "";
					// A page whose getvKeys() returns null throws here, and the catch below then
					// makes the whole method return "".
					List<KeyResult> vKeys = pViews.get(i).getvKeys();
					for (int j = 0; j < vKeys.size(); j++) {
						String vk = "{\"i\":" + vKeys.get(j).getKeyId() + ",\"n\":\"" + vKeys.get(j).getKeyName() + "\",\"t\":\"" + vKeys.get(j).getKeyTemp()
								+ "\",\"p\":\"" + vKeys.get(j).getKeyIcon() + "\",\"w\":" + vKeys.get(j).getW() + ",\"h\":" + vKeys.get(j).getH() + ",\"x\":"
								+ vKeys.get(j).getX() + ",\"y\":" + vKeys.get(j).getY() + "}";
						if (vKeys.size() == 1) {
							vKeyPack = "[" + vk + "]";
						} else {
							if (j != (vKeys.size() - 1)) {
								vKeyPack += vk + ",";
							} else {
								if (j == (vKeys.size() - 1)) {
									vKeyPack = "[" + vKeyPack + vk + "]";
								}
							}
						}
					}
					// If a page has no keys, vKeyPack stays "" and "data" gets an empty array.
					String ie = "{\"image\":\"" + pViews.get(i).getImage() + "\",\"w\":" + pViews.get(i).getW() + ",\"h\":" + pViews.get(i).getH() + ",\"x\":"
							+ pViews.get(i).getX() + ",\"y\":" + pViews.get(i).getY() + ",\"data\":" + (vKeyPack.equals("") ? "[]" : vKeyPack) + "}";
					if (pViews.size() == 1) {
						imagePack = "[" + ie + "]";
					} else {
						if (i != (pViews.size() - 1)) {
							imagePack += ie + ",";
						} else {
							if (i == (pViews.size() - 1)) {
								imagePack = "[" + imagePack + ie + "]";
							}
						}
					}
				}
			}
			String data = "";
			if (!oKeyPack.equals("")) {
				data = "\"data\":" + oKeyPack;
			}
			String view = "";
			if (!imagePack.equals("")) {
				view = "\"view\":" + imagePack;
			}
			String point = "";
			// The comma goes in only when both sections exist, so a views-only result reads
			// {"view":[...]} with no leading comma, and a result with neither is "{}".
			if (!data.equals("") && !view.equals("")) {
				point = ",";
			}
			pack = "{" + data + point + view + "}";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pack;
	}
}
