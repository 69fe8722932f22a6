/*
 * Tests the box-firmware path: after a login at level 0, the main screen's version check may show
 * a notice dialog and update marks, and the settings lead through UpgradeActivity to UpActivity,
 * which downloads and installs. Each test tunes the box's firmware state (version, download time,
 * accept delay) before mainScreen and then follows the screens by the intents they start. Requests
 * are checked by action and by the channel they came on, here the direct "tcp" link at home.
 */
package com.PridaTor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.activity.sideslip.SetupActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.activity.sideslip.UpActivity;
import com.PridaTor.android.activity.sideslip.UpgradeActivity;
import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.Test;

/** Jobs 37 and 38: the notice of new box firmware on the main screen, and the upgrade. */
public class FirmwareTest extends BoxTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Waits for the dialog the main screen shows when the box has newer firmware. */
	private static Dialog firmwareNotice(MaininterfaceOneActivity main) {
		// main.dialog is the activity's field for the notice; it stays null when no notice was
		// ever built.
		AppDriver.waitFor("the firmware notice", 10000, () -> main.dialog != null && main.dialog.isShowing());
		return main.dialog;
	}

	@Test
	public void theMasterIsToldOfNewFirmwareOnReachingTheMainScreen() {
		MaininterfaceOneActivity main = mainScreen(0);
		Dialog notice = firmwareNotice(main);
		View content = notice.getWindow().getDecorView();
		assertEquals("V1.0.4", text(content, R.id.firmware_version));
		assertEquals("修复开关状态同步;\n优化红外学习", text(content, R.id.firmware_update_data));
		// At home, the version check goes over the direct link, not the cloud.
		assertEquals("tcp", last("cg_do_checkver").channel);
		assertEquals(View.VISIBLE, shown(main, R.id.menu_title_img_sliding_update));
		assertEquals(View.VISIBLE, shown(main, R.id.left_slide_gateway_update_ivd));

		content.findViewById(R.id.btn_update).performClick();
		assertFalse(notice.isShowing());
		Intent next = AppDriver.nextStarted(main, UpgradeActivity.class);
		// The notice hands the upgrade screen the extra as the string "false", not a boolean.
		assertEquals("false", next.getStringExtra("extra"));
		UpgradeActivity upgrade = AppDriver.open(UpgradeActivity.class, next);
		assertEquals(View.VISIBLE, shown(upgrade, R.id.gatewayinfo_updatesss));
	}

	@Test
	public void firmwareAlreadyCurrentIsNotOffered() {
		// Making the new version equal the current one leaves nothing to offer.
		box.change(s -> s.firmware.newver = s.firmware.ver);
		MaininterfaceOneActivity main = mainScreen(0);
		box.awaitRequest("cg_do_checkver", 5000);
		// The check request and a quiet second are both waited for, so the missing dialog is not
		// just a reply still on its way.
		settle();
		assertEquals(null, main.dialog);
		assertEquals(View.GONE, shown(main, R.id.menu_title_img_sliding_update));

		main.findViewById(R.id.left_slide_inits).performClick();
		SetupActivity setup = AppDriver.open(SetupActivity.class, AppDriver.nextStarted(main, SetupActivity.class));
		assertEquals(View.GONE, shown(setup, R.id.left_slide_gateway_update_ivFD));
		setup.findViewById(R.id.Six_gj).performClick();
		UpgradeActivity upgrade = AppDriver.open(UpgradeActivity.class, AppDriver.nextStarted(setup, UpgradeActivity.class));
		assertEquals("已经是最新的版本", text(upgrade.getWindow().getDecorView(), R.id.newgj));
		assertEquals(View.GONE, shown(upgrade, R.id.gatewayinfo_updatesss));
	}

	@Test
	public void theMasterUpgradesTheFirmwareFromTheSettings() throws Exception {
		// A 2 s download keeps the progress bar between 0 and 100 long enough for the test to see
		// a value in between.
		box.change(s -> s.firmware.downloadmillis = 2000);
		MaininterfaceOneActivity main = mainScreen(0);
		// The notice is dismissed so that the upgrade starts from the settings instead.
		firmwareNotice(main).findViewById(R.id.btn_cancel).performClick();
		main.findViewById(R.id.left_slide_inits).performClick();
		SetupActivity setup = AppDriver.open(SetupActivity.class, AppDriver.nextStarted(main, SetupActivity.class));
		assertEquals(View.VISIBLE, shown(setup, R.id.left_slide_gateway_update_ivFD));
		setup.findViewById(R.id.Six_gj).performClick();
		UpgradeActivity upgrade = AppDriver.open(UpgradeActivity.class, AppDriver.nextStarted(setup, UpgradeActivity.class));
		upgrade.findViewById(R.id.gatewayinfo_updatesss).performClick();
		UpActivity up = AppDriver.open(UpActivity.class, AppDriver.nextStarted(upgrade, UpActivity.class));

		up.findViewById(R.id.marg).performClick();
		assertEquals(View.VISIBLE, shown(up, R.id.ddd));
		NumberProgressBar download = up.findViewById(R.id.dialog_initwait_probar);
		AppDriver.waitFor("the download to start", 5000, () -> download.getProgress() > 0);
		assertTrue(download.getProgress() < 100);
		// The install view appears only after the download reached 100, and then the download view
		// is hidden.
		AppDriver.waitFor("the install", 10000, () -> shown(up, R.id.dddccc) == View.VISIBLE);
		assertEquals(100, download.getProgress());
		assertEquals(View.GONE, shown(up, R.id.ddd));
		assertEquals(up.getString(R.string.update_gateway_tx_update_content), text(up.getWindow().getDecorView(), R.id.onetext));
		assertEquals("1.0.4", box.read(s -> s.firmware.ver));
		// Download start, progress polling and install must each have gone over the direct link.
		for (String action : new String[] { "cg_do_downloadver", "cg_get_downloadvalue", "cg_do_updatever" }) {
			assertEquals("tcp", last(action).channel);
		}

		// the wait while the box installs is 100 ticks of 2.4 s: advance it to its last tick
		NumberProgressBar wait = up.findViewById(R.id.dialog_initwait_probarss);
		wait.setProgress(99);
		// The private tick counter is set with reflection; with it and the bar at 99, one more
		// tick of about 2.4 s finishes the wait within nextStarted's 15 s and starts the gateway
		// list.
		java.lang.reflect.Field ticks = UpActivity.class.getDeclaredField("counter");
		ticks.setAccessible(true);
		ticks.setInt(up, 99);
		AppDriver.nextStarted(up, SideslipOneActivity.class);
		assertEquals(100, wait.getProgress());
	}

	@Test
	public void aDownloadTheBoxAcceptsLateIsStillFollowed() {
		// The box accepts the download only after 1.5 s, so the app must keep following it instead
		// of treating the first reply as a failure.
		box.change(s -> s.firmware.acceptmillis = 1500);
		MaininterfaceOneActivity main = mainScreen(0);
		firmwareNotice(main).findViewById(R.id.btn_update).performClick();
		UpgradeActivity upgrade = AppDriver.open(UpgradeActivity.class, AppDriver.nextStarted(main, UpgradeActivity.class));
		upgrade.findViewById(R.id.gatewayinfo_updatesss).performClick();
		UpActivity up = AppDriver.open(UpActivity.class, AppDriver.nextStarted(upgrade, UpActivity.class));
		up.findViewById(R.id.marg).performClick();
		AppDriver.waitFor("the install", 15000, () -> shown(up, R.id.dddccc) == View.VISIBLE);
		assertEquals("1.0.4", box.read(s -> s.firmware.ver));
	}
}
