package com.PridaTor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.PridaTor.android.activity.InitSetupActivity;
import com.PridaTor.android.activity.sideslip.NetWorkActivity;
import com.PridaTor.android.activity.sideslip.RelayActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.activity.sideslip.WIFIHELPActivity;
import com.PridaTor.android.activity.sideslip.WiFiNetWorkActivity;
import com.PridaTor.android.activity.sideslip.WiteActivity;
import com.PridaTor.android.result.GatewayListResult;
import com.PridaTor.android.result.ScanResult;
import com.PridaTor.android.task.WiFiListTask;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import standin.BoxStandIn;
import standin.Request;

/** Jobs 4, 43 and 44: the box's first Wi-Fi setup and its Wi-Fi mode, against the stand-in. */
public class WifiSetupTest extends BoxTest {

	/** WiFiListTask keeps its socket in statics: none is left to the next test's stand-in. */
	@After
	public void closeSetupSocket() {
		// As an @After method this runs even when the test failed, so a failed test leaves no
		// socket behind either.
		WiFiListTask.close();
	}

	/** Opens the Wi-Fi list screen that the activity started and waits for its rows. */
	private InitSetupActivity wifiList(Activity from) {
		// The Intent the previous screen started is what open gets, so the list screen sees the
		// extras that screen put in.
		InitSetupActivity setup = AppDriver.open(InitSetupActivity.class, AppDriver.nextStarted(from, InitSetupActivity.class));
		ListView rows = setup.findViewById(R.id.initsetup_listview);
		// Polls for up to 10000 ms until the list has an adapter, which the test takes as the
		// box's networks having arrived.
		AppDriver.waitFor("the box's networks", 10000, () -> rows.getAdapter() != null);
		return setup;
	}

	/** Taps the network, types the password, confirms and goes on to the mode screen. */
	private WiteActivity enterPassword(InitSetupActivity setup, int row, String password) {
		AppDriver.tapRow((ListView) setup.findViewById(R.id.initsetup_listview), row);
		NetWorkActivity pwd = AppDriver.open(NetWorkActivity.class, AppDriver.nextStarted(setup, NetWorkActivity.class));
		((EditText) pwd.findViewById(R.id.edittext)).setText(password);
		// okdate checks the password first; erll stays gone when that check fails (see
		// anEmptyPasswordIsRefused), so it can only be clicked after okdate.
		pwd.findViewById(R.id.okdate).performClick();
		pwd.findViewById(R.id.erll).performClick();
		return AppDriver.open(WiteActivity.class, AppDriver.nextStarted(pwd, WiteActivity.class));
	}

	/**
	 * Plays at once the ticks of the screen's java.util.Timer (900 ms each): cancels the real timer and runs the
	 * task that the method scheduled as often as the timer would have, each tick on the main thread.
	 */
	private static void playTimer(Activity a, String method, int ticks, Object... captured) throws Exception {
		// getDeclaredField throws NoSuchFieldException when the screen has no field named timer,
		// which fails the calling test.
		Field f = a.getClass().getDeclaredField("timer");
		f.setAccessible(true);
		((Timer) f.get(a)).cancel();
		TimerTask task = null;
		// Anonymous classes are named Outer$1, Outer$2 and so on, so the loop tries them in order
		// until one is a TimerTask declared in the named method; if the numbering runs out first,
		// Class.forName throws ClassNotFoundException.
		for (int i = 1; task == null; i++) {
			// Passing false loads the class without running its static initialisers.
			Class<?> c = Class.forName(a.getClass().getName() + "$" + i, false, a.getClass().getClassLoader());
			if (TimerTask.class.isAssignableFrom(c) && c.getEnclosingMethod().getName().equals(method)) {
				// An anonymous inner class has one constructor, taking the enclosing instance
				// first and then the local variables it captures, so captured must list those
				// values in that order; for the progress wait that gives the screen, then its
				// progress bar.
				Constructor<?> k = c.getDeclaredConstructors()[0];
				k.setAccessible(true);
				Object[] args = new Object[captured.length + 1];
				args[0] = a;
				System.arraycopy(captured, 0, args, 1, captured.length);
				task = (TimerTask) k.newInstance(args);
			}
		}
		// 100 ticks of 900 ms stand for 90 s. Idling the main looper after each tick runs whatever
		// the tick posted there before the next tick starts.
		for (int i = 0; i < ticks; i++) {
			task.run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The cg_do_wifi the box received. */
	private Request toldWifi() {
		Request r = box.awaitRequest("cg_do_wifi", 5000);
		// A missing request fails here with a clear message rather than as a NullPointerException
		// in the caller.
		if (r == null) throw new AssertionError("the box was told no Wi-Fi setting");
		return r;
	}

	@Test
	public void aNewBoxInTheListIsSetUpOnTheChosenNetwork() throws Exception {
		box.change(s -> s.rawflag = "rawdev");
		SideslipOneActivity list = gatewayList();
		// The copy is taken before the tap, so the scan that still shows the unset box can be put
		// back once the app returns to the list.
		List<ScanResult> oldScan = new ArrayList<>(ZHApplication.getInstance().scanList);
		tapGateway(list);
		InitSetupActivity setup = wifiList(list);
		String shown = AppDriver.screenText(setup);
		assertTrue(shown, shown.contains("HomeNet") && shown.contains("Neighbour") && shown.contains("WPA2PSK/AES"));
		// Exactly one list request: opening the screen must not ask the box twice.
		assertEquals(1, box.requests("cg_get_wifilist").size());

		// Row 1 is the network the next asserts expect by name, Neighbour.
		WiteActivity mode = enterPassword(setup, 1, "nb-secret");
		mode.findViewById(R.id.wifi_ok2).performClick();
		Intent next = AppDriver.nextStarted(mode, ProgresBarActivity.class);
		Request wifi = toldWifi();
		assertEquals("Neighbour", wifi.get("wifiname"));
		assertEquals("nb-secret", wifi.get("password"));
		// Confirming without choosing a mode sends mode "1"; the router test chooses right_btn2
		// first and gets "0".
		assertEquals("1", wifi.get("wifimode"));

		ProgresBarActivity wait = AppDriver.open(ProgresBarActivity.class, next);
		assertTrue(AppDriver.screenText(wait).contains("网络配置中"));
		// The progress bar is the one value the onCreate task captures besides the screen.
		playTimer(wait, "onCreate", 100, wait.findViewById(R.id.dialog_initwait_probar));
		Intent back = AppDriver.nextStarted(wait, SideslipOneActivity.class);
		assertEquals("true", back.getStringExtra("extra"));
		assertEquals("Neighbour", box.read(s -> s.wifi.wifiname));
		// back on the list, the scan of the box from before the setup, still held by the phone, is gone; a rescan
		// finds the box set up: its row no longer leads to the setup
		ZHApplication.getInstance().scanList.addAll(oldScan);
		SideslipOneActivity again = AppDriver.open(SideslipOneActivity.class, back);
		ListView rows = again.findViewById(R.id.gateway_listviews);
		AppDriver.waitFor("the list shown", 10000, () -> rows.getVisibility() == View.VISIBLE);
		// Although the old scan was put back, the reopened list shows no rows until the rescan
		// below.
		assertEquals(0, rows.getAdapter().getCount());
		again.findViewById(R.id.gateway_top_btn_updates).performClick();
		AppDriver.waitFor("the box in the list", 10000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals("normal", ((GatewayListResult) rows.getAdapter().getItem(0)).getRawflag());
	}

	/**
	 * The Wi-Fi menu of the settings of a box logged in at home: the gateway tap saved the address the scan found
	 * the box at (SocketIP).
	 */
	private WiFiNetWorkActivity wifiMenu() {
		ZHPrefsUtil.getInstance().putString("SocketIP", "127.0.0.1");
		return AppDriver.open(WiFiNetWorkActivity.class, null);
	}

	@Test
	public void theBoxIsToldTheRouterAtTheAddressTheListFoundItAt() {
		// a home network where the box is not at the subnet's .254 (the address of its own setup network)
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0700000A;
		dhcp.netmask = 0x00FFFFFF;
		// The shadow WifiManager hands this DhcpInfo to the app in place of a real network.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		WiFiNetWorkActivity menu = wifiMenu();
		menu.findViewById(R.id.ten_one).performClick();
		InitSetupActivity setup = wifiList(menu);

		WiteActivity mode = enterPassword(setup, 0, "homenet-new");
		// Choosing right_btn2 shows text_one2 and makes the box get mode "0".
		mode.findViewById(R.id.right_btn2).performClick();
		assertEquals(View.VISIBLE, mode.findViewById(R.id.text_one2).getVisibility());
		mode.findViewById(R.id.wifi_ok2).performClick();
		AppDriver.nextStarted(mode, ProgresBarActivity.class);
		Request wifi = toldWifi();
		// The request must come over the TCP link to the address saved in SocketIP.
		assertEquals("tcp", wifi.channel);
		assertEquals("HomeNet", wifi.get("wifiname"));
		assertEquals("homenet-new", wifi.get("password"));
		assertEquals("0", wifi.get("wifimode"));
		assertEquals("homenet-new", box.read(s -> s.wifi.password));
	}

	@Test
	public void aListRequestThatTheBoxClosesUnansweredShowsNoList() throws Exception {
		box.stop();
		try (ServerSocket setupPort = new ServerSocket()) {
			setupPort.setReuseAddress(true);
			setupPort.bind(new InetSocketAddress(BoxStandIn.WIFILIST_PORT));
			// Accepts one connection and closes it without a reply; when try-with-resources closes
			// the server socket, accept throws and the catch ends the thread.
			new Thread(() -> {
				try {
					setupPort.accept().close();
				} catch (IOException e) {
					// the test ended
				}
			}).start();
			WiFiNetWorkActivity menu = wifiMenu();
			menu.findViewById(R.id.ten_one).performClick();
			InitSetupActivity setup = AppDriver.open(InitSetupActivity.class, AppDriver.nextStarted(menu, InitSetupActivity.class));
			// The test passes once the error image shows, within 10000 ms.
			AppDriver.waitFor("the list to be given up", 10000,
					() -> setup.findViewById(R.id.initsetup_iv_error).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void anEmptyPasswordIsRefused() {
		// "wifidown", like "rawdev", still leads the gateway tap to the setup list.
		box.change(s -> s.rawflag = "wifidown");
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		InitSetupActivity setup = wifiList(list);
		AppDriver.tapRow((ListView) setup.findViewById(R.id.initsetup_listview), 0);
		NetWorkActivity pwd = AppDriver.open(NetWorkActivity.class, AppDriver.nextStarted(setup, NetWorkActivity.class));
		assertTrue(AppDriver.screenText(pwd).contains("当前路由器HomeNet"));
		((EditText) pwd.findViewById(R.id.edittext)).setText("  ");
		pwd.findViewById(R.id.okdate).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, pwd.findViewById(R.id.erll).getVisibility());
	}

	@Test
	public void switchingTheWifiModeTellsTheBoxAndReturnsToTheListAfterTheWait() throws Exception {
		WiFiNetWorkActivity menu = wifiMenu();
		menu.findViewById(R.id.ten_two).performClick();
		RelayActivity relay = AppDriver.open(RelayActivity.class, AppDriver.nextStarted(menu, RelayActivity.class));

		relay.findViewById(R.id.rightbtn).performClick();
		WIFIHELPActivity help = AppDriver.open(WIFIHELPActivity.class, AppDriver.nextStarted(relay, WIFIHELPActivity.class));
		// The help text gives the same 90 s as the 100 ticks of 900 ms played below.
		assertTrue(AppDriver.screenText(help).contains("约需90秒"));
		help.findViewById(R.id.jojo).performClick();
		assertTrue(help.isFinishing());

		relay.findViewById(R.id.right_btn).performClick();
		relay.findViewById(R.id.wifi_ok).performClick();
		assertEquals(View.VISIBLE, relay.findViewById(R.id.dialog_relay_probar).getVisibility());
		Request wifi = toldWifi();
		// A mode switch from this screen names no network.
		assertEquals("", wifi.get("wifiname"));
		assertEquals("0", wifi.get("wifimode"));
		assertEquals("0", box.read(s -> s.wifi.wifimode));

		// RelayProbar's task captures nothing, so its constructor gets the screen alone.
		playTimer(relay, "RelayProbar", 100);
		AppDriver.nextStarted(relay, SideslipOneActivity.class);
		assertTrue(relay.isFinishing());
	}

	@Test
	public void aModeSwitchTriedWhileTheBoxWasAwayReachesItOnTheNextTry() {
		box.stop();
		tapRelayOk();
		long tried = System.currentTimeMillis();
		// Used only as a pause: it returns once a little more than 1000 ms of wall time have
		// passed, well within its 5000 ms limit.
		AppDriver.waitFor("the try to fail", 5000, () -> System.currentTimeMillis() - tried > 1000);
		box = BoxStandIn.start();
		tapRelayOk();
		assertEquals("0", toldWifi().get("wifimode"));
	}

	@Test
	public void aModeSwitchAfterTheBoxRestartedReachesIt() {
		tapRelayOk();
		toldWifi();
		// the box restarts its network after a mode switch, which ends the link the phone used
		box.stop();
		box = BoxStandIn.start();
		// The second switch must reach the box even though the link the first one used has ended.
		tapRelayOk();
		assertEquals("0", toldWifi().get("wifimode"));
	}

	/** Opens the Wi-Fi mode screen from the menu and confirms its right-hand choice. */
	private void tapRelayOk() {
		WiFiNetWorkActivity menu = wifiMenu();
		menu.findViewById(R.id.ten_two).performClick();
		RelayActivity relay = AppDriver.open(RelayActivity.class, AppDriver.nextStarted(menu, RelayActivity.class));
		relay.findViewById(R.id.right_btn).performClick();
		relay.findViewById(R.id.wifi_ok).performClick();
	}

	@Test
	public void closingTheWifiModeScreenStopsItsWait() {
		WiFiNetWorkActivity menu = wifiMenu();
		menu.findViewById(R.id.ten_two).performClick();
		// Built directly instead of through AppDriver.open so the controller can drive the screen
		// through pause, stop and destroy.
		ActivityController<RelayActivity> screen = Robolectric.buildActivity(RelayActivity.class,
				AppDriver.nextStarted(menu, RelayActivity.class)).setup();
		RelayActivity relay = screen.get();
		relay.findViewById(R.id.lampone_back_Relay).performClick();
		assertTrue(relay.isFinishing());
		screen.pause().stop().destroy();
		NumberProgressBar bar = relay.findViewById(R.id.dialog_relay_probar);
		int progress = bar.getProgress();
		// 2500 ms covers at least two ticks of 900 ms (1800 ms), so any tick still running after
		// destroy would change the bar.
		long later = System.currentTimeMillis() + 2500;
		AppDriver.waitFor("the wait's next ticks", 5000, () -> System.currentTimeMillis() > later);
		assertEquals(progress, bar.getProgress());
	}

	@Test
	public void theRouterPasswordFieldStaysATextField() {
		WiFiNetWorkActivity menu = wifiMenu();
		menu.findViewById(R.id.ten_one).performClick();
		InitSetupActivity setup = wifiList(menu);
		AppDriver.tapRow((ListView) setup.findViewById(R.id.initsetup_listview), 0);
		NetWorkActivity pwd = AppDriver.open(NetWorkActivity.class, AppDriver.nextStarted(setup, NetWorkActivity.class));
		EditText field = pwd.findViewById(R.id.edittext);
		field.setText("homenet-new");
		pwd.findViewById(R.id.okdate).performClick();
		// Masking with TYPE_MASK_CLASS checks only the class part, so a password variation set
		// after okdate would still pass here.
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
		pwd.findViewById(R.id.openeee).performClick();
		pwd.findViewById(R.id.openeee).performClick();
		// After two taps on openeee the field is expected to be a text field with the
		// visible-password variation.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.getInputType());
	}
}
