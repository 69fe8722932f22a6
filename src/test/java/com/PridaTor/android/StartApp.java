package com.PridaTor.android;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.PridaTor.android.activity.StartActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric (its host) from its launcher and prints the screen it reaches.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		AppDriver.wifiOnLoopback();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = AppDriver.nextStarted(start, 10000);
		SideslipOneActivity list = Robolectric.buildActivity(SideslipOneActivity.class, next).setup().get();
		ListView rows = list.findViewById(R.id.gateway_listviews);
		AppDriver.waitFor("the gateway list", 5000, () -> rows.getVisibility() == View.VISIBLE);
		System.out.println("== " + list.getClass().getSimpleName());
		System.out.print(AppDriver.screenText(list.getWindow().getDecorView()));
		System.out.println("(" + rows.getAdapter().getCount() + " gateways listed)");
	}
}
