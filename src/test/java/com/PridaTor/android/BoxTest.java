package com.PridaTor.android;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.PridaTor.android.activity.StartActivity;
import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.dbhelp.GatewayDBHelper;
import com.PridaTor.android.security.MD5;
import com.PridaTor.android.service.SocketService;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.BoxState;
import standin.BoxStandIn;

/**
 * Base of the tests that run the app against the box and cloud stand-in (stubs/box): a fresh box
 * for every test, the phone's Wi-Fi at home (loopback), the guide already seen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoxTest {

	protected BoxStandIn box;
	protected Application app;

	@Before
	public void startBox() {
		// The box starts first, because the socket service created below and every helper talk to
		// it.
		box = BoxStandIn.start();
		app = RuntimeEnvironment.getApplication();
		// On loopback the phone counts as at home, so requests go straight to the box over tcp
		// instead of through the cloud.
		AppDriver.wifiOnLoopback();
		AppDriver.createService(SocketService.class);
		// Marks the guide as seen, so a launch goes straight to the gateway list.
		ZHPrefsUtil.getInstance().putBoolean("IsFirst", false);
		// Android plays raw/ok_2 (the key click); Robolectric has to be told that it is a sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	@After
	public void stopBox() {
		AppDriver.reset();
		box.stop();
	}

	/** The latest request of that action that the stand-in received. */
	protected standin.Request last(String action) {
		java.util.List<standin.Request> all = box.requests(action);
		// Fails with the action's name instead of an index error when nothing of that action
		// arrived.
		if (all.isEmpty()) throw new AssertionError("the box received no " + action);
		return all.get(all.size() - 1);
	}

	/** This phone's client id, as the app sends it. */
	protected String phone() {
		return ZHAppUtil.getDeviceID(app);
	}

	/** The box has the password and this phone registered at the level, with the password saved on the phone. */
	protected void knownPhone(String password, int level) {
		box.change(s -> {
			// The box keeps the MD5 of the password, while the phone saves the plain password.
			s.password = MD5.md5(password);
			BoxState.Client c = new BoxState.Client();
			c.clientid = phone();
			c.clientname = "Phone";
			c.level = level;
			s.clients.add(c);
		});
		// The key is "LocalPwd" plus the box's MAC; logging out must leave this entry empty.
		ZHPrefsUtil.getInstance().putString("LocalPwd" + box.read(s -> s.mac), password);
	}

	/** The phone is away from home and knows the box from an earlier login: its list row goes through the cloud. */
	protected void awayFromHome() {
		AppDriver.wifiAway();
		// The row in the gateway database is what lets the list show a box that no scan reaches.
		new GatewayDBHelper(app).insert(box.read(s -> s.mac), box.read(s -> s.gatewayname), "");
	}

	/** Launches the app, which scans and opens the gateway list, and waits for its rows. */
	protected SideslipOneActivity gatewayList() {
		StartActivity start = AppDriver.open(StartActivity.class, null);
		SideslipOneActivity list = AppDriver.open(SideslipOneActivity.class, AppDriver.nextStarted(start, SideslipOneActivity.class));
		ListView rows = list.findViewById(R.id.gateway_listviews);
		// An empty adapter means the scan has not been answered yet.
		AppDriver.waitFor("the gateway list", 10000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		return list;
	}

	/** Logs in at home with the saved password and opens the main screen. */
	protected MaininterfaceOneActivity mainScreen(int level) {
		// Every main-screen test logs in with this password; only the level differs.
		knownPhone("123456", level);
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		Intent next = AppDriver.nextStarted(list, MaininterfaceOneActivity.class);
		MaininterfaceOneActivity main = AppDriver.open(MaininterfaceOneActivity.class, next);
		settle();
		return main;
	}

	/**
	 * Waits until the app has sent nothing for a second, as before a user's next tap: the app keeps
	 * one reply slot, so requests it sends on its own must be answered first.
	 */
	protected void settle() {
		AppDriver.waitFor("the app's requests to settle", 20000, () -> {
			java.util.List<standin.Request> all = box.requests();
			// At least one request is required, so a screen that has sent nothing yet is not taken
			// as settled.
			return !all.isEmpty() && System.currentTimeMillis() - all.get(all.size() - 1).time > 1000;
		});
	}

	/** Taps the first gateway of the list. */
	protected void tapGateway(SideslipOneActivity list) {
		AppDriver.tapRow((ListView) list.findViewById(R.id.gateway_listviews), 0);
	}
}
