/*
 * Holds shared constants: a fixed JSON reply with one data entry, a download URL, save paths, and
 * version numbers.
 */
package com.PridaTor.android;

public class Config {

	public static final String outNetLoginFail="{\"data\":[{\"level\":1,\"sysname\":\"\",\"autoconnect\":true,\"verflag\":1,\"mastername\":\"\",\"clientname\":\"\",\"mqttstatus\":0}]}";
	
	public static final String path="http://vendor.example/download/android/android.json";
	public static final String savePath="/蘑菇助手/";
	public static final String saveFileName="/蘑菇助手/MoGo.apk";
	
	/**
	 * Both versions start at zero and are plain mutable statics that any code may overwrite.
	 */
	public static int localVersion=0;
	public static int serverVersion=0;
}
