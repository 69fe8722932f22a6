/*
 * Tests the switch tab of the main screen: the rows it lists and how they follow the box's pushes,
 * tapping a row at home and through the cloud, the rollback when no push comes, the web page
 * behind an empty tab, and splitting messages that are read together. lampTab, rows and image are
 * static so that LampOneTest can reach the same tab and read drawables the same way. Checks poll
 * with AppDriver.waitFor, because pushes and replies arrive on other threads.
 */
package com.PridaTor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.utils.ServerDataUtil;
import com.PridaTor.android.view.HoloCircularProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.BoxState;

/** Jobs 12, 13, 14: the switch tab 开关, its live state, turning switches on and off, the lamp web page. */
public class LampTest extends BoxTest {

	/** The main screen with the tab 开关 tapped, as the user does, and its rows shown. */
	static MaininterfaceOneActivity lampTab(BoxTest t, int level) {
		MaininterfaceOneActivity main = t.mainScreen(level);
		TabWidget tabs = main.findViewById(android.R.id.tabs);
		// Tab index 2 is 开关; clicking the tab view goes through the tab host as a user's tap does.
		tabs.getChildTabViewAt(2).performClick();
		// The progress bar may be null until the tab's view exists, hence the null check; its
		// turning GONE marks the rows as loaded.
		AppDriver.waitFor("the switch tab", 10000, () -> main.findViewById(R.id.lamp_fragment_probar) != null
				&& main.findViewById(R.id.lamp_fragment_probar).getVisibility() == View.GONE);
		return main;
	}

	static ListView rows(MaininterfaceOneActivity main) {
		return main.findViewById(R.id.lamp_fragment_lv);
	}

	/** The drawable resource an image view shows. */
	static int image(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Row i as drawn now: on = full ring and the theme's inner circle. */
	private static boolean shownOn(MaininterfaceOneActivity main, int i) {
		View row = rows(main).getChildAt(i);
		// Both parts are needed: progress 1 is the full ring, and the inner background is visible
		// only while the row is drawn on.
		return ((HoloCircularProgressBar) row.findViewById(R.id.lamp_list_item_circular_outbar)).getProgress() == 1f
				&& row.findViewById(R.id.lamp_list_item_circular_inbg).getVisibility() == View.VISIBLE;
	}

	private int boxSwitch(int deviceid, int port) {
		return box.read(s -> s.switchAt(deviceid, port).on);
	}

	@Test
	public void theTabListsTheSwitchesAndFollowsTheirPushes() {
		MaininterfaceOneActivity main = lampTab(this, 0);
		String shown = AppDriver.screenText(rows(main));
		// Rows run 1.1, 1.2, 2.1, 2.2; the two without a name show their type and device.port
		// instead.
		assertEquals("客厅灯\n灯 1.2\n电视插座\n插座 2.2\n", shown);
		assertTrue(shownOn(main, 1));
		assertFalse(shownOn(main, 0));
		assertEquals(R.drawable.socket_1, image(rows(main).getChildAt(2), R.id.lamp_list_item_switch_img));

		// Status 1 for device 2 puts both of its ports offline; the rows keep their places but
		// show lamp_offline.
		box.setDeviceStatus(2, 1);
		AppDriver.waitFor("device 2 offline", 10000, () -> rows(main).getChildCount() == 4
				&& image(rows(main).getChildAt(2), R.id.lamp_list_item_switch_img) == R.drawable.lamp_offline
				&& image(rows(main).getChildAt(3), R.id.lamp_list_item_switch_img) == R.drawable.lamp_offline);
		assertEquals(R.drawable.switch_1, image(rows(main).getChildAt(0), R.id.lamp_list_item_switch_img));
		AppDriver.tapRow(rows(main), 2);
		// An offline row refuses the tap with a toast and sends no command.
		assertEquals("该设备已掉线", ShadowToast.getTextOfLatestToast());
		assertTrue(box.requests("cgs_do_switch").isEmpty());

		box.setDeviceStatus(2, 0);
		AppDriver.waitFor("device 2 back", 10000, () -> rows(main).getChildCount() == 4
				&& image(rows(main).getChildAt(2), R.id.lamp_list_item_switch_img) == R.drawable.socket_1);

		// switched at the lamp itself
		box.pressSwitch(1, 1, 1);
		AppDriver.waitFor("row 0 on", 10000, () -> rows(main).getChildCount() == 4 && shownOn(main, 0));
		// a device the list does not know yet: the tab asks for the list again
		box.change(s -> {
			BoxState.Switch n = new BoxState.Switch();
			n.deviceid = 3;
			n.port = 1;
			n.devicetypename = "lamp";
			s.switches.add(n);
		});
		// A state for device 3, which the list lacks, makes the tab reload its list; the new row
		// then shows last as 灯 3.1.
		box.pressSwitch(3, 1, 1);
		AppDriver.waitFor("the new lamp", 10000, () -> AppDriver.screenText(rows(main)).endsWith("灯 3.1\n"));
	}

	@Test
	public void tappingASwitchTurnsItOnWhenTheBoxPushesIt() {
		MaininterfaceOneActivity main = lampTab(this, 1);
		AppDriver.tapRow(rows(main), 0);
		standin.Request sent = box.awaitRequest("cgs_do_switch", 5000);
		// At home the command goes over tcp and carries device, port and the new state as strings.
		assertEquals("tcp", sent.channel);
		assertEquals("1", sent.get("deviceid"));
		assertEquals("1", sent.get("port"));
		assertEquals("1", sent.get("switch"));
		// The list is disabled while a command waits; enabled and drawn on together mean the push
		// came back.
		AppDriver.waitFor("the row on", 10000, () -> rows(main).isEnabled() && shownOn(main, 0));
		assertEquals(1, boxSwitch(1, 1));
		// the time from the tap to the box's push, in ms
		String ms = ((TextView) main.findViewById(R.id.lamp_fragment_time)).getText().toString();
		// Digits only, so an empty label or one with a unit fails the match.
		assertTrue(ms, ms.matches("\\d+"));
	}

	@Test
	public void withoutThePushTheRingRollsBack() {
		MaininterfaceOneActivity main = lampTab(this, 1);
		// the box lost the lamp without telling the phone: it drops the command and pushes nothing
		box.change(s -> s.switchAt(1, 1).status = 1);
		AppDriver.tapRow(rows(main), 0);
		box.awaitRequest("cgs_do_switch", 5000);
		// Disabled right after the command, until the wait ends with no push.
		assertFalse(rows(main).isEnabled());
		AppDriver.waitFor("the list back", 5000, () -> rows(main).isEnabled());
		// A further second of main-looper time lets the ring settle before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shownOn(main, 0));
		assertEquals(0f, ((HoloCircularProgressBar) rows(main).getChildAt(0).findViewById(R.id.lamp_list_item_circular_outbar)).getProgress(), 0f);
		assertEquals(0, boxSwitch(1, 1));
	}

	@Test
	public void awayFromHomeTheSwitchTurnsOnThroughTheCloudAndItsPush() {
		awayFromHome();
		MaininterfaceOneActivity main = lampTab(this, 1);
		AppDriver.waitFor("the push subscription", 10000, () -> !box.requests("subscribe").isEmpty());
		// Row 3 is switch 2.2, which starts off.
		AppDriver.tapRow(rows(main), 3);
		standin.Request sent = box.awaitRequest("cgs_do_switch", 5000);
		assertEquals("http", sent.channel);
		AppDriver.waitFor("the row on", 10000, () -> rows(main).isEnabled() && shownOn(main, 3));
		assertEquals(1, boxSwitch(2, 2));
	}

	@Test
	public void theWebButtonOfAnEmptyTabOpensTheLampPageThere() {
		box.change(s -> s.switches.clear());
		MaininterfaceOneActivity main = lampTab(this, 0);
		View empty = main.findViewById(R.id.img_web);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertTrue(AppDriver.screenText(empty).contains("暂无开关"));

		main.findViewById(R.id.website).performClick();
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.Switch_webview).getVisibility());
		// The WebView's shadow records the last URL it was asked to load.
		assertEquals("http://www.homelamp.example/?web=ms", shadowOf((android.webkit.WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());

		// URL_home brings the empty view back and hides the web container.
		main.findViewById(R.id.URL_home).performClick();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.Switch_webview).getVisibility());
	}

	@Test
	public void messagesReadTogetherGoEachToItsOwnReader() {
		String push = "{\"action\":\"gsc_push_switch\",\"status\":0,\"info\":\"\",\"data\":[{\"deviceid\":3,\"port\":1,\"switch\":1,\"content\":\"\"}]}";
		String reply = "{\"action\":\"cgs_get_modelist\",\"status\":0,\"info\":\"\",\"data\":[{\"devices\":\"3|4\",\"ports\":\"1|1\"}]}";
		// A push and a reply are joined with no separator, as when both arrive in one read; each
		// whole JSON text must end up in its own static field.
		ServerDataUtil.dealServiceResult(push + reply);
		assertEquals(push, ServerDataUtil.push_switch);
		assertEquals(reply, ServerDataUtil.receiveMsg);
	}
}
