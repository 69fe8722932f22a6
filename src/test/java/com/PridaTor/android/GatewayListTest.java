/*
 * Drives the gateway list and the main screen through Robolectric and checks what the user sees
 * against the box's state: the row the scan finds, a rescan after the box changes, reopening the
 * list from the main screen, leaving with two back presses, and logging out. Each test builds its
 * screens through inherited helpers and acts with clicks or key events. It then polls with
 * AppDriver.waitFor, because the app's replies arrive on other threads.
 */
package com.PridaTor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.PridaTor.android.activity.GatewayInfoActivity;
import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.utils.ZHPrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 3, 5 and 11: finding boxes, rescanning, switching gateway, leaving the app, logging out. */
public class GatewayListTest extends BoxTest {

	/**
	 * The list's text as AppDriver.screenText renders it; tests search it with contains rather
	 * than matching rows one by one.
	 */
	private static String rows(SideslipOneActivity list) {
		return AppDriver.screenText(list.findViewById(R.id.gateway_listviews));
	}

	@Test
	public void launcherListsTheBoxThatAnswersTheScan() {
		SideslipOneActivity list = gatewayList();
		// Exactly one row, since only the one box answers the scan.
		assertEquals(1, ((ListView) list.findViewById(R.id.gateway_listviews)).getAdapter().getCount());
		String shown = rows(list);
		assertTrue(shown, shown.contains(box.read(s -> s.gatewayname)));
		assertTrue(shown, shown.contains(box.read(s -> s.mac)));
		assertTrue(shown, shown.contains("家庭网络"));
	}

	@Test
	public void theOnlyBoxOffItsCloudIsShownDisconnected() {
		knownPhone("123456", 0);
		// mqttstatus is set to 0 before the list opens, so the tap ends in the disconnected toast
		// and row text rather than in a login.
		box.change(s -> s.mqttstatus = 0);
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		AppDriver.waitFor("the disconnected toast", 10000,
				() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已断开连接"));
		AppDriver.waitFor("the row shown disconnected", 5000, () -> rows(list).contains("已断开"));
	}

	@Test
	public void refreshRescansAndShowsTheBoxAsItIsNow() {
		SideslipOneActivity list = gatewayList();
		// The name changes on the box after the list is already shown, so only the refresh
		// button's rescan can bring 书房 onto the screen.
		box.change(s -> s.gatewayname = "书房");
		list.findViewById(R.id.gateway_top_btn_updates).performClick();
		AppDriver.waitFor("the new name", 10000, () -> rows(list).contains("书房"));
	}

	@Test
	public void switchingGatewayRescansAndReopensTheListWithABackButton() {
		MaininterfaceOneActivity main = mainScreen(0);
		main.findViewById(R.id.left_slide_changegateways).performClick();
		Intent next = AppDriver.nextStarted(main, SideslipOneActivity.class);
		// The list is reopened with AgainLogin set, and in that mode its top icon closes it like a
		// back button.
		assertTrue(next.getBooleanExtra("AgainLogin", false));
		SideslipOneActivity list = AppDriver.open(SideslipOneActivity.class, next);
		AppDriver.waitFor("the box in the list", 10000, () -> rows(list).contains(box.read(s -> s.gatewayname)));
		list.findViewById(R.id.gateway_top_icons).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void backTwiceOnTheGatewayListStopsTheBoxLinkAndExits() {
		knownPhone("123456", 3);
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		AppDriver.waitFor("the refused login", 10000, () -> ShadowToast.getTextOfLatestToast() != null);
		// The refused login leaves one phone link open on the box, and the second back press must
		// close it.
		assertEquals(1, box.phoneCount());

		list.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// The second press, made while the first press's toast is still the latest, exits; the
		// test expects status 0 from it.
		assertEquals(0, AppDriver.exitStatusOf(list::onBackPressed));
		AppDriver.waitFor("the box link to close", 5000, () -> box.phoneCount() == 0);
		// Leaving also writes IsLocal as false; the default of true makes this fail if the key was
		// never written.
		assertFalse(ZHPrefsUtil.getInstance().getBoolean("IsLocal", true));
	}

	@Test
	public void backTwiceOnTheMainScreenExits() {
		MaininterfaceOneActivity main = mainScreen(0);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppDriver.exitStatusOf(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertTrue(main.isFinishing());
	}

	@Test
	public void loggingOutForgetsThePasswordAndReturnsToTheList() {
		MaininterfaceOneActivity main = mainScreen(0);
		main.findViewById(R.id.left_slide_top_icon_layouts).performClick();
		Intent next = AppDriver.nextStarted(main, GatewayInfoActivity.class);
		GatewayInfoActivity info = AppDriver.open(GatewayInfoActivity.class, next);
		AppDriver.waitFor("the box info", 10000, () -> AppDriver.screenText(info).contains(box.read(s -> s.mac)));

		info.findViewById(R.id.userinfo_exit_btns).performClick();
		// The exit button only opens a confirm dialog; the logout happens on its positive button.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.nextStarted(info, SideslipOneActivity.class);
		// The key LocalPwd plus the MAC must hold an empty string; the default "x" would come back
		// if the key were removed instead.
		assertEquals("", ZHPrefsUtil.getInstance().getString("LocalPwd" + box.read(s -> s.mac), "x"));
	}
}
