package com.PridaTor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.PridaTor.android.service.PushService;
import com.PridaTor.android.service.SocketService;
import com.PridaTor.android.utils.ServerDataUtil;
import com.PridaTor.android.view.FragmentTabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: plays the phone's Wi-Fi and Android's part for started services, waits on the app's
 * worker threads, reads what a screen shows.
 */
public class AppDriver {

	/** Services created so far, by class: Android keeps one instance per started service. */
	private static final Map<String, Service> services = new HashMap<String, Service>();
	/** Screens opened by the test, closed at its end so that their timers stop. */
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** Opens a screen as Android does when the intent is started (null: the plain launch). */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the screen through create, start and resume up to its first layout, as a
		// real launch does.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		return c.get();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Wi-Fi on 127.0.0.1/255.0.0.0, so the app's broadcast address (127.255.255.255) reaches this machine. */
	public static void wifiOnLoopback() {
		// DhcpInfo keeps an address with its first octet in the lowest byte.
		wifiOn(0x0100007F, 0x000000FF);
	}

	/** Wi-Fi on 240.0.0.1/24, a reserved network that no scan reaches: the phone is away from home. */
	public static void wifiAway() {
		wifiOn(0x010000F0, 0x00FFFFFF);
	}

	private static void wifiOn(int ip, int mask) {
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = ip;
		dhcp.netmask = mask;
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	/**
	 * Creates the service ahead of its first start, so that its first start is as quick as Android's:
	 * the app gives the box link only 400 ms to come up after starting it.
	 */
	public static void createService(Class<? extends Service> cls) {
		// Stored by class name, which is the key runStartedService reads from the intent.
		services.put(cls.getName(), Robolectric.buildService(cls).create().get());
	}

	/**
	 * Runs the next service start the app asked for, as Android would (Robolectric only records them):
	 * one at a time, each in its own turn of the main thread, with the app's other threads going on
	 * in between. Returns false when none is waiting.
	 */
	public static boolean runStartedService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		if (intent == null) return false;
		// A service not created ahead is built at its first start, with that intent, as Android
		// does.
		String name = intent.getComponent().getClassName();
		Service service = services.get(name);
		if (service == null) {
			try {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			services.put(name, service);
		}
		// Every start is passed as a plain start, with flags 0 and start id 1.
		service.onStartCommand(intent, 0, 1);
		return true;
	}

	/** Ends what a test left running in the app's statics: the box link, the push link, the reply slot. */
	public static void reset() {
		// Closing each screen stops its timers. A screen the app has already finished may throw,
		// and that is ignored.
		for (ActivityController<?> c : screens) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished by the app
			}
		}
		screens.clear();
		PushService.actionStop(app());
		// Every queued start is run, so none that this test left behind reaches the next test.
		while (runStartedService()) {
		}
		// The link is stopped before the static is cleared, so the next test begins without a live
		// connection.
		if (SocketService.instance != null) {
			SocketService.instance.stopSocketConnect();
			SocketService.instance = null;
		}
		services.clear();
		// Static state is put back to its starting values, so tests do not see each other's
		// replies, switches, header or tab.
		ServerDataUtil.receiveMsg = null;
		ServerDataUtil.push_switch = null;
		ServerDataUtil.head = "";
		FragmentTabHost.currentTab = 0;
	}

	/** Runs the main looper and started services until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long timeoutMs, BooleanSupplier done) {
		waitFor(what, timeoutMs, true, done);
	}

	/** As above; without runServices, started services stay queued. */
	public static void waitFor(String what, long timeoutMs, boolean runServices, BooleanSupplier done) {
		// Wall-clock time, because the app's worker threads run in real time.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling runs the work posted to the main thread so far, and the app's other threads
			// go on meanwhile.
			shadowOf(Looper.getMainLooper()).idle();
			// At most one start is run per round, so each one gets its own turn of the main
			// thread.
			if (runServices) runStartedService();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				// The short sleep lets the worker threads move on between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity that the given one starts. */
	public static Intent nextStarted(Activity from, long timeoutMs) {
		final Intent[] next = new Intent[1];
		waitFor("an activity started by " + from.getClass().getSimpleName(), timeoutMs,
				() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the next activity started by the given one and checks its class. */
	public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
		Intent next = nextStarted(from, 15000);
		if (!next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but " + next.getComponent().getClassName() + " started");
		}
		return next;
	}

	/** Thrown instead of ending the JVM when the app calls System.exit. */
	public static class ExitCalled extends SecurityException {
		public final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	/** Runs the action and returns the status it called System.exit with (the JVM goes on), or -1. */
	@SuppressWarnings("removal")
	public static int exitStatusOf(Runnable action) {
		// Every other check is allowed, so that only System.exit is caught.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitCalled(status);
			}
		});
		try {
			action.run();
			return -1;
		} catch (ExitCalled e) {
			return e.status;
		} finally {
			// Removed even when the action throws, so the rest of the run can exit normally.
			System.setSecurityManager(null);
		}
	}

	/** Types the text into the screen's edit field, as the user does. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for the toast with that text. */
	public static void toast(String text) {
		waitFor("the toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The intent as another screen receives it: Android parcels its extras, so they arrive as copies. */
	public static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The parcel is rewound to its start before being read back.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Taps row i of a list, as the user does. */
	public static void tapRow(ListView list, int i) {
		// A new row view is built only to stand as the clicked view.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/** The texts of the visible text views under v, one per line. */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	/** What the activity's window shows. */
	public static String screenText(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		// Invisible and gone views are left out, together with everything under them.
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty texts are skipped, so no blank lines appear.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}
}
