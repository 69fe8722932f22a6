/*
 * Starts the app from its launcher activity with Wi-Fi on loopback and no box answering, then
 * checks where the scan leads: the gateway list opens empty with the guide above it, or, if the
 * splash is left during the scan, nothing is started. The @After method calls AppDriver.reset so
 * no screen carries over into the next test.
 */
package com.PridaTor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.PridaTor.android.activity.StartActivity;
import com.PridaTor.android.activity.WelComeActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the launcher scans and opens the gateway list; with no box answering the list is empty. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@After
	public void closeScreens() {
		AppDriver.reset();
	}

	@Test
	public void launcherScansAndOpensAnEmptyGatewayList() {
		AppDriver.wifiOnLoopback();
		StartActivity start = AppDriver.open(StartActivity.class, null);
		// Waits up to 10 s for the splash to start its next activity; it must be the list, and the
		// splash finishes itself.
		Intent next = AppDriver.nextStarted(start, 10000);
		assertEquals(SideslipOneActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		SideslipOneActivity list = AppDriver.open(SideslipOneActivity.class, next);
		ListView rows = list.findViewById(R.id.gateway_listviews);
		AppDriver.waitFor("the gateway list", 5000, () -> rows.getVisibility() == View.VISIBLE);
		assertTrue(AppDriver.screenText(list.getWindow().getDecorView()).contains("网关列表"));
		// No rows, since nothing answered the scan.
		assertEquals(0, rows.getAdapter().getCount());
		// The first start also opens the guide on top of the list.
		assertEquals(WelComeActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheSplashDuringTheScanOpensNoList() {
		AppDriver.wifiOnLoopback();
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
		// recreate() puts the splash through a configuration change before back is pressed.
		splash.recreate();
		StartActivity start = splash.get();
		start.onBackPressed();
		assertTrue(start.isFinishing());
		// Waits 5 s past the back press so both scans have ended; anything either one started
		// would then be the next started activity.
		long scanned = System.currentTimeMillis() + 5000;
		AppDriver.waitFor("both scans to end", 10000, () -> System.currentTimeMillis() > scanned);
		assertNull(shadowOf(start).getNextStartedActivity());
	}
}
