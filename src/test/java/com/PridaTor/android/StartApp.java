package com.PridaTor.android;

import com.PridaTor.android.activity.sideslip.SideslipOneActivity;

import org.junit.Test;

/**
 * Starts the box stand-in and the app under Robolectric (its host) from its launcher, and prints the
 * screen it reaches: the gateway list with the stand-in's box.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends BoxTest {

	@Test
	public void start() {
		SideslipOneActivity list = gatewayList();
		// The first line names the screen reached; the lines after are its visible text.
		System.out.println("== " + list.getClass().getSimpleName());
		System.out.print(AppDriver.screenText(list));
	}
}
